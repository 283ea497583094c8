/*
 * Renders cells of the drive-mapping table. A JLabel value is restyled and returned as is, a
 * Boolean becomes a new centered JCheckBox, and any other value gives null. Selected rows are
 * drawn white on blue, all others blue on white.
 */
package com.valtarex.app.drivemap;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class DriveCellRenderer
    implements TableCellRenderer
{

    public DriveCellRenderer(DriveMapDialog owner)
    {
        this.owner = owner;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column)
    {
        // The label stored in the model is itself the component, so this styling changes that
        // object in place on every paint.
        if(value instanceof JLabel)
        {
            JLabel label = (JLabel)value;
            label.setOpaque(true);
            label.setBackground(selected ? Color.blue : Color.white);
            label.setForeground(selected ? Color.white : Color.blue);
            label.setIconTextGap(5);
            return label;
        }
        if(value instanceof Boolean)
        {
            Boolean checked = (Boolean)value;
            JCheckBox checkBox = new JCheckBox();
            checkBox.setHorizontalAlignment(JCheckBox.CENTER);
            checkBox.setBackground(selected ? Color.blue : Color.white);
            checkBox.setForeground(selected ? Color.white : Color.blue);
            // The box shows the value only when the owner's drive list has a local drive for this
            // row; otherwise it stays unticked.
            if(owner.driveList.getLocalDrive(row) != null)
                checkBox.setSelected(checked.booleanValue());
            return checkBox;
        } else
        {
            return null;
        }
    }

    final DriveMapDialog owner;
}
