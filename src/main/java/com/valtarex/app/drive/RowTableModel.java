/*
 * Table model over a list of DriveRow objects: each row is one DriveRow and the column index picks
 * which getter answers. setRows swaps the list and tells the table to redraw everything.
 */
package com.valtarex.app.drive;

import com.valtarex.util.Resources;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The drive table's rows: name, local name, access, usage and duration of each remote drive.
 */
class RowTableModel extends AbstractTableModel
{
   /**
    * The headers are looked up once, when the class loads; their order must match the cases in
    * getValueAt.
    */
   private static final String[] columnNames = {
         Resources.getString("Name"),
         Resources.getString("Local name"),
         Resources.getString("Access"),
         Resources.getString("Usage"),
         Resources.getString("Duration")};

   private List<DriveRow> rows;

   RowTableModel(List<DriveRow> rows)
   {
      // The given list itself is kept, not a copy; later changes by the caller show on the next
      // repaint, but only setRows fires a change event.
      this.rows = rows;
   }

   void setRows(List<DriveRow> rows)
   {
      this.rows = rows;
      fireTableDataChanged();
   }

   public int getRowCount()
   {
      return rows.size();
   }

   public int getColumnCount()
   {
      return columnNames.length;
   }

   public String getColumnName(int column)
   {
      return columnNames[column];
   }

   public Object getValueAt(int row, int column)
   {
      DriveRow driveRow = rows.get(row);
      switch (column)
      {
         case 0:
            return driveRow.getName();
         case 1:
            return driveRow.getLocalName();
         case 2:
            return driveRow.getAccess();
         case 3:
            return driveRow.getUsage();
         // Column 4, and any higher index, gives the duration.
         default:
            return driveRow.getDuration();
      }
   }
}
