/*
 * Methods that each receive a ServerSideImageController: entry added or removed, table refresh,
 * and label update.
 */
package com.valtarex.app.drivemap;

public interface ImageEventListener
{

    public abstract void updateLabels(ServerSideImageController controller);

    public abstract void refreshTable(ServerSideImageController controller);

    public abstract void addItem(ServerSideImageController controller, DriveInfo drive);

    public abstract void removeItem(ServerSideImageController controller, DriveInfo drive);
}
