/*
 * Switches the panel to its idle view, reading and writing the panel's fields through
 * DriveMappingPanel's static accessors. Each step checks what is already there, so running it
 * again while idle only stops the timer, resets the count and lays out again.
 */
package com.valtarex.app.drive;

import com.valtarex.util.Resources;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the idle view of the panel: the drive table goes, a status line takes its place and the
 * refresh timer stops.
 */
class IdleViewTask implements Runnable
{
   private final DriveMappingPanel owner;

   IdleViewTask(DriveMappingPanel owner)
   {
      this.owner = owner;
   }

   public void run()
   {
      // The timer is stopped first, so no further refresh ticks are scheduled for a table that is
      // about to be removed.
      DriveMappingPanel.getRefreshTimer(owner).cancel();
      JPanel drivesPanel = DriveMappingPanel.getDrivesPanel(owner);
      // The drives panel is absent when the view is already idle; the removal is skipped then.
      if (drivesPanel != null)
      {
         owner.remove(drivesPanel);
         DriveMappingPanel.setDrivesPanel(owner, null);
      }
      // the next drive table is sized for the drives again
      DriveMappingPanel.setDriveCount(owner, -1);
      // The status panel is built only once; on later idle switches it is still in the panel and
      // is reused as it is.
      if (DriveMappingPanel.getButtonPanel(owner) == null)
      {
         if (DriveMappingPanel.getStatusLabel(owner) == null)
         {
            DriveMappingPanel.setStatusLabel(owner, new JLabel(Resources.getString("Virtual media is not in use")));
         }
         JPanel buttonPanel = new JPanel();
         buttonPanel.add(DriveMappingPanel.getStatusLabel(owner));
         GridBagConstraints gc = new GridBagConstraints();
         gc.gridx = 0;
         gc.gridy = 1;
         gc.gridwidth = GridBagConstraints.RELATIVE;
         gc.fill = GridBagConstraints.HORIZONTAL;
         gc.anchor = GridBagConstraints.NORTHWEST;
         gc.insets = new Insets(11, 10, 24, 10);
         owner.add(buttonPanel, gc);
         DriveMappingPanel.setButtonPanel(owner, buttonPanel);
      }
      // The panel is updated after the add and remove, then the controller lays the window out
      // again so the new contents get their size.
      owner.updateUI();
      DriveMappingPanel.getController(owner).refresh();
   }
}
