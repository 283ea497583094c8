// Stand-in for the native virtual-media library: the local drives of this machine and the remote
// (virtual) drives of the appliance, as VMDriveMapper keeps them.

package com.valtarex.vm.jni;

import java.util.ArrayList;
import java.util.List;

public class VMDriveList
{
  final List<VMLocalDrive> localDrives = new ArrayList<>();
  final List<VMRemoteDrive> remoteDrives = new ArrayList<>();

  public int getNumLocalDrives()
  {
    return localDrives.size();
  }

  /** @return the local drive at that index, or null when the index is out of range */
  public VMLocalDrive getLocalDrive(int index)
  {
    return index >= 0 && index < localDrives.size() ? localDrives.get(index) : null;
  }

  public int getNumRemoteDrives()
  {
    return remoteDrives.size();
  }

  public VMRemoteDrive getRemoteDrive(int index)
  {
    return remoteDrives.get(index);
  }

  /** @return the local drive with that id, or null if there is none */
  public VMLocalDrive getLocalDriveById(int id)
  {
    for (VMLocalDrive drive : localDrives)
    {
      if (drive.getDriveID() == id)
      {
        return drive;
      }
    }
    return null;
  }

  /** @return the id of the local drive with that path, or -1 if there is none */
  public int getLocalDriveByPath(String path)
  {
    for (VMLocalDrive drive : localDrives)
    {
      if (drive.getPath().equals(path))
      {
        return drive.getDriveID();
      }
    }
    return -1;
  }

  VMRemoteDrive getRemoteDriveById(int id)
  {
    for (VMRemoteDrive drive : remoteDrives)
    {
      if (drive.getDriveID() == id)
      {
        return drive;
      }
    }
    return null;
  }
}
