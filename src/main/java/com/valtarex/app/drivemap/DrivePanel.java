/*
 * A non-modal window over a ServerSideImageController. Its table model asks the controller for
 * rows on every read instead of keeping a copy, and an ImageTableUpdater registered with the
 * controller keeps the table, count and size in step as images come and go. Remove takes the
 * selected rows out through the controller. Create Image asks for a label and opens an
 * ImageSaveDialog bound to the controller, whose onImageCreated adds the written file as a new
 * item.
 */
package com.valtarex.app.drivemap;

import com.valtarex.app.Application;
import com.valtarex.app.imagesave.ImageSaveDialog;
import com.valtarex.app.imaging.core.ImageExporter;
import com.valtarex.util.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.File;
import java.text.NumberFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The images stored on the appliance: their labels and sizes, how many and how large in all;
 * Remove deletes the selected ones, and an image of a folder can be made to join them. The
 * caller shows the window.
 */
public class DrivePanel extends JDialog
{

    public DrivePanel(Frame owner, ServerSideImageController controller, Application app)
    {
        super(owner, Resources.getString("Stored Images"), false);
        this.controller = controller;
        this.app = app;
        tableModel = new AbstractTableModel()
        {
            public int getRowCount()
            {
                // Row count and cells come straight from the controller, so a change shows once
                // the table is told to repaint.
                return DrivePanel.this.controller.getItemCount();
            }

            public int getColumnCount()
            {
                return 2;
            }

            public String getColumnName(int column)
            {
                return column == 0 ? Resources.getString("Name") : Resources.getString("Size");
            }

            public Object getValueAt(int row, int column)
            {
                DriveInfo item = DrivePanel.this.controller.getItem(row);
                // Column 0 is the label, column 1 the size with digit grouping.
                return column == 0 ? item.getLabel() : formatValue(item.getSize());
            }
        };
        table = new JTable(tableModel);
        table.setPreferredScrollableViewportSize(new Dimension(350, 150));
        table.getSelectionModel().addListSelectionListener(new RowSelectionListener(this));
        removeButton = new JButton(Resources.getString("Remove"));
        removeButton.setEnabled(false);
        removeButton.addActionListener(e -> removeSelected());
        JButton imageButton = new JButton(Resources.getString("Create Image..."));
        imageButton.addActionListener(e -> createImage());
        ImageTableUpdater updater = new ImageTableUpdater(this);
        controller.addImageEventListener(updater);
        // The updater only hears later events, so it is called once here to fill the count and
        // size labels.
        updater.updateLabels(controller);

        JPanel totals = new JPanel();
        totals.add(new JLabel(Resources.getString("Images:")));
        totals.add(countLabel);
        totals.add(new JLabel(Resources.getString("Total size:")));
        totals.add(sizeLabel);
        JPanel buttons = new JPanel();
        buttons.add(imageButton);
        buttons.add(removeButton);
        getContentPane().add(totals, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    String formatValue(long value)
    {
        // Uses the default locale's grouping: 1048576 becomes "1,048,576" where the locale groups
        // with commas.
        return NumberFormat.getIntegerInstance().format(value);
    }

    private void removeSelected()
    {
        int[] selected = table.getSelectedRows();
        // The items are collected before any removal because each remove shifts the controller's
        // indices. With rows 1 and 3 of 5 selected, removing item 1 first would move the old row 3
        // to row 2, and index 3 would then name another item.
        DriveInfo[] chosen = new DriveInfo[selected.length];
        for(int i = 0; i < selected.length; i++)
            chosen[i] = controller.getItem(selected[i]);
        for(DriveInfo item : chosen)
            controller.remove(item);
    }

    private void createImage()
    {
        String label = JOptionPane.showInputDialog(this, Resources.getString("Name of the image"));
        // Cancel in the input dialog gives null and stops here; an empty name still goes on.
        if(label == null)
            return;
        ImageExporter exporter = new ImageExporter();
        // The constructor took a Frame as owner, so the cast of getOwner holds.
        ImageSaveDialog d = new ImageSaveDialog(app, exporter, (Frame)getOwner(), 2);
        exporter.setDialog(d);
        // The controller is the SourceHandler that gets the result under this label, through
        // onImageCreated or cancel.
        d.bindSourceHandler(controller, label);
        // The default target is the label plus .img in the system temporary folder: label "disk"
        // gives disk.img there.
        d.setTargetPath(new File(System.getProperty("java.io.tmpdir"), label + ".img").getPath());
        d.setVisible(true);
    }

    /**
     * Static accessors for the package's listener classes.
     */
    static JLabel getCountLabel(DrivePanel owner)
    {
        return owner.countLabel;
    }

    static JLabel getSizeLabel(DrivePanel owner)
    {
        return owner.sizeLabel;
    }

    static JButton getRemoveButton(DrivePanel owner)
    {
        return owner.removeButton;
    }

    static JTable getTable(DrivePanel owner)
    {
        return owner.table;
    }

    final AbstractTableModel tableModel;
    private final ServerSideImageController controller;
    private final Application app;
    private final JTable table;
    private final JButton removeButton;
    private final JLabel countLabel = new JLabel();
    private final JLabel sizeLabel = new JLabel();
}
