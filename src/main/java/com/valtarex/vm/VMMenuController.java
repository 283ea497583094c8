/*
 * Builds the Virtual Media menu and reacts to its items. The map and stored-images items run
 * actions taken from the controller, Create Image opens an image save dialog wired to a new
 * ImageExporter, and Unmount All unmaps every locally mapped remote drive. A static flag, shared
 * by all instances, records that image creation has started and greys out Create Image the next
 * time the menu opens. The class also keeps a path-to-label map for mapped image files.
 */
package com.valtarex.vm;

import com.valtarex.app.Application;
import com.valtarex.app.drivemap.DriveMapDialog;
import com.valtarex.app.imagesave.ImageSaveDialog;
import com.valtarex.app.imaging.core.ImageExporter;
import com.valtarex.util.Resources;
import com.valtarex.vm.jni.VMDriveList;
import com.valtarex.vm.jni.VMLocalDrive;
import com.valtarex.vm.jni.VMRemoteDrive;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The virtual-media menu: map drives, create an image, the stored images and unmount all; it keeps
 * the labels of the image files that were mapped.
 */
public class VMMenuController
{
  /**
   * Static, so it applies to every instance of the menu; createImage sets it to true.
   */
  private static boolean createImageInProgress = false;

  private final VirtualMediaMainController controller;
  private final JMenu menu;
  private final JMenuItem mapItem;
  private final JMenuItem createImageItem;
  private final JMenuItem unmountAllItem;
  /**
   * Keyed by image path; a second label for the same path replaces the first.
   */
  private final Map<String, String> labels = new HashMap<>();

  public VMMenuController(VirtualMediaMainController controller)
  {
    this.controller = controller;
    menu = new JMenu(Resources.getString("Virtual Media"));
    mapItem = new JMenuItem(controller.mappingAction);
    createImageItem = new JMenuItem(Resources.getString("Create Image..."));
    createImageItem.addActionListener(e -> createImage());
    JMenuItem storedImagesItem = new JMenuItem(controller.getAdminAction());
    unmountAllItem = new JMenuItem(Resources.getString("Unmount All"));
    // Starts disabled; setUnmountAllEnabled turns it on from outside, and unmountAll turns it off
    // again.
    unmountAllItem.setEnabled(false);
    unmountAllItem.addActionListener(e -> unmountAll());
    menu.add(mapItem);
    menu.add(createImageItem);
    menu.add(storedImagesItem);
    menu.addSeparator();
    menu.add(unmountAllItem);
    menu.addMenuListener(new MenuListener()
    {
      public void menuSelected(MenuEvent e)
      {
        // The check runs every time the menu opens; while the flag is false the item is left as it
        // was.
        if (createImageInProgress)
        {
          createImageItem.setEnabled(false);
        }
      }

      public void menuDeselected(MenuEvent e)
      {
      }

      public void menuCanceled(MenuEvent e)
      {
      }
    });
  }

  public JMenu getMenu()
  {
    return menu;
  }

  public JMenuItem getCreateImageItem()
  {
    return createImageItem;
  }

  /** The map item is disabled while a mapping is in progress. */
  public void setMappingInProgress(boolean inProgress)
  {
    mapItem.setEnabled(!inProgress);
  }

  /** Records the label of an image file that was mapped; findLabel reads it back. */
  public void addMappedImage(String path, String label)
  {
    labels.put(path, label);
  }

  public static void setCreateImageInProgress(boolean inProgress)
  {
    createImageInProgress = inProgress;
  }

  String getLabel(String path)
  {
    return labels.get(path);
  }

  void setUnmountAllEnabled(boolean enabled)
  {
    unmountAllItem.setEnabled(enabled);
  }

  private void createImage()
  {
    Application app = controller.getApplication();
    ImageExporter exporter = new ImageExporter();
    ImageSaveDialog dialog = new ImageSaveDialog(app, exporter, controller.getFrame(), 0);
    // The exporter reports progress and results through the dialog, so the two are linked before
    // the dialog is shown and before any export can start.
    exporter.setDialog(dialog);
    // Both in-progress flags are raised before the dialog becomes visible.
    setCreateImageInProgress(true);
    app.getUISession().setCreatingImage(true);
    dialog.setVisible(true);
  }

  /** Unmaps every mapped remote drive and marks its local drive unmounted. */
  private void unmountAll()
  {
    VMDriveList driveList = DriveMapDialog.driveMapper.getDriveList();
    // The number of remote drives is read again on every pass of the loop.
    for (int index = 0; index < driveList.getNumRemoteDrives(); index++)
    {
      VMRemoteDrive remoteDrive = driveList.getRemoteDrive(index);
      if (remoteDrive.isMappedLocally())
      {
        // The local drive is found by the id that the remote drive holds; the remote drive is then
        // unmapped by its own id, and the local drive is marked unmounted.
        VMLocalDrive localDrive = driveList.getLocalDriveById(remoteDrive.getLocalDriveId());
        DriveMapDialog.driveMapper.unmapDrive(remoteDrive.getDriveID());
        localDrive.setMounted(false);
      }
    }
    // Disabled after the pass even when no drive was mapped.
    unmountAllItem.setEnabled(false);
  }
}
