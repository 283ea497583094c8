// Stand-in for the native virtual-media library: one virtual drive of the appliance (type 1 CD/DVD,
// 2 floppy, 4 USB disk) and its mapping to a local drive: which one, since when, bytes read and written.

package com.valtarex.vm.jni;

import java.util.Locale;

public class VMRemoteDrive
{
  private final int driveID;
  private final String name;
  private final int remoteDriveType;
  private int localDriveId = -1;
  private boolean mappedLocally = false;
  private boolean mappedRemotely = false;
  private long mapStart;
  private long readBytes;
  private long writeBytes;

  VMRemoteDrive(int driveID, String name, int remoteDriveType)
  {
    this.driveID = driveID;
    this.name = name;
    this.remoteDriveType = remoteDriveType;
  }

  public int getDriveID()
  {
    return driveID;
  }

  public String getName()
  {
    return name;
  }

  public int getRemoteDriveType()
  {
    return remoteDriveType;
  }

  public int getLocalDriveId()
  {
    return localDriveId;
  }

  public void setLocalDriveId(int localDriveId)
  {
    this.localDriveId = localDriveId;
  }

  /** Mapped by this client, set by a successful VMDriveMapper.mapLocalDrive. */
  public boolean isMappedLocally()
  {
    return mappedLocally;
  }

  /** Mapped by another client of the appliance; there is none here. */
  public boolean isMappedRemotely()
  {
    return mappedRemotely;
  }

  void map(int localDriveId, long readBytes)
  {
    this.localDriveId = localDriveId;
    this.mappedLocally = true;
    this.mapStart = System.currentTimeMillis();
    this.readBytes = readBytes;
    this.writeBytes = 0;
  }

  void unmap()
  {
    this.localDriveId = -1;
    this.mappedLocally = false;
    this.readBytes = 0;
    this.writeBytes = 0;
  }

  public long getReadBytes()
  {
    return readBytes;
  }

  public long getWriteBytes()
  {
    return writeBytes;
  }

  /** Seconds since the drive was mapped, 0 when it is not mapped. */
  public long getMapSeconds()
  {
    return mappedLocally ? (System.currentTimeMillis() - mapStart) / 1000 : 0;
  }

  public String getReadBytesFormatted()
  {
    return formatBytes(readBytes);
  }

  public String getWriteBytesFormatted()
  {
    return formatBytes(writeBytes);
  }

  /** The time since the drive was mapped, as h:mm:ss. */
  public String getMapDuration()
  {
    long seconds = getMapSeconds();
    return String.format(Locale.ROOT, "%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
  }

  private static String formatBytes(long bytes)
  {
    if (bytes < 1024)
    {
      return bytes + " B";
    }
    if (bytes < 1024 * 1024)
    {
      return String.format(Locale.ROOT, "%.1f KB", bytes / 1024.0);
    }
    if (bytes < 1024L * 1024 * 1024)
    {
      return String.format(Locale.ROOT, "%.1f MB", bytes / (1024.0 * 1024));
    }
    return String.format(Locale.ROOT, "%.1f GB", bytes / (1024.0 * 1024 * 1024));
  }
}
