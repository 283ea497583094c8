/*
 * Runs a non-modal Swing dialog in which the user picks a source directory and a target image
 * file, checks both, and passes them to an ImageExporter. The source and target reach the dialog
 * through the two browse buttons, through drag-and-drop onto the dialog or its two text fields, or
 * through the path setters. Each route updates the shared fields imageFile and selectedDirectory
 * and the visible text. save() validates the choice, optionally deletes an existing output file,
 * and calls createImage. The exporter then reports back through setProgress and onComplete. The
 * constructor disables a create-image menu item, and finish() re-enables that same item and
 * disposes the dialog, so the two calls must be paired.
 */
package com.valtarex.app.imagesave;

import com.valtarex.app.files.filter.ImageFileFilter;
import com.valtarex.app.imaging.core.ImageExporter;
import com.valtarex.util.TextFormatter;
import com.valtarex.util.Platform;
import com.valtarex.util.Resources;
import com.valtarex.util.Settings;
import com.valtarex.util.log.Logger;
import com.valtarex.vm.VMMenuController;

import java.awt.Frame;
import java.io.File;
import java.net.URI;

/**
 * The dialog is its own DropTargetListener; the constructor registers it for three drop targets:
 * the dialog itself, the source field and the target field.
 */
public class ImageSaveDialog extends javax.swing.JDialog implements java.awt.dnd.DropTargetListener {
    /**
     * Export engine supplied by the caller; save() hands it the application, the source directory,
     * the output directory and the file name.
     */
    private ImageExporter imageExporter;
    /**
     * Progress marker written by this code: 1 after construction, 2 when save() starts, 0 once
     * export is launched, and finally the result passed to finish(), which is 1 for a cancel.
     */
    private int state;
    /**
     * Source directory. It is set by browseSource, by drop and by save(), which always rebuilds it
     * from the source field text.
     */
    private java.io.File selectedDirectory;
    /**
     * Target image file. It stays null until a browse, a drop or save() sets it, and getFileName()
     * needs it to be non-null.
     */
    private java.io.File imageFile;
    private com.valtarex.app.Application application;
    /**
     * At most one of these two callbacks is normally bound through the bind methods; onComplete
     * checks the client before the handler.
     */
    private SourceClient sourceClient = null;
    private SourceHandler sourceHandler = null;
    /**
     * Label passed back unchanged, together with the target path, to whichever callback
     * onImageCreated reaches.
     */
    private java.lang.String sourceLabel = "";
    /**
     * Read once in the constructor; finish() must branch on the same value so that it re-enables
     * the same menu item the constructor disabled.
     */
    boolean fullScreenMode;
    /**
     * Installed on the save button by onComplete, which replaces whatever action the button had
     * before.
     */
    private SaveAction saveAction;
    /**
     * Extra save-button listener registered through setSaveListener; kept here so that onComplete
     * can remove exactly that listener again.
     */
    java.awt.event.ActionListener externalListener = null;
    /**
     * Cleared when export starts so that canAcceptDrag refuses new drags while the exporter runs;
     * finish() sets it back.
     */
    private boolean acceptingDrops = true;
    /**
     * Mode value from the constructor; only the value 2 is tested, and it makes onComplete skip
     * the status-label branch.
     */
    private int mode = 0;
    // Decoded string constants, looked up by index.
    private static final java.lang.String[] STRINGS = {xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))};
    /**
     * Static initializers run in textual order, so STRINGS must stay declared above this lookup,
     * or the index would read an unbuilt array.
     */
    public static final java.lang.String saveButtonText = Resources.getString(STRINGS[33]);
    public static final java.lang.String defaultTitle = Resources.getString(xorToString(toXorChars("")));

    /**
     * The false argument makes the dialog non-modal, so the owner frame stays usable while it is
     * open.
     */
    public ImageSaveDialog(com.valtarex.app.Application application, ImageExporter imageExporter, Frame frame, int mode) {
        super(frame, false);
        this.imageExporter = imageExporter;
        this.application = application;
        this.mode = mode;
        // initComponents must run first: every component field used below, and by the SaveAction
        // built next, is created there.
        initComponents();
        this.saveAction = new SaveAction(this);
        // The settings key picks which window's create-image item gets disabled; finish() reverses
        // the same choice.
        this.fullScreenMode = Settings.getBoolean(STRINGS[6], false);
        if (fullScreenMode) {
            if (this.application.getFullScreenWindowMenu().getCreateImageItem() != null) {
                this.application.getFullScreenWindowMenu().getCreateImageItem().setEnabled(false);
                // When SourceClient.alternateFlow is set, the main window's item is disabled in
                // full-screen mode as well, and finish() mirrors this.
                if (SourceClient.alternateFlow) {
                    if (this.application.getMainWindowMenu() != null && this.application.getMainWindowMenu().getCreateImageItem() != null) {
                        this.application.getMainWindowMenu().getCreateImageItem().setEnabled(false);
                    }
                } // if
            }
        } else {
            if (this.application.getMainWindowMenu() != null && this.application.getMainWindowMenu().getCreateImageItem() != null) {
                this.application.getMainWindowMenu().getCreateImageItem().setEnabled(false);
            }
        }
        // Replaces the DISPOSE_ON_CLOSE set in initComponents, so a window close goes through
        // WindowCloseListener rather than disposing the dialog directly.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowCloseListener(this));
        // Uses the owner frame's icon, which is why the constructor takes a Frame rather than any
        // Window.
        setIconImage(((Frame)getOwner()).getIconImage());
        // The default target folder is the one save() stored in Settings on the last successful
        // start, when no SourceHandler was bound.
        java.lang.String defaultPath = Settings.getString(STRINGS[5]);
        this.targetField.setText(defaultPath);
        // Three DropTargets share this listener, so a drop on the dialog, on the source field or
        // on the target field all reach drop().
        new java.awt.dnd.DropTarget(this, this);
        new java.awt.dnd.DropTarget(this.directoryField, this);
        new java.awt.dnd.DropTarget(this.targetField, this);
        this.state = 1;
        // The progress bar and the status label stay hidden until save() starts an export and
        // onComplete reports its result.
        this.progressBar.setVisible(false);
        this.statusLabel.setVisible(false);
        // Enter triggers Cancel rather than Save, so a stray key press cannot start an export.
        getRootPane().setDefaultButton(this.cancelButton);
        setResizable(false);
    } // ImageSaveDialog(Application, ImageExporter, Frame, int)

    /**
     * Returns the last path element of imageFile; after save() strips the suffix, this is the bare
     * image name handed to createImage.
     */
    public java.lang.String getFileName() {
        return this.imageFile.getName();
    } // getFileName()

    /**
     * Returns the parent folder of imageFile, or null when no file is set. A file with no parent
     * falls back to its absolute path with one trailing STRINGS[16] suffix removed.
     */
    public java.lang.String getOutputDirectory() {
        java.lang.String outputDirectory = null;
        if (this.imageFile != null) {
            if (this.imageFile.getParent() != null) {
                outputDirectory = this.imageFile.getParent();
            } else {
                java.lang.String absolutePath = this.imageFile.getAbsolutePath();
                java.lang.String extension = STRINGS[16];
                boolean hasExtension = absolutePath.endsWith(extension);
                // Because endsWith already confirmed the suffix, lastIndexOf finds that trailing
                // occurrence. For example, a 12-character path whose suffix starts at index 8
                // yields substring(0, 8).
                int i = absolutePath.lastIndexOf(extension);
                if (!hasExtension)     {
                    outputDirectory = absolutePath;
                } else {
                    // A suffix found at index 0 means the path is nothing but the suffix, so the
                    // whole path is kept rather than returning an empty string.
                    if (!(i > 0)) {
                        outputDirectory = absolutePath;
                    } else {
                        outputDirectory = absolutePath.substring(0, i);
                    }
                }
            }
        }
        return outputDirectory;
    } // getOutputDirectory()

    /**
     * Returns null until a browse, a drop or save() has set selectedDirectory.
     */
    public java.lang.String getSelectedDirectoryPath() {
        java.lang.String directoryPath = null;
        if (this.selectedDirectory != null) {
            directoryPath = this.selectedDirectory.getAbsolutePath();
        }
        return directoryPath;
    } // getSelectedDirectoryPath()

    /**
     * Only the text changes; imageFile is left alone, so save() builds imageFile from this text
     * only while imageFile is still null.
     */
    public void setTargetPath(java.lang.String targetPath) {
        this.targetField.setText(targetPath);
    } // setTargetPath(String)

    public void setDirectoryPath(java.lang.String directoryPath) {
        this.directoryField.setText(directoryPath);
    } // setDirectoryPath(String)

    /**
     * Undoes the constructor's menu change using the same fullScreenMode and alternateFlow
     * branches, then clears both in-progress flags before hiding and disposing.
     */
    public void finish(int result) {
        if (fullScreenMode) {
            if (this.application.getFullScreenWindowMenu().getCreateImageItem() != null) {
                this.application.getFullScreenWindowMenu().getCreateImageItem().setEnabled(true);
                if (SourceClient.alternateFlow) {
                    if (this.application.getMainWindowMenu() != null && this.application.getMainWindowMenu().getCreateImageItem() != null) {
                        this.application.getMainWindowMenu().getCreateImageItem().setEnabled(true);
                    }
                } // if
            }
        } else {
            if (this.application.getMainWindowMenu() != null && this.application.getMainWindowMenu().getCreateImageItem() != null) {
                this.application.getMainWindowMenu().getCreateImageItem().setEnabled(true);
            }
        }
        // Clears the global create-image flag. onCancel also clears it before calling here, so a
        // second clear has no further effect.
        VMMenuController.setCreateImageInProgress(false);
        this.application.getUISession().setCreatingImage(false);
        this.state = result;
        setVisible(false);
        this.acceptingDrops = true;
        dispose();
    } // finish(int)

    /**
     * Forwards only to a bound SourceHandler; with none bound this does nothing and the dialog
     * stays open.
     */
    public void cancel() {
        if (this.sourceHandler != null) {
            this.sourceHandler.cancel();
        }
    } // cancel()

    /**
     * Binding a client switches the title and header to the alternate resources and hides the
     * target row; the target text is still what onComplete reports back.
     */
    public void bindSourceClient(SourceClient client, java.lang.String label) {
        this.sourceClient = client;
        this.sourceLabel = label;
        setTitle(Resources.getString(STRINGS[20]));
        this.headerLabel.setText(Resources.getString(STRINGS[19]));
        this.targetField.setVisible(false);
        this.browseTargetButton.setVisible(false);
        this.targetLabel.setVisible(false);
    } // bindSourceClient(SourceClient, String)

    /**
     * Same UI switch as bindSourceClient but stores a handler. save() skips persisting the default
     * folder when a handler is bound.
     */
    public void bindSourceHandler(SourceHandler handler, java.lang.String label) {
        this.sourceHandler = handler;
        this.sourceLabel = label;
        setTitle(Resources.getString(STRINGS[20]));
        this.headerLabel.setText(Resources.getString(STRINGS[19]));
        this.targetField.setVisible(false);
        this.browseTargetButton.setVisible(false);
        this.targetLabel.setVisible(false);
    } // bindSourceHandler(SourceHandler, String)

    /**
     * Validates in a fixed order: a non-empty target, then a non-empty source, then that the
     * source is a directory, then that the target lies outside the source (textually, then
     * canonically). Any failure shows a message and returns with the dialog still open.
     */
    public void save() {
        this.state = 2;
        java.lang.String directoryPath = this.directoryField.getText();
        java.lang.String targetPath = this.targetField.getText();
        // Always rebuilt from the field text, so a directory picked earlier is replaced by
        // whatever the field now shows.
        this.selectedDirectory = new java.io.File(directoryPath);
        // A target chosen by browse or drop wins; the field text becomes imageFile only when
        // nothing set it before.
        if (this.imageFile == null) {
            this.imageFile = new java.io.File(targetPath);
            if (SourceClient.alternateFlow && targetPath.length() > 0) {
                targetPath = this.imageFile.getAbsolutePath();
            } // if
        } else {
            // targetPath is later only tested for emptiness, and an absolute path of a non-empty
            // name is non-empty, so this reassignment keeps that test unchanged.
            if (targetPath.length() > 0) {
                targetPath = this.imageFile.getAbsolutePath();
            } // if
        } // if
        java.lang.String path = this.selectedDirectory.getAbsolutePath();
        java.lang.String absolutePath = this.imageFile.getAbsolutePath();
        java.lang.String parent = this.imageFile.getParent();
        java.io.File selDir = new java.io.File(path);
        // The error branches at the bottom pair with these conditions in reverse order: empty
        // target, then empty source, then source not a directory.
        if (targetPath.length() >= 1) {
            if (directoryPath.length() != 0) {
                if (selDir.isDirectory()) {
                    // absolutePath becomes the target without its trailing STRINGS[16] suffix. It
                    // later becomes the new imageFile, and the suffix is added back only to look
                    // for an existing file.
                    boolean hasExtension = absolutePath.endsWith(STRINGS[16]);
                    int i = absolutePath.lastIndexOf(STRINGS[16]);
                    if (!hasExtension)     {
                        absolutePath = absolutePath;
                    } else {
                        if (!(i > 0)) {
                            absolutePath = absolutePath;
                        } else {
                            absolutePath = absolutePath.substring(0, i);
                        } // if
                    } // if
                    java.lang.String imageFolder = this.imageFile.getParent();
                    Logger.info(STRINGS[0], STRINGS[43] + imageFolder);
                    // A file with no parent falls back to the suffix-less path itself as its
                    // folder.
                    if (imageFolder == null) {
                        imageFolder = absolutePath;
                    } // if
                    Logger.info(STRINGS[0], STRINGS[47] + absolutePath);
                    Logger.info(STRINGS[0], STRINGS[57] + path);
                    Logger.info(STRINGS[0], STRINGS[56] + absolutePath);
                    // Fast textual check that the image folder is not under the source directory.
                    // For example, source /data with folder /data/out starts with /data and is
                    // rejected via STRINGS[44].
                    if (!imageFolder.startsWith(path)) {
                        java.lang.String canonicalPath = " ";
                        java.lang.String canonicalImageFolder = " ";
                        // Canonical paths resolve symbolic links and relative segments, catching
                        // an image folder that reaches the source through another spelling.
                        // Exceptions are swallowed, which leaves the one-space placeholders in
                        // place.
                        try {
                            canonicalPath = this.selectedDirectory.getCanonicalPath();
                            imageFolder = this.imageFile.getParent();
                            if (imageFolder == null) {
                                imageFolder = absolutePath;
                            } // if
                            Logger.info(STRINGS[0], STRINGS[40] + imageFolder);
                            canonicalImageFolder = new java.io.File(imageFolder).getCanonicalPath();
                        } catch (java.io.IOException ignored) {
                            // pass
                        } // catch
                        Logger.info(STRINGS[0], STRINGS[58] + canonicalPath);
                        Logger.info(STRINGS[0], STRINGS[41] + canonicalImageFolder);
                        if (!canonicalImageFolder.startsWith(canonicalPath)) {
                            // Checks for an existing output file named with the suffix; only when
                            // one exists is the user asked to overwrite it.
                            java.io.File file = new java.io.File(absolutePath + STRINGS[16]);
                            Logger.info(STRINGS[0], STRINGS[48] + file.getAbsolutePath());
                            if (!file.exists()) {
                            } else {
                                int answer = javax.swing.JOptionPane.showConfirmDialog(null, Resources.getString(STRINGS[50]), Resources.getString(STRINGS[46]), javax.swing.JOptionPane.YES_NO_OPTION);
                                // Declining leaves state at 2 and the dialog open with nothing
                                // deleted.
                                if (answer != javax.swing.JOptionPane.YES_OPTION) {
                                    return;
                                } // if
                                try {
                                    boolean deleted = file.delete();
                                    Logger.info(STRINGS[0], STRINGS[54] + deleted);
                                    // The existing file must be gone before export; a failed
                                    // delete or a SecurityException aborts with an error message
                                    // and no export.
                                    if (!deleted) {
                                        javax.swing.JOptionPane.showMessageDialog(null, Resources.getString(STRINGS[51]), Resources.getString(STRINGS[49]), javax.swing.JOptionPane.ERROR_MESSAGE);
                                        return;
                                    } // if
                                } catch (java.lang.SecurityException securityException) {
                                    javax.swing.JOptionPane.showMessageDialog(null, Resources.getString(STRINGS[52]), Resources.getString(STRINGS[49]), javax.swing.JOptionPane.ERROR_MESSAGE);
                                    return;
                                } // catch
                            }
                            // From here on, imageFile is the suffix-less path, so getFileName and
                            // getOutputDirectory return its bare name and its parent.
                            this.imageFile = new java.io.File(absolutePath);
                            if (this.imageFile != null) {
                                // The chosen folder becomes the default target for the next dialog
                                // only when no SourceHandler is bound.
                                if (this.sourceHandler == null) {
                                    Settings.put(STRINGS[5], this.imageFile.getParent());
                                } // if
                            } // if
                            this.state = 0;
                            java.lang.String selectedDirectoryPath = getSelectedDirectoryPath();
                            if (selectedDirectoryPath == null) {
                                return;
                            } // if
                            // A two-character source path, such as a bare drive designator, gets
                            // the STRINGS[39] system property appended so that it names a root.
                            if (selectedDirectoryPath.length() == 2 && selectedDirectoryPath.endsWith("")) {
                                selectedDirectoryPath = selectedDirectoryPath + java.lang.System.getProperties().getProperty(STRINGS[39], "");
                            } // if
                            java.lang.String outputDirectory = getOutputDirectory();
                            java.lang.String fileName = getFileName();
                            // Switches to the running layout: progress at 1, Cancel hidden, drops
                            // refused. After this, setProgress and onComplete drive the UI.
                            this.progressBar.setVisible(true);
                            this.progressBar.setValue(1);
                            this.cancelButton.setVisible(false);
                            this.statusLabel.setVisible(false);
                            this.acceptingDrops = false;
                            // Only the source path, the output folder and the bare file name are
                            // passed; the exporter gets no reference to the dialog here.
                            this.imageExporter.createImage(this.application, selectedDirectoryPath, outputDirectory, fileName);
                            return;
                        } else {
                            javax.swing.JOptionPane.showMessageDialog(null, Resources.getString(STRINGS[44]));
                            return;
                        } // if
                    } else {
                        javax.swing.JOptionPane.showMessageDialog(null, Resources.getString(STRINGS[44]));
                        return;
                    } // if
                } else {
                    javax.swing.JOptionPane.showMessageDialog(null, path + "\n" + Resources.getString(STRINGS[42]));
                    return;
                } // if
            } else {
                javax.swing.JOptionPane.showMessageDialog(null, Resources.getString(STRINGS[55]), Resources.getString(STRINGS[53]), javax.swing.JOptionPane.ERROR_MESSAGE);
                return;
            } // if
        } else {
            javax.swing.JOptionPane.showMessageDialog(null, Resources.getString(STRINGS[45]));
            return;
        } // if
    } // save()

    /**
     * Builds every component on a GridBagLayout inside contentPanel. Rows: 0 header, 1 source, 4
     * target, 6 progress, 7 status, 8 buttons. Each button is wired to a package listener class
     * that calls back through the static invoke methods.
     */
    private void initComponents() {
        this.contentPanel = new javax.swing.JPanel();
        this.headerLabel = new javax.swing.JLabel();
        this.saveButton = new javax.swing.JButton();
        this.cancelButton = new javax.swing.JButton();
        this.directoryLabel = new javax.swing.JLabel();
        this.targetLabel = new javax.swing.JLabel();
        this.directoryField = new javax.swing.JTextField();
        this.targetField = new javax.swing.JTextField();
        this.browseSourceButton = new javax.swing.JButton();
        this.browseTargetButton = new javax.swing.JButton();
        this.progressBar = new javax.swing.JProgressBar();
        this.statusLabel = new javax.swing.JLabel();
        // Overridden by the constructor's DO_NOTHING_ON_CLOSE as soon as this method returns.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle(Resources.getString(STRINGS[38]));
        getContentPane().setLayout(new java.awt.GridBagLayout());
        this.contentPanel.setLayout(new java.awt.GridBagLayout());
        this.headerLabel.setText(Resources.getString(STRINGS[32]));
        java.awt.GridBagConstraints headerLabel_1 = new java.awt.GridBagConstraints();
        headerLabel_1.gridx = 0;
        headerLabel_1.gridy = 0;
        headerLabel_1.gridwidth = 3;
        headerLabel_1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        headerLabel_1.insets = new java.awt.Insets(0, 10, 0, 0);
        this.contentPanel.add(this.headerLabel, headerLabel_1);
        this.saveButton.setText(Resources.getString(STRINGS[33]));
        // Minimum, maximum and preferred sizes are all 71 by 25, so the layout cannot stretch or
        // shrink the save button.
        this.saveButton.setMaximumSize(new java.awt.Dimension(71, 25));
        this.saveButton.setMinimumSize(new java.awt.Dimension(71, 25));
        this.saveButton.setPreferredSize(new java.awt.Dimension(71, 25));
        this.saveButton.addActionListener(new SaveListener(this));
        java.awt.GridBagConstraints saveButton_1 = new java.awt.GridBagConstraints();
        saveButton_1.gridx = 9;
        saveButton_1.gridy = 8;
        saveButton_1.gridwidth = java.awt.GridBagConstraints.RELATIVE;
        saveButton_1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        saveButton_1.ipadx = 10;
        saveButton_1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        saveButton_1.weightx = 1.0;
        saveButton_1.insets = new java.awt.Insets(10, 10, 0, 0);
        this.contentPanel.add(this.saveButton, saveButton_1);
        this.cancelButton.setText(Resources.getString(STRINGS[31]));
        this.cancelButton.addActionListener(new CancelListener(this));
        java.awt.GridBagConstraints cancelButton_1 = new java.awt.GridBagConstraints();
        // Cancel sits in column 8 and Save in column 9 on the same row, which places Cancel to the
        // left of Save.
        cancelButton_1.gridx = 8;
        cancelButton_1.gridy = 8;
        cancelButton_1.ipadx = 27;
        cancelButton_1.anchor = java.awt.GridBagConstraints.FIRST_LINE_END;
        cancelButton_1.insets = new java.awt.Insets(10, 10, 0, 11);
        this.contentPanel.add(this.cancelButton, cancelButton_1);
        this.directoryLabel.setText(Resources.getString(STRINGS[35]));
        java.awt.GridBagConstraints directoryLabel_1 = new java.awt.GridBagConstraints();
        directoryLabel_1.gridx = 0;
        directoryLabel_1.gridy = 1;
        directoryLabel_1.anchor = java.awt.GridBagConstraints.NORTHEAST;
        directoryLabel_1.insets = new java.awt.Insets(10, 10, 10, 10);
        this.contentPanel.add(this.directoryLabel, directoryLabel_1);
        this.targetLabel.setText(Resources.getString(STRINGS[34]));
        java.awt.GridBagConstraints targetLabel_1 = new java.awt.GridBagConstraints();
        targetLabel_1.gridx = 0;
        targetLabel_1.gridy = 4;
        targetLabel_1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        targetLabel_1.insets = new java.awt.Insets(10, 10, 10, 10);
        this.contentPanel.add(this.targetLabel, targetLabel_1);
        // Both path fields are read-only; their text changes only through the browse buttons,
        // drops and the public setters.
        this.directoryField.setEditable(false);
        java.awt.GridBagConstraints directoryField_1 = new java.awt.GridBagConstraints();
        directoryField_1.gridx = 2;
        directoryField_1.gridy = 1;
        directoryField_1.gridwidth = 7;
        directoryField_1.gridheight = 2;
        directoryField_1.ipadx = 350;
        directoryField_1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        directoryField_1.insets = new java.awt.Insets(10, 10, 0, 0);
        this.contentPanel.add(this.directoryField, directoryField_1);
        this.targetField.setEditable(false);
        java.awt.GridBagConstraints targetField_1 = new java.awt.GridBagConstraints();
        targetField_1.gridx = 2;
        targetField_1.gridy = 4;
        targetField_1.gridwidth = 7;
        targetField_1.gridheight = 2;
        targetField_1.ipadx = 350;
        targetField_1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        targetField_1.insets = new java.awt.Insets(10, 10, 0, 0);
        this.contentPanel.add(this.targetField, targetField_1);
        this.browseSourceButton.setText(Resources.getString(STRINGS[37]));
        this.browseSourceButton.addActionListener(new BrowseSourceListener(this));
        java.awt.GridBagConstraints browseSourceButton_1 = new java.awt.GridBagConstraints();
        browseSourceButton_1.gridx = 9;
        browseSourceButton_1.gridy = 1;
        browseSourceButton_1.gridwidth = java.awt.GridBagConstraints.RELATIVE;
        browseSourceButton_1.gridheight = 3;
        browseSourceButton_1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        browseSourceButton_1.ipadx = 10;
        browseSourceButton_1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        browseSourceButton_1.weightx = 1.0;
        browseSourceButton_1.insets = new java.awt.Insets(8, 10, 0, 0);
        this.contentPanel.add(this.browseSourceButton, browseSourceButton_1);
        this.browseTargetButton.setText(Resources.getString(STRINGS[37]));
        this.browseTargetButton.addActionListener(new BrowseTargetListener(this));
        java.awt.GridBagConstraints browseTargetButton_1 = new java.awt.GridBagConstraints();
        browseTargetButton_1.gridx = 9;
        browseTargetButton_1.gridy = 4;
        browseTargetButton_1.gridwidth = java.awt.GridBagConstraints.RELATIVE;
        browseTargetButton_1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        browseTargetButton_1.ipadx = 10;
        browseTargetButton_1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        browseTargetButton_1.weightx = 1.0;
        browseTargetButton_1.insets = new java.awt.Insets(10, 10, 0, 0);
        this.contentPanel.add(this.browseTargetButton, browseTargetButton_1);
        this.progressBar.setBorderPainted(false);
        // Property changes on the progress bar go to onProgressChanged through
        // ProgressChangeListener.
        this.progressBar.addPropertyChangeListener(new ProgressChangeListener(this));
        java.awt.GridBagConstraints progressBar_1 = new java.awt.GridBagConstraints();
        progressBar_1.gridx = 0;
        progressBar_1.gridy = 6;
        progressBar_1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        progressBar_1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        progressBar_1.ipady = 2;
        progressBar_1.insets = new java.awt.Insets(13, 0, 13, 0);
        this.contentPanel.add(this.progressBar, progressBar_1);
        this.progressBar.getAccessibleContext().setAccessibleDescription("");
        // Unlike the other labels, the status text is taken straight from STRINGS without a
        // Resources lookup; onComplete replaces it before showing it.
        this.statusLabel.setText(STRINGS[36]);
        java.awt.GridBagConstraints statusLabel_1 = new java.awt.GridBagConstraints();
        statusLabel_1.gridx = 0;
        statusLabel_1.gridy = 7;
        statusLabel_1.gridwidth = 10;
        this.contentPanel.add(this.statusLabel, statusLabel_1);
        java.awt.GridBagConstraints contentPanel_1 = new java.awt.GridBagConstraints();
        contentPanel_1.gridx = 0;
        contentPanel_1.gridy = 0;
        contentPanel_1.ipadx = 14;
        contentPanel_1.ipady = 3;
        contentPanel_1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        contentPanel_1.insets = new java.awt.Insets(0, 10, 11, 10);
        getContentPane().add(this.contentPanel, contentPanel_1);
        // Sizes the dialog to the preferred sizes computed above; the constructor then makes it
        // non-resizable so this size stays.
        pack();
    } // initComponents()

    /**
     * Opens a save chooser filtered by ImageFileFilter and preselects the current target.
     * Cancelling leaves both imageFile and the field untouched.
     */
    private void browseTarget(java.awt.event.ActionEvent actionEvent) {
        javax.swing.JFileChooser chooser = new javax.swing.JFileChooser();
        chooser.setFileFilter(new ImageFileFilter());
        if (this.targetField.getText() != null && this.targetField.getText().length() > 0) {
            chooser.setSelectedFile(new java.io.File(this.targetField.getText()));
        } // if
        if (chooser.showSaveDialog(this) != javax.swing.JFileChooser.APPROVE_OPTION) {
            return;
        }// if
        this.imageFile = chooser.getSelectedFile();
        if (this.imageFile != null) {
            // Forces the STRINGS[16] suffix: a chosen /home/u/backup becomes /home/u/backup plus
            // the suffix, while a name that already ends with it is kept as is.
            if (!this.imageFile.getAbsolutePath().endsWith(STRINGS[16])) {
                this.imageFile = new java.io.File(this.imageFile.getAbsolutePath() + STRINGS[16]);
            } // if
        } // if
        this.targetField.setText(this.imageFile.getAbsolutePath());
    } // browseTarget(ActionEvent)

    /**
     * Lets the user pick a directory, shows it as the source, and proposes a target named after
     * it. The proposed target keeps the current target folder when a target exists and uses the
     * stored default folder otherwise.
     */
    private void browseSource(java.awt.event.ActionEvent event) {
        boolean alt = SourceClient.alternateFlow;
        javax.swing.JFileChooser jFileChooser = new javax.swing.JFileChooser();
        jFileChooser.setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY);
        // Turning off the accept-all filter, together with DIRECTORIES_ONLY, means the chooser
        // offers only folders.
        jFileChooser.setAcceptAllFileFilterUsed(false);
        if (jFileChooser.showOpenDialog(this) == javax.swing.JFileChooser.APPROVE_OPTION) {
            this.selectedDirectory = jFileChooser.getSelectedFile();
            java.lang.String absolutePath = this.selectedDirectory.getAbsolutePath();
            this.directoryField.setText(absolutePath);
            if (this.targetField.getText().trim().length() > 0) {
                if (this.imageFile == null) {
                    this.imageFile = new java.io.File(this.targetField.getText());
                }
                java.lang.String imageFolder = null;
                // The target's folder is its parent for a file, or the target itself for an
                // existing directory; with alternateFlow set, the parent is used even for a
                // directory.
                if (!this.imageFile.isDirectory()) {
                    imageFolder = this.imageFile.getParent();
                }
                else {
                    imageFolder = this.imageFile.getAbsolutePath();
                    if (alt) {
                        imageFolder = this.imageFile.getParent();
                    }
                }
                // The target is renamed only when hasMatchingNames says it does not already match
                // the source directory. For example, target /out/old with suffix and source
                // /data/photos becomes /out/photos with the suffix.
                if (!hasMatchingNames()) {
                    driveRoot: {
                        // A Windows drive root has no usable name, so the target is named from the
                        // STRINGS[7] resource prefix plus the drive letter. Without alternateFlow
                        // the block ends there.
                        if (isDriveRoot(absolutePath)) {
                            String drivePrefix = Resources.getString(STRINGS[7]);
                            String driveLetter = absolutePath.substring(0, 1);
                            this.imageFile = new File(imageFolder + File.separator + drivePrefix + "" + driveLetter + STRINGS[16]);
                            this.targetField.setText(imageFolder + File.separator + drivePrefix + "" + driveLetter + STRINGS[16]);
                            if (!alt) {
                                break driveRoot;
                            }
                        }
                        java.lang.String imagePath = "";
                        // A folder that already ends with a separator, such as a drive root, gets
                        // no second one before the directory name.
                        if (imageFolder.endsWith(File.separator)) {
                            imagePath = imageFolder + selectedDirectory.getName();
                            if (alt) {
                                imagePath = imageFolder + File.separator + selectedDirectory.getName();
                            }
                        }
                        else {
                            imagePath = imageFolder + File.separator + selectedDirectory.getName();
                        }
                        // imageFile holds the path without the suffix while the field shows it
                        // with the suffix, which matches how save() strips the suffix later.
                        this.imageFile = new File(imagePath);
                        this.targetField.setText(imagePath + STRINGS[16]);
                    }
                }
                // Without alternateFlow an existing target is kept here. With it, control goes on
                // to the default-folder block below, which overwrites the target just computed.
                if (!alt) {
                    return;
                }
            }
            // With no target text, the proposal is built from the default folder stored in
            // Settings plus the source directory's name.
            java.lang.String defaultFolder = Settings.getString(STRINGS[5]);
            java.lang.String imagePath = "";
            if (defaultFolder.endsWith(File.separator)) {
                imagePath = defaultFolder + selectedDirectory.getName();
            }
            else {
                imagePath = defaultFolder + File.separator + selectedDirectory.getName();
            }
            this.imageFile = new File(imagePath);
            this.targetField.setText(imagePath + STRINGS[16]);
        }
    } // browseSource(ActionEvent)

    private void onSave(java.awt.event.ActionEvent event) {
        save();
    } // onSave(ActionEvent)

    /**
     * Cancel closes the dialog with result 1 through finish(), which also restores the menu item.
     */
    private void onCancel(java.awt.event.ActionEvent event) {
        VMMenuController.setCreateImageInProgress(false);
        finish(1);
    } // onCancel(ActionEvent)

    private void onProgressChanged(java.beans.PropertyChangeEvent event) {
    } // onProgressChanged(PropertyChangeEvent)

    /**
     * Accepts a drop given either as a Java file list or as text in the STRINGS[11] flavor, which
     * parseFileList turns into Files. It then applies the first entry like browseSource, but
     * without the name-matching check. Errors are only logged.
     */
    public void drop(java.awt.dnd.DropTargetDropEvent dropTargetDropEvent) {
        boolean alt = SourceClient.alternateFlow;
        java.lang.System.out.println(STRINGS[17]);
        if (!this.acceptingDrops) {
            dropTargetDropEvent.rejectDrop();
        }
        try {
            Logger.info(STRINGS[0], STRINGS[9]);
            java.util.List oFileList = null;
            if (dropTargetDropEvent.isDataFlavorSupported(java.awt.datatransfer.DataFlavor.javaFileListFlavor)) {
                Logger.info(STRINGS[0], STRINGS[14]);
                // acceptDrop must come before getTransferable/getTransferData; reading the data of
                // an unaccepted drop is not allowed by the drag-and-drop API.
                dropTargetDropEvent.acceptDrop(java.awt.dnd.DnDConstants.ACTION_COPY);
                java.awt.datatransfer.Transferable transferable = dropTargetDropEvent.getTransferable();
                oFileList = (java.util.List)transferable.getTransferData(java.awt.datatransfer.DataFlavor.javaFileListFlavor);
            } else {
                // The DataFlavor is built from a MIME type string; a malformed type throws, and
                // the general catch below logs it.
                java.awt.datatransfer.DataFlavor fileListFlavor = new java.awt.datatransfer.DataFlavor(STRINGS[11]);
                if (dropTargetDropEvent.isDataFlavorSupported(fileListFlavor)) {
                    Logger.info(STRINGS[0], STRINGS[12]);
                    dropTargetDropEvent.acceptDrop(java.awt.dnd.DnDConstants.ACTION_COPY);
                    java.awt.datatransfer.Transferable transferable2 = dropTargetDropEvent.getTransferable();
                    oFileList = parseFileList((java.lang.String)transferable2.getTransferData(fileListFlavor));
                } // if
            } // if
            if (oFileList != null) {
                dropTargetDropEvent.dropComplete(true);
                // Only the first dropped entry is handled.
                for (int i = 0; i < oFileList.size(); i++) {
                    java.io.File oFile = (java.io.File)oFileList.get(i);
                    java.lang.String absolutePath = oFile.getAbsolutePath();
                    // Only a directory can be a source. A dropped plain file produces an
                    // information dialog and the drop is otherwise ignored.
                    if (oFile.isDirectory()) {
                        this.selectedDirectory = oFile;
                        this.directoryField.setText(absolutePath);
                        if (this.targetField.getText().trim().length() > 0) {
                            if (this.imageFile == null) {
                                this.imageFile = new java.io.File(this.targetField.getText());
                            } // if
                            java.lang.String imageFolder = null;
                            // The same folder rule as browseSource: a directory target is used
                            // itself, or its parent when alternateFlow is set, and a file target
                            // uses its parent.
                            if (this.imageFile.isDirectory()) {
                                imageFolder = this.imageFile.getAbsolutePath();
                                if (alt) {
                                    imageFolder = this.imageFile.getParent();
                                } // if
                            } else {
                                imageFolder = this.imageFile.getParent();
                            } // if
                            driveRoot: {
                                // Same drive-root naming as browseSource. Unlike there, the folder
                                // is always joined with a separator, even if it already ends with
                                // one.
                                if (isDriveRoot(absolutePath)) {
                                    String drivePrefix = Resources.getString(STRINGS[7]);
                                    String driveLetter = absolutePath.substring(0, 1);
                                    this.imageFile = new File(imageFolder + File.separator + drivePrefix + "" + driveLetter + STRINGS[16]);
                                    this.targetField.setText(imageFolder + File.separator + drivePrefix + "" + driveLetter + STRINGS[16]);
                                    if (!alt) {
                                        break driveRoot;
                                    }
                                }
                                // Here both imageFile and the field get the directory's name; the
                                // field also gets the STRINGS[16] suffix and imageFile does not.
                                this.imageFile = new java.io.File(imageFolder + File.separator + this.selectedDirectory.getName());
                                this.targetField.setText(imageFolder + File.separator + this.selectedDirectory.getName() + STRINGS[16]);
                            }
                            if (!alt) {
                                // invalidate marks the layout for recomputation after the field
                                // text changes.
                                invalidate();
                                return;
                            }
                        }
                        // Reached when the target field was empty, or after the block above when
                        // alternateFlow is set; the default folder from Settings then sets the
                        // target text, and imageFile is left as before.
                        java.lang.String defaultFolder = Settings.getString(STRINGS[5]);
                        this.targetField.setText(defaultFolder + File.separator + this.selectedDirectory.getName() + STRINGS[16]);
                        invalidate();
                        return;
                    } else {
                        java.lang.String errorMessage = Resources.getString(STRINGS[13]);
                        java.lang.String title = Resources.getString(STRINGS[8]);
                        javax.swing.JOptionPane.showMessageDialog(this, TextFormatter.format(title, errorMessage), title, javax.swing.JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
                }
                if (!alt) {
                    return;
                }
            }
            // Reached when neither flavor is offered, so the drop ends with a failure status.
            Logger.info(STRINGS[0], STRINGS[10]);
            dropTargetDropEvent.dropComplete(false);
        } catch (java.io.IOException ioException) {
            Logger.info(STRINGS[0], STRINGS[15] + ioException.getMessage());
        } catch (java.awt.datatransfer.UnsupportedFlavorException unsupportedFlavorException) {
            Logger.info(STRINGS[0], STRINGS[15] + unsupportedFlavorException.getMessage());
        } catch (java.lang.Exception exception) {
            Logger.info(STRINGS[0], STRINGS[18] + exception.getMessage());
        }
    } // drop(DropTargetDropEvent)

    /**
     * Splits the text on the STRINGS[3] delimiters and turns each token into a File through a URI.
     * Any token that is not an absolute file URI sets the result to null. With alternateFlow set,
     * only the first token is read.
     */
    private static java.util.List parseFileList(java.lang.String input) {
        boolean alt = SourceClient.alternateFlow;
        java.util.List result = new java.util.ArrayList(1);
        java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(input, STRINGS[3]);
        while (tokenizer.hasMoreTokens()) {
            java.lang.String token = tokenizer.nextToken();
            if (token.startsWith("")) {
                continue;
            }
            try {
                // new File(URI) throws IllegalArgumentException for a URI that is not absolute,
                // not of the file scheme, or that has extra parts; that case is caught below.
                URI oURI = new URI(token);
                File oFile = new File(oURI);
                result.add(oFile);
            } catch (java.net.URISyntaxException uriSyntaxException) {
                Logger.info(STRINGS[0], STRINGS[1]);
                result = null;
            } catch (java.lang.IllegalArgumentException illegalArgumentException) {
                Logger.info(STRINGS[0], STRINGS[2]);
                result = null;
            } // catch
            if (alt) {
                break;
            }
        }
        return result;
    } // parseFileList(String)

    /**
     * Decides whether a drag may proceed; dragEnter, dragOver and dropActionChanged call it on
     * every event. Each call reads and checks the transfer data again. The Java file list flavor,
     * when offered, decides the result.
     */
    public boolean canAcceptDrag(java.awt.dnd.DropTargetDragEvent dropTargetDragEvent) {
        boolean alt = SourceClient.alternateFlow;
        boolean accepted = false;
        // While an export is running, every drag is refused before any data is read.
        if (!this.acceptingDrops) {
            return false;
        }
        java.awt.datatransfer.DataFlavor fileListFlavor;
        try {
            fileListFlavor = new java.awt.datatransfer.DataFlavor(STRINGS[11]);
        } catch (java.lang.Exception exception) {
            fileListFlavor = null;
        }
        java.awt.datatransfer.DataFlavor[] currentDataFlavors = dropTargetDragEvent.getCurrentDataFlavors();
        // Writes each offered flavor's name and representation class to standard output; with
        // alternateFlow set, only the first flavor is printed.
        for (int i = 0; i < currentDataFlavors.length; i++) {
            java.awt.datatransfer.DataFlavor dataFlavor = currentDataFlavors[i];
            java.lang.System.out.println(STRINGS[60] + dataFlavor.getHumanPresentableName());
            java.lang.System.out.println(STRINGS[60] + dataFlavor.getDefaultRepresentationClassAsString());
            if (alt) {
                break;
            }
        }
        // A text URI list is parsed and then checked with the same rules as a Java file list.
        if (dropTargetDragEvent.isDataFlavorSupported(fileListFlavor)) {
            Logger.info(STRINGS[0], STRINGS[61]);
            java.awt.datatransfer.Transferable transferable = dropTargetDragEvent.getTransferable();
            try {
                java.lang.String uriList = (java.lang.String)transferable.getTransferData(fileListFlavor);
                java.util.List oFileList = parseFileList(uriList);
                accepted = isValidDropList(oFileList);
            } catch (java.awt.datatransfer.UnsupportedFlavorException unsupportedFlavorException) {
                accepted = false;
            } catch (java.io.IOException ioException) {
                accepted = false;
            } // catch
        } // if
        if (dropTargetDragEvent.isDataFlavorSupported(java.awt.datatransfer.DataFlavor.javaFileListFlavor)) {
            Logger.info(STRINGS[0], STRINGS[65]);
            java.awt.datatransfer.Transferable transferable2 = dropTargetDragEvent.getTransferable();
            try {
                // Some platforms need acceptDrag before getTransferData yields data during a drag;
                // Platform decides when.
                if (Platform.isDragAcceptRequired()) {
                    dropTargetDragEvent.acceptDrag(java.awt.dnd.DnDConstants.ACTION_COPY);
                } // if
                java.util.List javaFileList = (java.util.List)transferable2.getTransferData(java.awt.datatransfer.DataFlavor.javaFileListFlavor);
                // A null file list during the drag is accepted, leaving the final check to drop().
                if (javaFileList == null) {
                    Logger.info(STRINGS[0], STRINGS[64]);
                    return true;
                } else {
                    accepted = isValidDropList(javaFileList);
                }
            } catch (java.awt.datatransfer.UnsupportedFlavorException unsupportedFlavorException2){
                java.lang.System.out.println(STRINGS[62]);
                accepted = false;
            } catch (java.io.IOException ioException2) {
                java.lang.System.out.println(STRINGS[59]);
                accepted = false;
            }
            return accepted;
        }
        Logger.info(STRINGS[0], STRINGS[63]);
        return accepted;
    } // canAcceptDrag(DropTargetDragEvent)

    /**
     * Accepts a list of exactly one File; null, empty and multi-entry lists are refused. A
     * directory must have an absolute path equal to its canonical path. Other entries must start
     * with the STRINGS[26] prefix.
     */
    boolean isValidDropList(java.util.List list) {
        boolean alt = SourceClient.alternateFlow;
        if (list == null) {
            return false;
        } // if
        if (list.isEmpty()) {
            return false;
        } // if
        // Two dropped folders give size 2 and are refused outright, which matches drop() using
        // only the first entry.
        if (list.size() > 1) {
            return false;
        } // if
        boolean valid = true;
        for (int i = 0; i < list.size(); i++) {
            java.io.File oFile = (java.io.File)list.get(i);
            java.lang.String lowerCase = oFile.getName().toLowerCase();
            Logger.info(STRINGS[0], STRINGS[25] + lowerCase);
            check: {
                if (oFile.isDirectory()) {
                    Logger.info(STRINGS[0], STRINGS[27] + lowerCase);
                    java.lang.String absolutePath = oFile.getAbsolutePath();
                    java.lang.String canonicalPath = null;
                    try {
                        canonicalPath = oFile.getCanonicalPath();
                    } catch (java.lang.Exception exception) {
                        return false;
                    }
                    Logger.info(STRINGS[0], STRINGS[24] + absolutePath + STRINGS[29] + canonicalPath);
                    // Canonical and absolute paths differ when the path runs through a symbolic
                    // link or has relative segments, so such a directory is refused.
                    if (!absolutePath.equals(canonicalPath)) {
                        valid = false;
                        if (!alt) {
                            return valid;
                        }
                    }
                    // Without alternateFlow, a directory that passes the canonical test skips the
                    // prefix test. With it, the directory also has to pass the prefix test.
                    if (!alt) {
                        break check;
                    }
                }
                Logger.info(STRINGS[0], STRINGS[28] + lowerCase);
                // Entries reaching this test must start with the STRINGS[26] prefix.
                if (!oFile.getAbsolutePath().startsWith(STRINGS[26])) {
                    valid = false;
                    if (!alt) {
                        return valid;
                    }
                }
            }
            if (alt) {
                break;
            }
        }
        return valid;
    } // isValidDropList(List)

    public void dragEnter(java.awt.dnd.DropTargetDragEvent dropTargetDragEvent) {
        java.lang.System.out.println(STRINGS[21]);
        // Rejecting the drag makes the system show the no-drop cursor; the same check runs again
        // on each dragOver and on action changes.
        if (!canAcceptDrag(dropTargetDragEvent)) {
            dropTargetDragEvent.rejectDrag();
        }
    } // dragEnter(DropTargetDragEvent)

    public void dragExit(java.awt.dnd.DropTargetEvent dropTargetEvent) {
    } // dragExit(DropTargetEvent)

    public void dragOver(java.awt.dnd.DropTargetDragEvent dropTargetDragEvent) {
        Logger.info(STRINGS[0], STRINGS[4]);
        if (!canAcceptDrag(dropTargetDragEvent)) {
            dropTargetDragEvent.rejectDrag();
        }
    } // dragOver(DropTargetDragEvent)

    public void dropActionChanged(java.awt.dnd.DropTargetDragEvent dropTargetDragEvent) {
        if (!canAcceptDrag(dropTargetDragEvent)) {
            dropTargetDragEvent.rejectDrag();
        } // if
    } // dropActionChanged(DropTargetDragEvent)

    /**
     * Returns true only on Windows, and only when the path matches one of File.listRoots()
     * ignoring case; for example, c:\ matches C:\. With alternateFlow set, only the first root is
     * compared.
     */
    private boolean isDriveRoot(java.lang.String localPathName) {
        boolean alt = SourceClient.alternateFlow;
        boolean found = false;
        if (Platform.isWindows()) {
            java.io.File[] roots = java.io.File.listRoots();
            for (int i = 0; i < roots.length; i++) {
                java.lang.String absolutePath = roots[i].getAbsolutePath();
                if (localPathName.equalsIgnoreCase(absolutePath)) {
                    found = true;
                } // if
                if (alt) {
                    break;
                }
            }
        } // if
        return found;
    } // isDriveRoot(String)

    /**
     * Tells browseSource whether to keep the current target. False when the target text is empty
     * or lacks the suffix. True when imageFile or selectedDirectory is null. Otherwise the result
     * is whether the two names are equal, or true when alternateFlow is set.
     */
    private boolean hasMatchingNames() {
        boolean alt = SourceClient.alternateFlow;
        boolean matches = false;
        if (this.targetField.getText().trim().length() > 0) {
            checkNames: {
                if (!this.targetField.getText().trim().endsWith(STRINGS[16])) break checkNames;
                if (!(this.imageFile == null || this.selectedDirectory == null)) {
                    java.lang.System.out.println(STRINGS[22] + this.imageFile.getName() + STRINGS[23] + this.selectedDirectory.getName());
                    // The names match after an earlier browse that stored a suffix-less imageFile.
                    // For example, imageFile /out/photos and directory /data/photos give equal
                    // names, so the target is kept.
                    matches = this.imageFile.getName().equals(this.selectedDirectory.getName());
                    if (!alt) {
                        break checkNames;
                    }
                }
                matches = true;
            }
        } // if
        return matches;
    } // hasMatchingNames()

    /**
     * Called during export to move the progress bar, which save() made visible at 1.
     */
    public void setProgress(int value) {
        this.progressBar.setValue(value);
    } // setProgress(int)

    /**
     * Ends the running state. In modes other than 2, it shows the completion text and installs
     * saveAction on the button. Otherwise it notifies a bound client or handler with the target
     * text and disables Save. With no callback, it shows the status and hides the dialog. With
     * alternateFlow set, each later block also runs.
     */
    public void onComplete() {
        boolean alt = SourceClient.alternateFlow;
        this.progressBar.setValue(100);
        this.progressBar.setVisible(false);
        if (this.mode != 2) {
            this.statusLabel.setText(Resources.getString(STRINGS[30]));
            this.statusLabel.setVisible(true);
            if (this.externalListener != null) {
                this.saveButton.removeActionListener(this.externalListener);
            } // if
            // setAction also takes the button's text and enabled state from saveAction, so the
            // button changes role after completion.
            this.saveButton.setAction(this.saveAction);
            if (!alt) {
                return;
            }
        }
        if (this.sourceClient != null) {
            // Reports the target field text, which still carries the STRINGS[16] suffix, rather
            // than the suffix-less imageFile.
            this.sourceClient.onImageCreated(this.targetField.getText(), this.sourceLabel);
            if (this.externalListener != null) {
                this.saveButton.removeActionListener(this.externalListener);
            } // if
            this.saveButton.setEnabled(false);
            if (!alt) {
                return;
            }
        }
        if (this.sourceHandler != null) {
            this.sourceHandler.onImageCreated(this.targetField.getText(), this.sourceLabel);
            if (this.externalListener != null) {
                this.saveButton.removeActionListener(this.externalListener);
            } // if
            this.saveButton.setEnabled(false);
            if (!alt) {
                return;
            }
        }
        this.statusLabel.setText(Resources.getString(STRINGS[30]));
        this.statusLabel.setVisible(true);
        if (this.externalListener != null) {
            this.saveButton.removeActionListener(this.externalListener);
        } // if
        this.saveButton.setAction(this.saveAction);
        setVisible(false);
    }

    /**
     * Adds a listener next to the SaveListener wired in initComponents, so one click runs both. It
     * disables both browse buttons so the paths cannot change afterwards. onComplete removes this
     * listener again.
     */
    public void setSaveListener(java.awt.event.ActionListener listener) {
        this.externalListener = listener;
        this.saveButton.addActionListener(listener);
        this.browseSourceButton.setEnabled(false);
        this.browseTargetButton.setEnabled(false);
        this.progressBar.setBorderPainted(true);
        this.statusLabel.setVisible(false);
    }

    // Entry points used by the listener classes of this package.
    static com.valtarex.app.Application accessApplication(ImageSaveDialog dialog) {
        return dialog.application;
    }

    static javax.swing.JButton accessSaveButton(ImageSaveDialog dialog) {
        return dialog.saveButton;
    }

    static void invokeCancel(ImageSaveDialog dialog, java.awt.event.ActionEvent event) {
        dialog.onCancel(event);
    }

    static void invokeSave(ImageSaveDialog dialog, java.awt.event.ActionEvent event) {
        dialog.onSave(event);
    }

    static void invokeBrowseSource(ImageSaveDialog dialog, java.awt.event.ActionEvent event) {
        dialog.browseSource(event);
    }

    static void invokeBrowseTarget(ImageSaveDialog dialog, java.awt.event.ActionEvent event) {
        dialog.browseTarget(event);
    }

    static void invokeProgressChanged(ImageSaveDialog dialog, java.beans.PropertyChangeEvent event) {
        dialog.onProgressChanged(event);
    }

    /**
     * These components are all created in initComponents, which the constructor calls before
     * anything reads them.
     */
    private javax.swing.JButton saveButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JLabel headerLabel;
    private javax.swing.JButton browseTargetButton;
    private javax.swing.JTextField targetField;
    private javax.swing.JLabel targetLabel;
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JButton browseSourceButton;
    private javax.swing.JTextField directoryField;
    private javax.swing.JLabel directoryLabel;
    private javax.swing.JLabel statusLabel;
    private javax.swing.JPanel contentPanel;

    // First decoding step for string constants: single-character values get their only char flipped.
    private static char[] toXorChars(String s) {
        // toCharArray returns a fresh array, so the XOR below changes only that copy and never the
        // string literal passed in.
        char[] chars = s.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length != 1) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x50;
        return chars;
    }

    // Second decoding step for string constants: a repeating five-value XOR key.
    private static String xorToString(char[] chars) {
        // Each char is XORed with a key chosen by its index modulo 5; for example, index 6 gives 6
        // % 5 = 1, so key 89. The array is changed in place.
        int length = chars.length;
        int i = 0;
        while (i < length) {
            int key;
            switch (i % 5) {
                case 0 : key = 17; break;
                case 1 : key = 89; break;
                case 2 : key = 93; break;
                case 3 : key = 90; break;
                default: key = 80; break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        // intern returns the pooled instance, so equal constants share one String object.
        return new String(chars).intern();
    }


}// class
