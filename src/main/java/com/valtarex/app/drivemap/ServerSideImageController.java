/*
 * Keeps an in-memory list of DriveInfo items and a list of ImageEventListener objects. Every
 * change goes into the item list first and then to each listener in order of registration. As a
 * SourceHandler it gets onImageCreated or cancel from the image save dialog.
 */
package com.valtarex.app.drivemap;

import com.valtarex.app.imagesave.SourceHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The images stored on the appliance, as DriveInfo items; an image that ImageSaveDialog writes
 * for it joins them. Every change is told to the ImageEventListeners.
 */
public class ServerSideImageController
    implements SourceHandler
{

    public void addImageEventListener(ImageEventListener listener)
    {
        listeners.add(listener);
    }

    public int getItemCount()
    {
        return items.size();
    }

    public DriveInfo getItem(int index)
    {
        return items.get(index);
    }

    public long getTotalSize()
    {
        long total = 0;
        for(DriveInfo item : items)
            total += item.getSize();
        return total;
    }

    public void remove(DriveInfo item)
    {
        // The item is removed before listeners hear of it, so updateLabels already sees the new
        // count and total; an item not in the list stays absent, but the listeners are still told.
        items.remove(item);
        for(ImageEventListener listener : listeners)
        {
            listener.removeItem(this, item);
            listener.updateLabels(this);
        }
    }

    /** The written image joins the stored images under its label, with the file's size. */
    public void onImageCreated(String path, String label)
    {
        DriveInfo item = new DriveInfo();
        item.setLabel(label);
        // File.length gives 0 for a file that does not exist, so such an image joins with size 0.
        item.setSize(new File(path).length());
        items.add(item);
        for(ImageEventListener listener : listeners)
        {
            listener.addItem(this, item);
            listener.updateLabels(this);
        }
    }

    /** No image was written: the stored images stay as they are and are shown again. */
    public void cancel()
    {
        // The listeners only redraw; the item list does not change.
        for(ImageEventListener listener : listeners)
            listener.refreshTable(this);
    }

    private final List<DriveInfo> items = new ArrayList<>();
    private final List<ImageEventListener> listeners = new ArrayList<>();
}
