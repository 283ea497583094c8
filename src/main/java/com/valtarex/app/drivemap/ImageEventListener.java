package com.valtarex.app.drivemap;

public interface ImageEventListener
{

    public abstract void updateLabels(ServerSideImageController serversideimagecontroller);

    public abstract void refreshTable(ServerSideImageController serversideimagecontroller);

    public abstract void addItem(ServerSideImageController serversideimagecontroller, DriveInfo driveinfo);

    public abstract void removeItem(ServerSideImageController serversideimagecontroller, DriveInfo driveinfo);
}
