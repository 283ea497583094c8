/*
 * Builds a FAT-formatted disk image file from a local folder tree on a SwingWorker thread.
 * createImage starts an ExportTask, whose background step first sizes the image by walking the
 * folder, then creates and formats a fresh FileDisk and copies every file and subfolder into its
 * root. Copy progress is published as whole percents of the total file bytes, and only the newest
 * value reaches the dialog on the event thread. setDialog must be called before createImage,
 * because progress, completion and error reporting all go through that dialog.
 */
package com.valtarex.app.imaging.core;

import com.valtarex.app.Application;
import com.valtarex.app.imagesave.ImageSaveDialog;
import com.valtarex.util.Resources;
import com.valtarex.util.log.Logger;

import de.waldheinz.fs.FsDirectory;
import de.waldheinz.fs.FsFile;
import de.waldheinz.fs.fat.FatFileSystem;
import de.waldheinz.fs.fat.SuperFloppyFormatter;
import de.waldheinz.fs.util.FileDisk;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/** Writes a FAT disk image that holds the files of a folder, off the event thread. */
public class ImageExporter {
    /**
     * Base size of every image: 4 × 1024 × 1024 = 4,194,304 bytes, added to whatever measure finds
     * for the folder's contents.
     */
    private static final long MIN_SIZE = 4L * 1024 * 1024;
    // room for the cluster that a file or folder starts and for its directory entries
    private static final long ENTRY_ROOM = 64L * 1024;

    private ImageSaveDialog dialog;

    public ImageExporter() {
    }

    public void setDialog(ImageSaveDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * app is not used here. The image is written as name inside outDir, and execute returns at
     * once while the work runs in the background.
     */
    public void createImage(Application app, String folder, String outDir, String name) {
        new ExportTask(new File(folder), new File(outDir, name)).execute();
    }

    private class ExportTask extends SwingWorker<Void, Integer> {
        private final File source;
        private final File image;
        /**
         * Sum of the lengths of the files to copy, filled in by measure before copying starts; it
         * is the divisor of the progress percent.
         */
        private long total;
        /**
         * Bytes copied so far, counted across all files.
         */
        private long written;

        ExportTask(File source, File image) {
            this.source = source;
            this.image = image;
        }

        protected Void doInBackground() throws IOException {
            long size = MIN_SIZE + measure(source);
            // The size is rounded down to a whole number of sectors; for example, with a 512-byte
            // sector, 4,260,000 becomes 4,259,840 (8,320 sectors).
            FileDisk disk = FileDisk.create(image, size - size % FileDisk.BYTES_PER_SECTOR);
            try {
                FatFileSystem fs = SuperFloppyFormatter.get(disk).format();
                copy(source, fs.getRoot());
                // The file system is closed before the disk, and the finally block closes the disk
                // even when formatting or copying throws.
                fs.close();
            } finally {
                disk.close();
            }
            return null;
        }

        protected void process(List<Integer> progress) {
            // One call may carry several published percents; only the last, newest one is shown.
            dialog.setProgress(progress.get(progress.size() - 1));
        }

        protected void done() {
            // get rethrows a failure of doInBackground wrapped in an exception, so the message
            // shows that wrapped cause; on success control passes to the dialog.
            try {
                get();
                dialog.onComplete();
            } catch (Exception e) {
                Logger.error(ImageExporter.class.getName(), image.getPath(), e);
                JOptionPane.showMessageDialog(dialog, Resources.getString("The image could not be written.") + "\n" + e.getCause());
            }
        }

        // the bytes the image needs for the files and folders under dir; counts the bytes to copy
        private long measure(File dir) {
            long size = 0;
            for (File file : dir.listFiles()) {
                // Every entry, file or folder, adds ENTRY_ROOM on top of its content; a folder
                // holding two 1,000-byte files measures 2 × 65,536 + 2,000 = 133,072 bytes.
                size += ENTRY_ROOM;
                if (file.isDirectory()) {
                    size += measure(file);
                } else {
                    total += file.length();
                    size += file.length();
                }
            }
            return size;
        }

        /**
         * Mirrors dir into target depth first: a subfolder is created and completely filled before
         * the next entry of dir is handled.
         */
        private void copy(File dir, FsDirectory target) throws IOException {
            byte[] buffer = new byte[64 * 1024];
            for (File file : dir.listFiles()) {
                if (file.isDirectory()) {
                    copy(file, target.addDirectory(file.getName()).getDirectory());
                    continue;
                }
                FsFile out = target.addFile(file.getName()).getFile();
                try (InputStream in = new FileInputStream(file)) {
                    long offset = 0;
                    // Each chunk is written at this file's running offset, so offset restarts at 0
                    // for every file while written keeps counting across files.
                    for (int n; (n = in.read(buffer)) > 0; offset += n) {
                        out.write(offset, ByteBuffer.wrap(buffer, 0, n));
                        written += n;
                        // Percent of all file bytes: 3,000,000 written of 12,000,000 gives 25. The
                        // multiplication happens in long before the cast, so large byte counts do
                        // not overflow an int.
                        publish((int) (written * 100 / total));
                    }
                }
                out.flush();
            }
        }
    }
}
