/*
 * A small non-modal form owned by a DriveMapDialog, with a name field, a read-only path field and
 * OK, Close, Browse and Create Image buttons. OK, or a finished image through onImageCreated, runs
 * map, which writes the path and label into the owner and then has the owner mount. Create Image
 * opens an ImageSaveDialog with this dialog as its SourceClient, so the written file comes back
 * here and is mapped at once.
 */
package com.valtarex.app.drivemap;

import com.valtarex.app.Application;
import com.valtarex.app.imagesave.ImageSaveDialog;
import com.valtarex.app.imagesave.SourceClient;
import com.valtarex.app.imaging.core.ImageExporter;
import com.valtarex.util.Resources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The name and path of an image file (or folder) to map; OK hands them to the DriveMapDialog,
 * whose DriveMountListener maps the path. The image of a folder can be made first and is then
 * mapped the same way.
 */
public class PathDialog extends JDialog
    implements SourceClient
{

    public PathDialog(DriveMapDialog owner)
    {
        super(owner, Resources.getString("Map Image File"), false);
        this.owner = owner;
        dialog = this;
        // The path cannot be typed; it is filled in by code, such as onImageCreated.
        pathField.setEditable(false);
        okButton = new JButton(Resources.getString("OK"));
        okButton.setEnabled(false);
        okButton.addActionListener(e -> map());
        JButton imageButton = new JButton(Resources.getString("Create Image..."));
        imageButton.addActionListener(e -> createImage());
        Component cells[] = {
            new JLabel(Resources.getString("Name")), nameField, imageButton,
            new JLabel(Resources.getString("Path")), pathField, new JButton(new BrowseAction(this))
        };
        JPanel fields = new JPanel(new GridBagLayout());
        for(int i = 0; i < cells.length; i++)
        {
            GridBagConstraints constraints = new GridBagConstraints();
            // Six cells are laid out three to a row, in column i % 3 and row i / 3, so index 4,
            // the path field, lands in column 1 of row 1.
            constraints.gridx = i % 3;
            constraints.gridy = i / 3;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.insets = new Insets(5, 5, 5, 5);
            fields.add(cells[i], constraints);
        }
        JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(new JButton(new CloseAction(this)));
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    DriveMapDialog getFrame()
    {
        return owner;
    }

    JTextField getNameField()
    {
        return nameField;
    }

    JTextField getPathField()
    {
        return pathField;
    }

    /** OK: the path and its label go to the DriveMapDialog, which maps them. */
    void map()
    {
        // Both owner fields are set before owner.mount runs below, so they are in place when the
        // mapping starts.
        DriveMapDialog.setLocalPath(owner, pathField.getText());
        // the drive panel takes the first-commit prefix and a space off the label
        DriveMapDialog.setDriveLabel(owner, Resources.getString("") + " " + nameField.getText());
        // This dialog is hidden and disposed before mount, so it is already gone when the mapping
        // begins.
        setVisible(false);
        dispose();
        owner.mount();
    }

    /** The image of a folder is written: it is mapped under the given label. */
    public void onImageCreated(String path, String label)
    {
        // The fields are filled first so that map reads the new path and label.
        pathField.setText(path);
        nameField.setText(label);
        map();
    }

    private void createImage()
    {
        Application app = owner.menuHost.getApplication();
        // The label is read from the name field when the button is clicked, and the default file
        // is named after it.
        String label = nameField.getText();
        ImageExporter exporter = new ImageExporter();
        // The save dialog opens over the viewer's active window rather than over this dialog.
        ImageSaveDialog d = new ImageSaveDialog(app, exporter, app.getClientViewer().getActiveWindow(), 2);
        exporter.setDialog(d);
        d.bindSourceClient(this, label);
        d.setTargetPath(new File(System.getProperty("java.io.tmpdir"), label + ".img").getPath());
        d.setVisible(true);
    }

    final PathDialog dialog;
    final JButton okButton;
    private final DriveMapDialog owner;
    private final JTextField nameField = new JTextField(20);
    private final JTextField pathField = new JTextField(30);
}
