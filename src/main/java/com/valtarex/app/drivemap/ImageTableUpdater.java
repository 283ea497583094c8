/*
 * Keeps a DrivePanel in step with a controller. Every add, remove or refresh reloads the whole
 * table model whatever the entry, and label updates show the controller's item count and total
 * size through the panel's formatter.
 */
package com.valtarex.app.drivemap;

class ImageTableUpdater
    implements ImageEventListener
{

    public void addItem(ServerSideImageController controller, DriveInfo drive)
    {
        owner.tableModel.fireTableDataChanged();
    }

    public void removeItem(ServerSideImageController controller, DriveInfo drive)
    {
        owner.tableModel.fireTableDataChanged();
    }

    public void updateLabels(ServerSideImageController controller)
    {
        DrivePanel.getCountLabel(owner).setText(owner.formatValue(controller.getItemCount()));
        DrivePanel.getSizeLabel(owner).setText(owner.formatValue(controller.getTotalSize()));
    }

    public void refreshTable(ServerSideImageController controller)
    {
        owner.tableModel.fireTableDataChanged();
    }

    final DrivePanel owner;

    ImageTableUpdater(DrivePanel owner)
    {
        this.owner = owner;
    }
}
