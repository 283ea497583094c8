/*
 * A non-modal dialog listing the local drives from the shared VMDriveMapper. Each table row is an
 * Object[] of five cells built by refresh. Ticking column 0 also marks the VMLocalDrive itself,
 * and mount then publishes the whole drive list through PropertyStore to a DriveMountListener,
 * which reads the image path and label that PathDialog leaves in this dialog. Helper classes in
 * the package reach the table, the Mount button and those fields through the static accessors, and
 * report failed drives through recordMapping.
 */
package com.valtarex.app.drivemap;

import com.valtarex.common.PropertyStore;
import com.valtarex.util.Resources;
import com.valtarex.util.log.Logger;
import com.valtarex.vm.VirtualMediaMainController;
import com.valtarex.vm.jni.VMDriveList;
import com.valtarex.vm.jni.VMDriveMapper;
import com.valtarex.vm.jni.VMLocalDrive;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * The local drives that can be mapped to the appliance's virtual drives. Column 0 marks a drive
 * for mapping, column 1 is its read-only flag, column 4 holds the drive itself (kept in view at
 * no width, as the listeners read it through the table).
 */
public class DriveMapDialog extends JDialog
{

    public DriveMapDialog(Frame owner, VirtualMediaMainController menuHost)
    {
        super(owner, Resources.getString("Map Drives"), false);
        this.menuHost = menuHost;
        mountListener = new DriveMountListener(this);
        // The model reads and writes the rows list directly; getColumnCount is fixed at 5 to match
        // columnNames and the five cells each row holds.
        tableModel = new AbstractTableModel()
        {
            public int getRowCount()
            {
                return rows.size();
            }

            public int getColumnCount()
            {
                return 5;
            }

            public String getColumnName(int column)
            {
                return columnNames[column];
            }

            public Class<?> getColumnClass(int column)
            {
                // Boolean columns make JTable edit the Map and Read Only cells with check boxes;
                // the other columns are plain objects.
                return column < 2 ? Boolean.class : Object.class;
            }

            public boolean isCellEditable(int row, int column)
            {
                // Only the two flags can be edited; the path, type and hidden drive cells are
                // read-only.
                return column < 2;
            }

            public Object getValueAt(int row, int column)
            {
                return rows.get(row)[column];
            }

            public void setValueAt(Object value, int row, int column)
            {
                Object[] cells = rows.get(row);
                cells[column] = value;
                // An edit of column 0 is copied into the VMLocalDrive in cell 4, which is how a
                // tick reaches the drive list that mount publishes; the cast expects the check box
                // editor to supply a Boolean.
                if(column == 0)
                    ((VMLocalDrive)cells[4]).setMarkedForMapping(((Boolean)value).booleanValue());
                fireTableCellUpdated(row, column);
            }
        };
        driveTable = new JTable(tableModel);
        driveTable.setPreferredScrollableViewportSize(new Dimension(450, 150));
        DriveCellRenderer renderer = new DriveCellRenderer(this);
        // Columns 0 to 3 share one renderer; column 4 keeps the default, being zero wide.
        for(int column = 0; column < 4; column++)
            driveTable.getColumnModel().getColumn(column).setCellRenderer(renderer);
        TableColumn driveColumn = driveTable.getColumnModel().getColumn(4);
        driveColumn.setMinWidth(0);
        driveColumn.setMaxWidth(0);
        driveColumn.setPreferredWidth(0);
        driveTable.getSelectionModel().addListSelectionListener(new DriveSelectionListener(this));

        mountButton = new JButton(Resources.getString("Mount"));
        // Mount starts disabled and nothing in this class enables it; other classes can reach it
        // through getMountButton.
        mountButton.setEnabled(false);
        mountButton.addActionListener(e -> mount());
        JButton imageButton = new JButton(Resources.getString("Image File..."));
        // Each click opens a new PathDialog owned by this dialog.
        imageButton.addActionListener(e -> new PathDialog(this).setVisible(true));
        JPanel buttons = new JPanel();
        buttons.add(imageButton);
        buttons.add(mountButton);
        getContentPane().add(new JScrollPane(driveTable), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // The table is filled before pack, so the dialog opens showing the current drives.
        refresh();
        pack();
    }

    /** Re-reads the drive list into the table. */
    public void refresh()
    {
        // A fresh list is fetched on every refresh and kept in driveList, which mount later
        // publishes; the rows are then rebuilt from scratch.
        driveList = driveMapper.getDriveList();
        rows.clear();
        for(int index = 0; index < driveList.getNumLocalDrives(); index++)
        {
            VMLocalDrive drive = driveList.getLocalDrive(index);
            // Cells: mark, read-only flag, path label, type label, and the drive object that
            // column-0 edits write back to.
            rows.add(new Object[] {
                Boolean.valueOf(drive.isMarkedForMapping()), Boolean.valueOf(drive.isReadOnly()),
                new JLabel(drive.getPath()), new JLabel(typeName(drive.getLocalDriveType())), drive
            });
        }
        tableModel.fireTableDataChanged();
    }

    /** Maps the marked drives and the image path, if any, through DriveMountListener. */
    void mount()
    {
        // The listener is taken off before it is added, so repeated Mount clicks leave it
        // registered once instead of stacking copies.
        PropertyStore.removePropertyChangeListener(mountListener);
        PropertyStore.addPropertyChangeListener(mountListener);
        // Publishing the current drive list is what starts the mapping in DriveMountListener;
        // driveList is set by refresh, which the constructor has already run.
        PropertyStore.setProperty("", driveList);
    }

    /** The window that the file chooser of PathDialog opens over. */
    Window getWindow()
    {
        return this;
    }

    private static String typeName(int type)
    {
        // Types 1 and 7 show as CD/DVD, 2 and 5 as Floppy, and any other value, such as 3, as
        // Disk.
        switch(type)
        {
        case 1: // '\001'
        case 7: // '\007'
            return Resources.getString("CD/DVD");

        case 2: // '\002'
        case 5: // '\005'
            return Resources.getString("Floppy");
        }
        return Resources.getString("Disk");
    }

    /**
     * These static accessors let the package's listener classes read and set the dialog's private
     * state.
     */
    static JTable getTable(DriveMapDialog owner)
    {
        return owner.driveTable;
    }

    static JButton getMountButton(DriveMapDialog owner)
    {
        return owner.mountButton;
    }

    static String getLocalPath(DriveMapDialog owner)
    {
        return owner.localPath;
    }

    static void setLocalPath(DriveMapDialog owner, String path)
    {
        owner.localPath = path;
    }

    static String getDriveLabel(DriveMapDialog owner)
    {
        return owner.driveLabel;
    }

    static void setDriveLabel(DriveMapDialog owner, String label)
    {
        owner.driveLabel = label;
    }

    static boolean isMessagePending(DriveMapDialog owner)
    {
        return owner.messagePending;
    }

    static void setMessagePending(DriveMapDialog owner, boolean pending)
    {
        owner.messagePending = pending;
    }

    /** A drive that could not be mapped: logged, its mark taken off, and the message kept for the user. */
    static void recordMapping(DriveMapDialog owner, int row, VMLocalDrive localDrive, int remoteType, int result)
    {
        Logger.warn(DriveMapDialog.class.getName(), localDrive.getPath() + " -> " + remoteType + ": " + result);
        // Going through the model's setValueAt with column 0 also clears the mark on the
        // VMLocalDrive and repaints the cell; row must be a valid index into rows.
        owner.tableModel.setValueAt(Boolean.FALSE, row, 0);
        owner.messagePending = true;
    }

    /**
     * One mapper shared by every dialog; each refresh asks it for the drive list.
     */
    public static final VMDriveMapper driveMapper = new VMDriveMapper();

    VMDriveList driveList;
    JTable driveTable;
    boolean mounting;
    final VirtualMediaMainController menuHost;
    private final AbstractTableModel tableModel;
    private final List<Object[]> rows = new ArrayList<>();
    private final JButton mountButton;
    private final DriveMountListener mountListener;
    /**
     * Both start empty; PathDialog.map sets them before it calls mount.
     */
    private String localPath = "";
    private String driveLabel = "";
    private boolean messagePending = false;
    /**
     * The fifth header is for the zero-width drive column.
     */
    private static final String columnNames[] = {
        Resources.getString("Map"), Resources.getString("Read Only"), Resources.getString("Drive"),
        Resources.getString("Type"), ""
    };
}
