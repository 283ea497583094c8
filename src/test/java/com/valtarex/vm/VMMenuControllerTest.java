/*
 * Builds a VirtualMediaMainController on the Swing event thread after loading settings. It maps
 * every free remote drive to a local drive made from a temporary folder, then clicks the last item
 * of the controller's menu. After the click, no remote drive may still be mapped, the folder's
 * local drive must be unmounted, and the item must be disabled again.
 */
package com.valtarex.vm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.valtarex.app.Application;
import com.valtarex.app.ClientSettings;
import com.valtarex.app.drivemap.DriveMapDialog;
import com.valtarex.app.settings.SettingsLoader;
import com.valtarex.vm.jni.VMDriveList;
import com.valtarex.vm.jni.VMDriveMapper;
import com.valtarex.vm.jni.VMLocalDrive;

import java.nio.file.Path;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VMMenuControllerTest
{
  @TempDir
  Path dir;

  @Test
  void unmountAllUnmapsEveryMappedDriveAndDisablesItself() throws Exception
  {
    // The test relies on the menu acting on this same static mapper, so the mappings made below
    // are the ones it unmounts.
    VMDriveMapper mapper = DriveMapDialog.driveMapper;
    VMDriveList list = mapper.getDriveList();
    new SettingsLoader().loadSettings(new String[0], new ClientSettings());
    // invokeAndWait builds and clicks the Swing components on the event thread and blocks until
    // done; a failed assertion inside comes back here wrapped in an InvocationTargetException.
    SwingUtilities.invokeAndWait(() -> {
      VirtualMediaMainController vm = new VirtualMediaMainController(new Application());
      VMMenuController menu = vm.getVMMenuHandler();
      // The unmount-all item is taken to be the menu's last entry, and it must start disabled.
      JMenuItem unmountAll = menu.getMenu().getItem(menu.getMenu().getItemCount() - 1);
      assertFalse(unmountAll.isEnabled());
      for (int i = 0; i < list.getNumRemoteDrives(); i++)
      {
        // Drives that are already mapped are skipped, so every map call below is made on a free
        // drive.
        if (list.getRemoteDrive(i).isMappedLocally())
          continue;
        // The temp folder's local drive is created on the first pass and found by its path on
        // later passes, so all remote drives share it.
        VMLocalDrive local = mapper.getLocalDriveObject(dir.toString());
        if (local == null)
          local = list.getLocalDriveById(mapper.createLocalDrive(dir.toString()));
        local.setMounted(true);
        // -1000 is the mapper's success code.
        assertEquals(-1000, mapper.mapLocalDrive(list.getRemoteDrive(i).getDriveID(), local.getDriveID(), false));
      }
      vm.setDROCUnmountAllFromMenu(true);
      unmountAll.doClick();
      for (int i = 0; i < list.getNumRemoteDrives(); i++)
        assertFalse(list.getRemoteDrive(i).isMappedLocally());
      assertFalse(mapper.getLocalDriveObject(dir.toString()).isMounted());
      assertFalse(unmountAll.isEnabled());
    });
  }
}
