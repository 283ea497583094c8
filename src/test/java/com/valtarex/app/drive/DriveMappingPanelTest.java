/*
 * Starts the application and finds its DriveMappingPanel and the panel's
 * VirtualMediaMainController. It maps a 3000-byte image file onto the first remote drive not yet
 * mapped locally and records the label "Backup" for its path. The test then polls the panel's
 * DriveTable until that row shows the label and checks every column against the drive list.
 * Finally it turns the panel idle and checks that the table was replaced. The finally block unmaps
 * the drive and disposes the window, so later tests find the shared mapper without this mapping.
 */
package com.valtarex.app.drive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtarex.app.Application;
import com.valtarex.app.drivemap.DriveMapDialog;
import com.valtarex.client.viewer.ViewerWindow;
import com.valtarex.vm.VirtualMediaMainController;
import com.valtarex.vm.jni.VMDriveList;
import com.valtarex.vm.jni.VMRemoteDrive;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DriveMappingPanelTest
{
   @TempDir
   Path dir;

   @Test
   void busyPanelShowsTheRowOfAMappedImage() throws Exception
   {
      System.setIn(new ByteArrayInputStream(new byte[0])); // the appliance stand-in reads no message
      Application.main(new String[0]); // ends with panel.setBusy(true)
      ViewerWindow window = (ViewerWindow) Arrays.stream(Frame.getFrames())
            .filter(f -> f instanceof ViewerWindow && f.isVisible()).findFirst().get();
      DriveMappingPanel panel = (DriveMappingPanel) find(window, DriveMappingPanel.class);
      VirtualMediaMainController vm = (VirtualMediaMainController) DriveMappingPanel.getController(panel);
      VMDriveList list = DriveMapDialog.driveMapper.getDriveList();
      File image = dir.resolve("disk.img").toFile();
      Files.write(image.toPath(), new byte[3000]);
      int[] row = {0};
      try
      {
         SwingUtilities.invokeAndWait(() -> {
            // row[0] ends at the index of the first remote drive not mapped locally; the array
            // lets the lambda change it and later code read it.
            while (list.getRemoteDrive(row[0]).isMappedLocally())
               row[0]++;
            // The returned id of the new local drive is what mapLocalDrive takes as its second
            // argument below.
            int local = DriveMapDialog.driveMapper.createLocalDrive(image.getPath());
            // The label is stored under the same path string, which is the key the table's label
            // column is looked up by.
            vm.getVMMenuHandler().addMappedImage(image.getPath(), "Backup");
            assertEquals(-1000, DriveMapDialog.driveMapper.mapLocalDrive(list.getRemoteDrive(row[0]).getDriveID(), local, true));
         });
         JTable table = (JTable) find(panel, DriveTable.class);
         Object[][] shown = new Object[1][];
         // The loop stops as soon as column 1 reads "Backup". After 50 tries of 100 ms (about 5
         // s), the assertions below fail on a null or a different label.
         for (int i = 0; i < 50 && (shown[0] == null || !"Backup".equals(shown[0][1])); i++)
         {
            Thread.sleep(100);
            // The read runs on the event thread and gives null while the table has no row at
            // row[0] yet. Slot 0 holds the row count, and slots 1 to 5 hold columns 1, 0, 2, 3 and
            // 4, in that order.
            SwingUtilities.invokeAndWait(() -> shown[0] = table.getRowCount() <= row[0] ? null
                  : new Object[] {table.getRowCount(), table.getValueAt(row[0], 1), table.getValueAt(row[0], 0),
                        table.getValueAt(row[0], 2), table.getValueAt(row[0], 3), table.getValueAt(row[0], 4)});
         }
         VMRemoteDrive remote = list.getRemoteDrive(row[0]);
         assertNotNull(shown[0]);
         assertEquals(list.getNumRemoteDrives(), shown[0][0]);
         assertEquals("Backup", shown[0][1]);
         assertEquals(remote.getName(), shown[0][2]);
         assertEquals("", shown[0][3]); // the read-only text is a hidden string
         // Worked: 3000 / 1024 is about 2.93, shown as 2.9 KB.
         assertEquals("2.9 KB0 B", shown[0][4]); // the 3000 bytes read, the hidden separator, none written
         // The last column is an elapsed time of hours, two-digit minutes and two-digit seconds;
         // hours may have any number of digits.
         assertTrue(((String) shown[0][5]).matches("\\d+:\\d\\d:\\d\\d"));

         panel.setBusy(false);
         // The empty task waits until the events queued by setBusy(false) have run, so the
         // ancestor check sees the new view.
         SwingUtilities.invokeAndWait(() -> { });
         assertFalse(panel.isAncestorOf(table)); // the idle view took the table's place
      }
      finally
      {
         DriveMapDialog.driveMapper.unmapDrive(list.getRemoteDrive(row[0]).getDriveID());
         SwingUtilities.invokeAndWait(window::dispose);
      }
   }

   /**
    * Depth-first search in component order that returns the first component of the given type, or
    * null if there is none.
    */
   private static Component find(Container parent, Class<?> type)
   {
      for (Component c : parent.getComponents())
      {
         // A matching container is returned itself, without searching inside it.
         Component found = type.isInstance(c) ? c : c instanceof Container ? find((Container) c, type) : null;
         if (found != null)
            return found;
      }
      return null;
   }
}
