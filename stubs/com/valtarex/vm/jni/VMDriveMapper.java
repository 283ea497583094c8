// Stand-in for the native virtual-media library: the driver that maps local drives (this machine's
// roots and the image files and folders added) to the appliance's virtual drives. The appliance
// reads a mapped image file through once, so its read figure counts the file's real bytes.

package com.valtarex.vm.jni;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class VMDriveMapper
{
  private static final int SUCCESS = -1000;
  private static final int ERROR_UNKNOWN_DRIVE = -1001;
  private static final int ERROR_ALREADY_MAPPED = -1002;
  private static final int ERROR_PATH_GONE = -1003;
  private static final int ERROR_NOT_MAPPED = -1004;

  private final VMDriveList driveList = new VMDriveList();
  private int nextLocalId = 0;

  public VMDriveMapper()
  {
    // the appliance's virtual drives, the CD/DVD drive first
    driveList.remoteDrives.add(new VMRemoteDrive(0, "Virtual CD/DVD", 1));
    driveList.remoteDrives.add(new VMRemoteDrive(1, "Virtual Floppy", 2));
    driveList.remoteDrives.add(new VMRemoteDrive(2, "Virtual USB Disk", 4));
    for (File root : File.listRoots())
    {
      driveList.localDrives.add(new VMLocalDrive(nextLocalId++, root.getPath(), 4));
    }
  }

  /** @return the live list of local and remote drives */
  public VMDriveList getDriveList()
  {
    return driveList;
  }

  /** @return -1000 on success, another negative code on failure */
  public synchronized int mapLocalDrive(int remoteId, int localId, boolean readOnly)
  {
    VMRemoteDrive remote = driveList.getRemoteDriveById(remoteId);
    VMLocalDrive local = driveList.getLocalDriveById(localId);
    if (remote == null || local == null)
    {
      return ERROR_UNKNOWN_DRIVE;
    }
    if (remote.isMappedLocally() || remote.isMappedRemotely())
    {
      return ERROR_ALREADY_MAPPED;
    }
    File file = new File(local.getPath());
    if (!file.exists())
    {
      return ERROR_PATH_GONE;
    }
    long read = 0;
    if (file.isFile())
    {
      try
      {
        read = readThrough(file);
      }
      catch (IOException e)
      {
        return ERROR_PATH_GONE;
      }
    }
    local.setReadOnly(readOnly);
    remote.map(localId, read);
    return SUCCESS;
  }

  /** @return -1000 on success, another negative code on failure */
  public synchronized int unmapDrive(int remoteId)
  {
    VMRemoteDrive remote = driveList.getRemoteDriveById(remoteId);
    if (remote == null)
    {
      return ERROR_UNKNOWN_DRIVE;
    }
    if (!remote.isMappedLocally())
    {
      return ERROR_NOT_MAPPED;
    }
    remote.unmap();
    return SUCCESS;
  }

  /** Adds a local drive for an existing file (type 7) or folder (type 6). @return its id, or -1 */
  public synchronized int createLocalDrive(String path)
  {
    File file = new File(path);
    if (!file.exists())
    {
      return -1;
    }
    VMLocalDrive drive = new VMLocalDrive(nextLocalId++, path, file.isDirectory() ? 6 : 7);
    driveList.localDrives.add(drive);
    return drive.getDriveID();
  }

  /** @return the local drive with that path, or null if there is none */
  public VMLocalDrive getLocalDriveObject(String path)
  {
    return driveList.getLocalDriveById(driveList.getLocalDriveByPath(path));
  }

  private static long readThrough(File file) throws IOException
  {
    long total = 0;
    byte[] buffer = new byte[65536];
    try (InputStream in = new FileInputStream(file))
    {
      int n;
      while ((n = in.read(buffer)) != -1)
      {
        total += n;
      }
    }
    return total;
  }
}
