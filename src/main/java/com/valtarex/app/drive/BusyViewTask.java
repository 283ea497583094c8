/*
 * A Runnable that only passes its DriveMappingPanel to the static DriveMappingPanel.buildTable,
 * which does all the work.
 */
package com.valtarex.app.drive;

/**
 * Shows the busy view of the panel: the drive table, refreshed by a timer.
 */
class BusyViewTask implements Runnable
{
   private final DriveMappingPanel owner;

   BusyViewTask(DriveMappingPanel owner)
   {
      this.owner = owner;
   }

   public void run()
   {
      DriveMappingPanel.buildTable(owner);
   }
}
