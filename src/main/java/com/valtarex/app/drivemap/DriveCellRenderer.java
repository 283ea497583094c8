package com.valtarex.app.drivemap;

import com.valtarex.vm.jni.VMDriveList;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class DriveCellRenderer
    implements TableCellRenderer
{

    public DriveCellRenderer(DriveMapDialog drivemapdialog)
    {
        owner = drivemapdialog;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column)
    {
        if(value instanceof JLabel)
        {
            JLabel jlabel = (JLabel)value;
            jlabel.setOpaque(true);
            jlabel.setBackground(selected ? Color.blue : Color.white);
            jlabel.setForeground(selected ? Color.white : Color.blue);
            jlabel.setIconTextGap(5);
            return jlabel;
        }
        if(value instanceof Boolean)
        {
            Boolean checked = (Boolean)value;
            JCheckBox jcheckbox = new JCheckBox();
            jcheckbox.setHorizontalAlignment(0);
            jcheckbox.setBackground(selected ? Color.blue : Color.white);
            jcheckbox.setForeground(selected ? Color.white : Color.blue);
            VMDriveList vmdrivelist = owner.driveList;
            if(vmdrivelist.getLocalDrive(row) != null)
                jcheckbox.setSelected(checked.booleanValue());
            return jcheckbox;
        } else
        {
            return null;
        }
    }

    final DriveMapDialog owner;
}
