package com.valtarex.app.drivemap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtarex.util.Resources;
import com.valtarex.vm.VirtualMediaMainController;
import com.valtarex.vm.jni.VMDriveList;
import com.valtarex.vm.jni.VMRemoteDrive;

import java.nio.file.Files;
import java.nio.file.Path;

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
    pathDialog.okButton.setEnabled(true); // as Browse does
    pathDialog.okButton.doClick();

    VMDriveList list = dialog.driveList;
    VMRemoteDrive cd = list.getRemoteDrive(0);
    try
    {
      assertTrue(cd.isMappedLocally());
      assertEquals(path, list.getLocalDriveById(cd.getLocalDriveId()).getPath());
      assertEquals(3000, cd.getReadBytes());
      // the drive panel shows the label with the prefix and its space taken off
      assertEquals("Install Disk", vm.findLabel(path).replaceFirst(Resources.getString("") + " ", ""));
      assertEquals("", DriveMapDialog.getLocalPath(dialog));
    }
    finally
    {
      DriveMapDialog.driveMapper.unmapDrive(cd.getDriveID());
    }
  }
}
