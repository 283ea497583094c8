package com.valtarex.app.drivemap;

class ImageTableUpdater
    implements ImageEventListener
{

    public void addItem(ServerSideImageController serversideimagecontroller, DriveInfo driveinfo)
    {
        owner.tableModel.fireTableDataChanged();
    }

    public void removeItem(ServerSideImageController serversideimagecontroller, DriveInfo driveinfo)
    {
        owner.tableModel.fireTableDataChanged();
    }

    public void updateLabels(ServerSideImageController serversideimagecontroller)
    {
        DrivePanel.getCountLabel(owner).setText(owner.formatValue(serversideimagecontroller.getItemCount()));
        DrivePanel.getSizeLabel(owner).setText(owner.formatValue(serversideimagecontroller.getTotalSize()));
    }

    public void refreshTable(ServerSideImageController serversideimagecontroller)
    {
        owner.tableModel.fireTableDataChanged();
    }

    final DrivePanel owner;

    ImageTableUpdater(DrivePanel drivepanel)
    {
        owner = drivepanel;
    }
}
