/*
 * Tests the dialog that saves a folder as a FAT disk image. The save helper builds the exporter
 * and dialog on the event thread, sets the source folder and target file, and invokes save while a
 * timer answers any option pane with a given choice. The first test reads the written image back
 * through fat32-lib's FatFileSystem and compares both files byte for byte. The other tests check
 * that a No answer leaves an existing target untouched, that an empty folder field brings a
 * message and writes nothing, and that browsing for a source with no target names the image after
 * the folder in the default folder. The class-wide 30-second timeout bounds every polling loop.
 */
package com.valtarex.app.imagesave;

import static org.junit.jupiter.api.Assertions.*;

import com.valtarex.app.Application;
import com.valtarex.app.imaging.core.ImageExporter;
import com.valtarex.util.Settings;

import de.waldheinz.fs.FsFile;
import de.waldheinz.fs.fat.FatFileSystem;
import de.waldheinz.fs.util.FileDisk;

import java.awt.Window;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

@Timeout(30)
class ImageSaveDialogTest {
    @TempDir
    Path dir;

    /**
     * prompted[0] is set to true if any option pane was answered during the call.
     */
    private ImageSaveDialog save(Path folder, File target, int answer, boolean[] prompted) throws Exception {
        Settings.set("", dir.toString()); // the default target folder; not full screen
        ImageExporter exporter = new ImageExporter();
        ImageSaveDialog[] dialog = new ImageSaveDialog[1];
        // closes the modal message or question of save() with the given answer
        Timer timer = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog d && d.getContentPane().getComponentCount() > 0
                        && d.getContentPane().getComponent(0) instanceof JOptionPane p) {
                    prompted[0] = true;
                    p.setValue(answer);
                }
            }
        });
        // Everything runs inside invokeAndWait. A modal prompt raised by save runs a nested event
        // loop, which keeps the timer firing until the prompt is answered.
        SwingUtilities.invokeAndWait(() -> {
            timer.start();
            dialog[0] = new ImageSaveDialog(new Application(), exporter, new JFrame(), 0);
            // The exporter and the dialog each need the other before save runs.
            exporter.setDialog(dialog[0]);
            dialog[0].setDirectoryPath(folder.toString());
            dialog[0].setTargetPath(target.getPath());
            ImageSaveDialog.invokeSave(dialog[0], null);
            // Stopping the timer here keeps it from answering prompts of later tests.
            timer.stop();
        });
        return dialog[0];
    }

    /**
     * Reads the whole root entry into a buffer of exactly its length; the int cast limits this to
     * files under 2 GB.
     */
    private static byte[] read(FatFileSystem fs, String name) throws Exception {
        FsFile file = fs.getRoot().getEntry(name).getFile();
        ByteBuffer buffer = ByteBuffer.allocate((int) file.getLength());
        file.read(0, buffer);
        return buffer.array();
    }

    @Test
    void savesTheFolderAsAFatImageAndThenCloses() throws Exception {
        Path folder = Files.createDirectory(dir.resolve("folder"));
        byte[] big = new byte[300000];
        // The fixed seed gives the same 300000 bytes on every run.
        new Random(5).nextBytes(big);
        Files.writeString(folder.resolve("notes.txt"), "first file");
        Files.write(folder.resolve("data.bin"), big);
        File image = dir.resolve("folder.img").toFile();

        ImageSaveDialog dialog = save(folder, image, JOptionPane.OK_OPTION, new boolean[1]);
        // The save continues after invokeSave returns; the save button gains an action only once
        // it completes, so this polls every 50 ms.
        while (ImageSaveDialog.accessSaveButton(dialog).getAction() == null) { // onComplete
            Thread.sleep(50);
        }
        // Both the disk and the file system are opened read-only, so checking the image cannot
        // change it.
        FileDisk disk = new FileDisk(image, true);
        FatFileSystem fs = FatFileSystem.read(disk, true);
        assertEquals("first file", new String(read(fs, "notes.txt")));
        assertArrayEquals(big, read(fs, "data.bin"));
        disk.close();

        // the finished dialog's save button closes it, without saving (and asking to overwrite) again
        SwingUtilities.invokeAndWait(() -> ImageSaveDialog.accessSaveButton(dialog).doClick());
        // Not displayable means the click disposed the dialog.
        assertFalse(dialog.isDisplayable());
    }

    @Test
    void keepsAnExistingTargetUnlessTheUserAgrees() throws Exception {
        Path folder = Files.createDirectory(dir.resolve("folder"));
        Path image = Files.writeString(dir.resolve("folder.img"), "keep");
        boolean[] prompted = new boolean[1];

        save(folder, image.toFile(), JOptionPane.NO_OPTION, prompted);
        assertTrue(prompted[0]);
        // The pause leaves any background write time to run, so the unchanged content shows
        // nothing was saved.
        Thread.sleep(500);
        assertEquals("keep", Files.readString(image));
    }

    @Test
    void emptyFolderFieldGivesItsMessageAndWritesNothing() throws Exception {
        File image = dir.resolve("folder.img").toFile();
        boolean[] prompted = new boolean[1];

        // Path.of("") gives an empty string for the folder field.
        save(Path.of(""), image, JOptionPane.OK_OPTION, prompted);
        assertTrue(prompted[0]);
        Thread.sleep(500);
        assertFalse(image.exists());
    }

    @Test
    void aSourcePickedWithNoTargetNamesTheImageAfterItInTheDefaultFolder() throws Exception {
        Path folder = Files.createDirectory(dir.resolve("folder"));
        Settings.set("", dir.toString());
        Timer picker = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog d && d.getContentPane().getComponentCount() > 0
                        && d.getContentPane().getComponent(0) instanceof JFileChooser chooser) {
                    chooser.setSelectedFile(folder.toFile());
                    chooser.approveSelection();
                }
            }
        });
        ImageSaveDialog[] dialog = new ImageSaveDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            picker.start();
            dialog[0] = new ImageSaveDialog(new Application(), new ImageExporter(), new JFrame(), 0);
            // With an empty target, choosing the source is what fills in the output folder and
            // file name.
            dialog[0].setTargetPath("");
            ImageSaveDialog.invokeBrowseSource(dialog[0], null);
            picker.stop();
        });
        assertEquals(folder.toString(), dialog[0].getSelectedDirectoryPath());
        // Worked: with the default folder dir and the source dir/folder, the output directory is
        // dir and the file name is folder, so together they give the folder's own path.
        assertEquals(folder.toFile(), new File(dialog[0].getOutputDirectory(), dialog[0].getFileName()));
    }
}
