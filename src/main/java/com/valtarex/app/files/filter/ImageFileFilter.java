/*
 * A file-chooser filter that always shows folders, so the user can move through them, and
 * otherwise accepts only names ending in .img.
 */
package com.valtarex.app.files.filter;

import com.valtarex.util.Resources;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** Folders and disk image files, for choosing where the image of a folder is written. */
public class ImageFileFilter extends FileFilter {

    public boolean accept(File file) {
        // The name is lowercased before the check, so "DISK.IMG" passes as well.
        return file.isDirectory() || file.getName().toLowerCase().endsWith(".img");
    }

    public String getDescription() {
        return Resources.getString("Disk image files (*.img)");
    }
}
