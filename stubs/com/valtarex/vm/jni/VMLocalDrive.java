// Stand-in for the native virtual-media library: a local drive (a root of this machine, or an
// image file or folder added by VMDriveMapper.createLocalDrive) that can be mapped to a remote drive.

package com.valtarex.vm.jni;

import java.io.File;

public class VMLocalDrive
{
  private final int driveID;
  private final String path;
  private final int localDriveType;
  private boolean readOnly;
  private boolean markedForMapping = false;
  private boolean mounted = false;

  VMLocalDrive(int driveID, String path, int localDriveType)
  {
    this.driveID = driveID;
    this.path = path;
    this.localDriveType = localDriveType;
    this.readOnly = !new File(path).canWrite();
  }

  public int getDriveID()
  {
    return driveID;
  }

  public String getPath()
  {
    return path;
  }

  /** 4 a root of this machine, 6 a folder, 7 an image file (CD image). */
  public int getLocalDriveType()
  {
    return localDriveType;
  }

  /** Whether the drive is (or was last) mapped read-only; before any mapping, whether it cannot be written. */
  public boolean isReadOnly()
  {
    return readOnly;
  }

  void setReadOnly(boolean readOnly)
  {
    this.readOnly = readOnly;
  }

  /** A device node of this machine, as opposed to a root, a folder or a file. */
  public boolean isPhysicalDrive()
  {
    return path.startsWith("/dev/");
  }

  public boolean isMarkedForMapping()
  {
    return markedForMapping;
  }

  public void setMarkedForMapping(boolean markedForMapping)
  {
    this.markedForMapping = markedForMapping;
  }

  public boolean isMounted()
  {
    return mounted;
  }

  public void setMounted(boolean mounted)
  {
    this.mounted = mounted;
  }
}
