/*
 * Exercises the path dialog opened from the drive-map dialog. The first test enters a label and an
 * existing 3000-byte image and checks that OK maps it onto remote drive 0 and clears the dialog's
 * local path. The second test feeds three paths that fail in different ways: a file that does not
 * exist, a registered file that was then deleted, and a good file while remote drive 0 is already
 * taken. For each one it checks that exactly one message was shown, that no mount is left in
 * progress, and that the path stays in the dialog. It also checks that no label was recorded and
 * that no free remote drive took the path.
 */
package com.valtarex.app.drivemap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtarex.util.Resources;
import com.valtarex.vm.VirtualMediaMainController;
import com.valtarex.vm.jni.VMDriveList;
import com.valtarex.vm.jni.VMRemoteDrive;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PathDialogTest
{
  @Test
  void okMapsTheImageFileUnderItsLabel(@TempDir Path dir) throws Exception
  {
    String path = Files.write(dir.resolve("disk.iso"), new byte[3000]).toString();
    VirtualMediaMainController vm = DriveMapDialogTest.menuHost();
    DriveMapDialog dialog = new DriveMapDialog(null, vm);
    PathDialog pathDialog = new PathDialog(dialog);
    pathDialog.getNameField().setText("Install Disk");
    pathDialog.getPathField().setText(path);
    // OK starts disabled; enabling it directly skips the file chooser.
    pathDialog.okButton.setEnabled(true); // as Browse does
    pathDialog.okButton.doClick();

    VMDriveList list = dialog.driveList;
    VMRemoteDrive cd = list.getRemoteDrive(0);
    try
    {
      assertTrue(cd.isMappedLocally());
      assertEquals(path, list.getLocalDriveById(cd.getLocalDriveId()).getPath());
      // All 3000 bytes of the image count as read on the remote drive.
      assertEquals(3000, cd.getReadBytes());
      // the drive panel shows the label with the prefix and its space taken off
      assertEquals("Install Disk", vm.findLabel(path).replaceFirst(Resources.getString("") + " ", ""));
      // On success the dialog's path is cleared, while each failure in the next test keeps it.
      assertEquals("", DriveMapDialog.getLocalPath(dialog));
    }
    finally
    {
      DriveMapDialog.driveMapper.unmapDrive(cd.getDriveID());
    }
  }

  @Test
  void aPathThatCannotBeMappedTakesNoDriveAndIsKeptAndReported(@TempDir Path dir) throws Exception
  {
    VirtualMediaMainController vm = DriveMapDialogTest.menuHost();
    DriveMapDialog dialog = new DriveMapDialog(null, vm);
    VMDriveList list = dialog.driveList;
    int[] shown = new int[1];
    // Counts each showing dialog other than the map dialog and disposes it, so every modal message
    // returns control to doClick.
    Timer closer = new Timer(100, e -> {
      for (Window window : Window.getWindows())
        if (window instanceof JDialog && window.isShowing() && window != dialog)
        {
          shown[0]++;
          window.dispose();
        }
    });
    closer.start();
    String missing = dir.resolve("missing.iso").toString(); // no local drive can be made for it
    File gone = Files.write(dir.resolve("gone.iso"), new byte[16]).toFile(); // its mapping fails
    DriveMapDialog.driveMapper.createLocalDrive(gone.getPath());
    gone.delete();
    String taken = Files.write(dir.resolve("taken.iso"), new byte[16]).toString();
    String other = Files.write(dir.resolve("other.iso"), new byte[16]).toString();
    try
    {
      for (String path : new String[] {missing, gone.getPath(), other})
      {
        // The reference comparison works because the loop walks the same String objects. Remote
        // drive 0 is taken only before the third path.
        if (path == other) // the CD/DVD drive taken: the first free drive, a floppy, takes no image
          DriveMapDialog.driveMapper.mapLocalDrive(0, DriveMapDialog.driveMapper.createLocalDrive(taken), true);
        int before = shown[0];
        PathDialog pathDialog = new PathDialog(dialog);
        pathDialog.getPathField().setText(path);
        pathDialog.okButton.setEnabled(true);
        pathDialog.okButton.doClick();

        // Exactly one message per path; the path is the failure text, so a failing case names
        // itself.
        assertEquals(before + 1, shown[0], path);
        assertFalse(dialog.mounting);
        assertEquals(path, DriveMapDialog.getLocalPath(dialog));
        assertNull(vm.findLabel(path));
        // For the third path, index 0 is skipped because it holds the taken image.
        for (int index = path == other ? 1 : 0; index < list.getNumRemoteDrives(); index++)
          assertEquals(-1, list.getRemoteDrive(index).getLocalDriveId(), path);
      }
    }
    finally
    {
      closer.stop();
      // Frees remote drive 0, which the loop mapped to the taken image.
      DriveMapDialog.driveMapper.unmapDrive(0);
    }
  }
}
