/*
 * A TimerTask whose run, on the timer's thread, posts the real work to the event thread. There the
 * work reads the controller's drive list once and hands the count, usage percent and drive details
 * to the panel.
 */
package com.valtarex.app.drive;

import com.valtarex.core.model.DriveStatistics;
import com.valtarex.vm.jni.VMDriveList;

import java.util.TimerTask;

import javax.swing.SwingUtilities;

/**
 * Each tick shows the controller's drive list and statistics in the panel, on the event thread.
 */
class DriveRefreshTask extends TimerTask
{
   private final DriveMappingPanel owner;

   DriveRefreshTask(DriveMappingPanel owner)
   {
      this.owner = owner;
   }

   public void run()
   {
      // Ticks arrive on the timer thread; the panel's Swing components are touched only inside
      // this posted block.
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            MappingHost controller = DriveMappingPanel.getController(owner);
            VMDriveList driveList = controller.getDriveList();
            // The statistics come from the same list object the drive count is read from, so
            // count, usage and details all describe one reading.
            DriveStatistics statistics = new DriveStatistics(driveList);
            owner.onDriveCountChanged(driveList.getNumRemoteDrives(), driveList);
            owner.setUsage(statistics.getUsagePercent());
            owner.showDriveInfo(statistics, controller.getConnectionState());
         }
      });
   }
}
