/*
 * Computes every figure once, in the constructor, by walking the remote drives of a VMDriveList;
 * the getters only return the stored results.
 */
package com.valtarex.core.model;

import com.valtarex.vm.jni.VMDriveList;
import com.valtarex.vm.jni.VMRemoteDrive;

/**
 * The virtual-media figures of a drive list: how many remote drives are mapped, the bytes read and
 * written through them, the longest mapping and the share of remote drives in use.
 */
public class DriveStatistics
{
  private long mapped = 0;
  private long read = 0;
  private long write = 0;
  private long duration = 0;
  private final double usage;

  public DriveStatistics(VMDriveList driveList)
  {
    int total = driveList.getNumRemoteDrives();
    // Only drives mapped locally add to the sums; unmapped drives count toward the total alone.
    for (int i = 0; i < total; i++)
    {
      VMRemoteDrive drive = driveList.getRemoteDrive(i);
      if (drive.isMappedLocally())
      {
        mapped++;
        read += drive.getReadBytes();
        write += drive.getWriteBytes();
        // Duration is a maximum, not a sum: mappings of 30 and 120 seconds give 120.
        duration = Math.max(duration, drive.getMapSeconds());
      }
    }
    // With 3 of 4 drives mapped, usage is 75.0; an empty list gives 0 instead of dividing by zero.
    usage = total == 0 ? 0 : mapped * 100.0 / total;
  }

  /** @return the number of mapped remote drives */
  public long getMappedValue()
  {
    return mapped;
  }

  /** @return the bytes read through all mapped drives */
  public long getReadValue()
  {
    return read;
  }

  /** @return the bytes written through all mapped drives */
  public long getWriteValue()
  {
    return write;
  }

  /** @return the seconds of the longest mapping */
  public long getDurationValue()
  {
    return duration;
  }

  /** @return the mapped remote drives as a percentage of all remote drives */
  public double getUsagePercent()
  {
    return usage;
  }
}
