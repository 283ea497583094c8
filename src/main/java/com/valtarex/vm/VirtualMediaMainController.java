/*
 * Bridges the application to the virtual-media user interface. The constructor builds two Swing
 * actions: one opens the drive-mapping dialog, and the other opens the stored-images panel over
 * one shared ServerSideImageController. It also builds a menu controller, which keeps the labels
 * recorded for mapped image paths. The drive list comes from the dialog's static mapper, so every
 * caller sees the same list. The window that dialogs are given is looked up from the client viewer
 * each time it is needed, never stored.
 */
package com.valtarex.vm;

import com.valtarex.app.Application;
import com.valtarex.app.drive.MappingHost;
import com.valtarex.app.drivemap.DriveMapDialog;
import com.valtarex.app.drivemap.DrivePanel;
import com.valtarex.app.drivemap.ServerSideImageController;
import com.valtarex.app.preferences.SettingsStore;
import com.valtarex.client.viewer.ViewerWindow;
import com.valtarex.core.model.ConnectionState;
import com.valtarex.util.Resources;
import com.valtarex.vm.jni.VMDriveList;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * The virtual-media controller of the main window: the actions of the drive panel and of the
 * virtual-media menu, the drive list of the driver and the recorded image labels.
 */
public class VirtualMediaMainController extends MappingHost
{
  private final Application app;
  private final ServerSideImageController imageController;
  private final Action adminAction;
  private final VMMenuController menuHandler;

  public VirtualMediaMainController(Application app)
  {
    this.app = app;
    // The store is built only for what its constructor does; the instance is not kept.
    new SettingsStore(this);
    imageController = new ServerSideImageController();
    // mappingAction is inherited from MappingHost and only assigned here.
    mappingAction = new AbstractAction(Resources.getString("Map Drives..."))
    {
      public void actionPerformed(ActionEvent e)
      {
        // getFrame runs at click time, so the dialog gets whichever window is active then, not the
        // one active at construction.
        new DriveMapDialog(getFrame(), VirtualMediaMainController.this).setVisible(true);
      }
    };
    adminAction = new AbstractAction(Resources.getString("Stored Images..."))
    {
      public void actionPerformed(ActionEvent e)
      {
        // Every panel opened from this action works on the same imageController, so images
        // recorded through it stay listed across openings.
        new DrivePanel(getFrame(), imageController, VirtualMediaMainController.this.app).setVisible(true);
      }
    };
    menuHandler = new VMMenuController(this);
  }

  public Application getApplication()
  {
    return app;
  }

  public VMMenuController getVMMenuHandler()
  {
    return menuHandler;
  }

  /** Enables the unmount-all item of the menu. */
  public void setDROCUnmountAllFromMenu(boolean enabled)
  {
    menuHandler.setUnmountAllEnabled(enabled);
  }

  public Action getAdminAction()
  {
    return adminAction;
  }

  /** Lays out the main window again. */
  public void refresh()
  {
    getFrame().pack();
  }

  public String findLabel(String path)
  {
    return menuHandler.getLabel(path);
  }

  public VMDriveList getDriveList()
  {
    // driveMapper is static on DriveMapDialog, so this list is the same one every dialog and test
    // reads and changes.
    return DriveMapDialog.driveMapper.getDriveList();
  }

  public ConnectionState getConnectionState()
  {
    // Any session that is not active, for whatever reason, is reported as OFFLINE.
    return app.getSession().isActive() ? ConnectionState.LIVE : ConnectionState.OFFLINE;
  }

  /** @return the main window */
  ViewerWindow getFrame()
  {
    return app.getClientViewer().getActiveWindow();
  }
}
