/*
 * Mutable holder for one drive entry: its index, slot, label, size, count and an enabled flag. No
 * setter checks the value it is given.
 */
package com.valtarex.app.drivemap;

public class DriveInfo
{

    public DriveInfo()
    {
        // A new entry starts disabled. The other fields keep Java defaults: 0 for numbers and null
        // for the label.
        enabled = false;
    }

    public void setDriveIndex(int i)
    {
        driveIndex = i;
    }

    public int getDriveIndex()
    {
        return driveIndex;
    }

    public void setSlot(int i)
    {
        slot = i;
    }

    public void setLabel(String s)
    {
        label = s;
    }

    public String getLabel()
    {
        return label;
    }

    public void setSize(long l)
    {
        size = l;
    }
    
    public boolean isEnabled() {
    	return enabled;
    }
    
    public void setEnabled(boolean e) {
    	this.enabled = e;
    }

    public long getSize()
    {
        return size;
    }

    public void setCount(int i)
    {
        count = i;
    }

    private int driveIndex;
    private int slot;
    private String label;
    private long size;
    private int count;
    private boolean enabled;
}
