/*
 * File chooser filter that shows folders and files ending in .iso or .img. Names are lowercased
 * first, so the match ignores case, and IMAGE.ISO is accepted.
 */
package com.valtarex.app.media.filter;

import com.valtarex.util.Resources;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** Folders and the disk, CD and floppy image files that a drive can be mapped from. */
public class MediaFileFilter extends FileFilter
{

    public boolean accept(File file)
    {
        String name = file.getName().toLowerCase();
        return file.isDirectory() || name.endsWith(".iso") || name.endsWith(".img");
    }

    public String getDescription()
    {
        return Resources.getString("Disk and CD image files (*.iso, *.img)");
    }
}
