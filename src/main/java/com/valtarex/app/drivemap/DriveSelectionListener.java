package com.valtarex.app.drivemap;

import com.valtarex.vm.jni.VMLocalDrive;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class DriveSelectionListener
    implements ListSelectionListener
{

    public void valueChanged(ListSelectionEvent listselectionevent)
    {
        ListSelectionModel listselectionmodel = (ListSelectionModel)listselectionevent.getSource();
        int i = listselectionmodel.getMaxSelectionIndex();
        if(i > -1)
        {
            VMLocalDrive vmlocaldrive = (VMLocalDrive)DriveMapDialog.getTable(owner).getModel().getValueAt(i, 4);
            if(vmlocaldrive != null)
            {
            DriveMapDialog.getMountButton(owner).setEnabled(!vmlocaldrive.isPhysicalDrive());
            return;
            }
        }
        DriveMapDialog.getMountButton(owner).setEnabled(false);
    }

    final DriveMapDialog owner;

    DriveSelectionListener(DriveMapDialog drivemapdialog)
    {
        owner = drivemapdialog;
    }
}
