/*
 * Abstract side of the panel's controller: the panel and its timer tasks call getDriveList and
 * getConnectionState on each refresh, and call refresh after switching views.
 */
package com.valtarex.app.drive;

import com.valtarex.core.model.ConnectionState;
import com.valtarex.vm.jni.VMDriveList;

import javax.swing.Action;

/**
 * The controller behind the DriveMappingPanel: its actions, the drive list it shows and the state
 * of the session.
 */
public abstract class MappingHost
{
   /**
    * Static and public, so one value is shared by every MappingHost and any class can change it.
    */
   public static int mode = 0;

   public Action mappingAction;

   public abstract Action getAdminAction();

   /** Lays out the window that holds the panel again. */
   public abstract void refresh();

   /** @return the label recorded for an image path, or null */
   public abstract String findLabel(String path);

   public abstract VMDriveList getDriveList();

   public abstract ConnectionState getConnectionState();
}
