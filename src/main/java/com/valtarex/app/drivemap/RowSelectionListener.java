/*
 * Keeps a DrivePanel's remove button enabled only while at least one table row is selected,
 * checking the count again on every selection change.
 */
package com.valtarex.app.drivemap;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RowSelectionListener
    implements ListSelectionListener
{

    public void valueChanged(ListSelectionEvent event)
    {
        DrivePanel.getRemoveButton(owner).setEnabled(DrivePanel.getTable(owner).getSelectedRowCount() > 0);
    }

    final DrivePanel owner;

    RowSelectionListener(DrivePanel owner)
    {
        this.owner = owner;
    }
}
