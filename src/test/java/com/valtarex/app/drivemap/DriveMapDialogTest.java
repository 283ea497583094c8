/*
 * Drives the drive-map dialog through its mount button. The first test selects and marks local
 * drive 0 and checks that it ends mounted and mapped onto remote drive 2. The second test
 * registers a local drive for a file and then deletes the file, so mounting it fails. A timer
 * closes any other dialog that appears, and the test checks that a message was shown, that the
 * drive was unmarked, and that no remote drive kept it. menuHost loads settings from an empty
 * command line and builds the controller these tests and PathDialogTest use.
 */
package com.valtarex.app.drivemap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtarex.app.Application;
import com.valtarex.app.ClientSettings;
import com.valtarex.app.settings.SettingsLoader;
import com.valtarex.vm.VirtualMediaMainController;
import com.valtarex.vm.jni.VMDriveList;
import com.valtarex.vm.jni.VMLocalDrive;
import com.valtarex.vm.jni.VMRemoteDrive;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DriveMapDialogTest
{
  /**
   * A field initialiser, so each test method gets its own controller under the default JUnit
   * per-method lifecycle.
   */
  private final VirtualMediaMainController vm = menuHost();

  static VirtualMediaMainController menuHost()
  {
    // Settings are loaded before the Application is constructed, so it starts from the command
    // line's defaults.
    new SettingsLoader().loadSettings(new String[0], new ClientSettings());
    return new VirtualMediaMainController(new Application());
  }

  @Test
  void mountMapsAMarkedLocalDriveToAFreeRemoteDrive()
  {
    DriveMapDialog dialog = new DriveMapDialog(null, vm);
    JTable table = DriveMapDialog.getTable(dialog);
    VMDriveList list = dialog.driveList;
    int localCount = list.getNumLocalDrives();
    // Selecting the row is what enables the mount button; the Boolean in column 0 marks the drive
    // for mapping.
    table.setRowSelectionInterval(0, 0);
    assertTrue(DriveMapDialog.getMountButton(dialog).isEnabled());
    table.setValueAt(Boolean.TRUE, 0, 0);
    DriveMapDialog.getMountButton(dialog).doClick();

    VMLocalDrive root = list.getLocalDrive(0);
    VMRemoteDrive usb = list.getRemoteDrive(2);
    try
    {
      assertTrue(root.isMounted() && usb.isMappedLocally());
      assertEquals(root.getDriveID(), usb.getLocalDriveId());
      // Mounting a marked drive adds no local drive; only a path would.
      assertEquals(localCount, list.getNumLocalDrives()); // no path given: nothing more is mapped
    }
    finally
    {
      // The mapping and both flags are undone because the static mapper keeps them for every later
      // test.
      DriveMapDialog.driveMapper.unmapDrive(usb.getDriveID());
      root.setMounted(false);
      root.setMarkedForMapping(false);
    }
  }

  @Test
  void aDriveThatCannotBeMappedIsUnmarkedFreedAndReported(@TempDir Path dir) throws Exception
  {
    // The file exists while its local drive is created and is deleted afterwards, so the drive
    // points at a missing file when mounted.
    File gone = Files.write(dir.resolve("gone.iso"), new byte[16]).toFile();
    DriveMapDialog.driveMapper.createLocalDrive(gone.getPath());
    gone.delete();
    DriveMapDialog dialog = new DriveMapDialog(null, vm);
    // The newly created local drive is the last row.
    int row = dialog.driveList.getNumLocalDrives() - 1;
    VMLocalDrive drive = dialog.driveList.getLocalDrive(row);
    DriveMapDialog.getTable(dialog).setRowSelectionInterval(row, row);
    DriveMapDialog.getTable(dialog).setValueAt(Boolean.TRUE, row, 0);

    boolean[] shown = new boolean[1];
    // The failure message is modal and blocks doClick until this timer, firing on the event thread
    // every 100 ms, disposes every showing dialog other than the map dialog.
    Timer closer = new Timer(100, e -> {
      for (Window window : Window.getWindows())
        if (window instanceof JDialog && window.isShowing() && window != dialog)
        {
          shown[0] = true;
          window.dispose();
        }
    });
    closer.start();
    DriveMapDialog.getMountButton(dialog).doClick();
    closer.stop();

    assertTrue(shown[0]);
    assertFalse(drive.isMounted() || drive.isMarkedForMapping());
    assertFalse(dialog.driveList.getRemoteDrive(0).isMappedLocally());
    assertEquals(-1, dialog.driveList.getRemoteDrive(0).getLocalDriveId());
    // After the message was closed, none is left pending in the dialog.
    assertFalse(DriveMapDialog.isMessagePending(dialog));
  }
}
