/*
 * Enables the owner's mount button only when the highest selected row holds a local drive in
 * column 4 that is not a physical drive. No selection or an empty cell disables it.
 */
package com.valtarex.app.drivemap;

import com.valtarex.vm.jni.VMLocalDrive;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class DriveSelectionListener
    implements ListSelectionListener
{

    public void valueChanged(ListSelectionEvent event)
    {
        ListSelectionModel selection = (ListSelectionModel)event.getSource();
        // Only the largest selected index decides when several rows are selected; -1 means nothing
        // is selected.
        int row = selection.getMaxSelectionIndex();
        if(row > -1)
        {
            VMLocalDrive localDrive = (VMLocalDrive)DriveMapDialog.getTable(owner).getModel().getValueAt(row, 4);
            if(localDrive != null)
            {
            DriveMapDialog.getMountButton(owner).setEnabled(!localDrive.isPhysicalDrive());
            return;
            }
        }
        DriveMapDialog.getMountButton(owner).setEnabled(false);
    }

    final DriveMapDialog owner;

    DriveSelectionListener(DriveMapDialog owner)
    {
        this.owner = owner;
    }
}
