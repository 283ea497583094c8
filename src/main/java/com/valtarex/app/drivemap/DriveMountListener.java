/*
 * Handles a change of the drive-list property. It maps each table row that is marked for mapping
 * but not mounted onto a free remote drive of a fitting type. It can then map the owner's local
 * path as a read-only drive, refresh the table and report failures. Calls that arrive while
 * owner.mounting is set return at once, and the method stores that same property several times
 * while the flag is set. Remote drives mapped in this pass are collected so no second row receives
 * them. A mapLocalDrive result of -1000 counts as success; any other result is rolled back and
 * passed to DriveMapDialog.recordMapping.
 */
package com.valtarex.app.drivemap;

import com.valtarex.util.Resources;
import com.valtarex.common.PropertyStore;
import com.valtarex.util.log.Logger;
import com.valtarex.vm.jni.VMDriveList;
import com.valtarex.vm.jni.VMLocalDrive;
import com.valtarex.vm.jni.VMRemoteDrive;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JTable;

class DriveMountListener
    implements PropertyChangeListener
{

    public void propertyChange(PropertyChangeEvent event)
    {
        // Only the drive-list property, the third strings entry compared ignoring case, is
        // handled, and only when no mapping pass is running.
        if(!event.getPropertyName().equalsIgnoreCase(strings[2]) || owner.mounting)
            return;
        // This flag and the menu's in-progress state are set before any work and cleared only at
        // the end of the method.
        owner.mounting = true;
        owner.menuHost.getVMMenuHandler().setMappingInProgress(true);
        // The list is read fresh from the store and replaces owner.driveList, which
        // DriveCellRenderer also reads.
        owner.driveList = (VMDriveList)PropertyStore.getProperty(strings[2]);
        int rowCount = owner.driveTable.getRowCount();
        int remoteCount = owner.driveList.getNumRemoteDrives();
        Logger.info(strings[3], strings[1]);
        // Every candidate search below skips drives in this list as well as drives already mapped
        // locally.
        ArrayList mappedDrives = new ArrayList();
        for(int row = 0; row < rowCount; row++)
        {
            // Column 4 of each row holds the VMLocalDrive and column 1 holds a Boolean read-only
            // flag.
            VMLocalDrive localDrive = (VMLocalDrive)owner.driveTable.getValueAt(row, 4);
            boolean readOnly = ((Boolean)owner.driveTable.getValueAt(row, 1)).booleanValue();
            if(localDrive.isMarkedForMapping() && !localDrive.isMounted())
            {
                VMRemoteDrive remoteDrive = null;
                // Local types 4 and 6 first try only a free remote drive of type 4. The general
                // search below would also accept type 1 for them.
                if(localDrive.getLocalDriveType() == 4 || localDrive.getLocalDriveType() == 6)
                {
                    for(int index = 0; index < remoteCount; index++)
                    {
                        VMRemoteDrive candidate = owner.driveList.getRemoteDrive(index);
                        if(mappedDrives.indexOf(candidate) == -1 && !candidate.isMappedLocally() && candidate.getRemoteDriveType() == 4)
                        {
                            remoteDrive = candidate;
                            break;
                        }
                    }

                }
                if(remoteDrive != null)
                {
                    localDrive.setMounted(true);
                    remoteDrive.setLocalDriveId(localDrive.getDriveID());
                    PropertyStore.setProperty(strings[2], owner.driveList);
                    // The mounted flag and the remote link are set and published before the call,
                    // so the stored list already shows the mapping while it runs.
                    int result = DriveMapDialog.driveMapper.mapLocalDrive(remoteDrive.getDriveID(), localDrive.getDriveID(), readOnly);
                    // On -1000 the remote drive is claimed and the row is finished, skipping the
                    // general search.
                    if(result == -1000)
                    {
                        mappedDrives.add(remoteDrive);
                        continue;
                    }
                    else
                    {
                        // On failure the mounted flag and the remote link (set to -1) are reverted
                        // and republished, and the code is recorded for this row. Clearing
                        // remoteDrive lets the general search start fresh.
                        localDrive.setMounted(false);
                        remoteDrive.setLocalDriveId(-1);
                        PropertyStore.setProperty(strings[2], owner.driveList);
                        DriveMapDialog.recordMapping(owner, row, localDrive, remoteDrive.getRemoteDriveType(), result);
                        remoteDrive = null;
                    }
                }
                // pick the first free remote drive whose type suits the local drive
                for(int index = 0; index < remoteCount; index++)
                {
                    VMRemoteDrive candidate = owner.driveList.getRemoteDrive(index);
                    if(mappedDrives.indexOf(candidate) == -1 && !candidate.isMappedLocally())
                    {
                        // Type pairing: local 1 or 7 takes remote 1; local 4 or 6 takes remote 4
                        // or 1; local 2 or 5 takes remote 2; any other local type matches nothing.
                        // For example, a type-6 local drive facing free remotes of types 2 and
                        // then 1 skips the 2 and takes the 1.
                        switch(localDrive.getLocalDriveType())
                        {
                        case 1:
                        case 7:
                            if(candidate.getRemoteDriveType() == 1)
                                remoteDrive = candidate;
                            break;

                        case 4:
                        case 6:
                            if(candidate.getRemoteDriveType() == 4 || candidate.getRemoteDriveType() == 1)
                                remoteDrive = candidate;
                            break;

                        case 2:
                        case 5:
                            if(candidate.getRemoteDriveType() == 2)
                                remoteDrive = candidate;
                            break;
                        }
                        if(remoteDrive != null)
                            break;
                    }
                }

                // This repeats the publish, map, and roll-back-on-failure steps of the preferred
                // attempt, with -1000 again meaning success.
                if(remoteDrive != null && !localDrive.isMounted())
                {
                    remoteDrive.setLocalDriveId(localDrive.getDriveID());
                    PropertyStore.setProperty(strings[2], owner.driveList);
                    localDrive.setMounted(true);
                    int result = DriveMapDialog.driveMapper.mapLocalDrive(remoteDrive.getDriveID(), localDrive.getDriveID(), readOnly);
                    if(result == -1000)
                        mappedDrives.add(remoteDrive);
                    else
                    {
                        localDrive.setMounted(false);
                        remoteDrive.setLocalDriveId(-1);
                        PropertyStore.setProperty(strings[2], owner.driveList);
                        DriveMapDialog.recordMapping(owner, row, localDrive, remoteDrive.getRemoteDriveType(), result);
                    }
                }
            }
        }

        // Once at least one drive is mapped, the listener unregisters itself, so this instance
        // handles no later drive-list changes, and the menu's unmount-all entry is enabled.
        if(!mappedDrives.isEmpty())
        {
            PropertyStore.removePropertyChangeListener(this);
            owner.menuHost.setDROCUnmountAllFromMenu(true);
        }
        // A non-empty local path reuses the local drive already known for it or creates one. If
        // creation returns a negative value, pathDrive stays null and no mapping is tried.
        if(DriveMapDialog.getLocalPath(owner).length() > 0)
        {
            VMLocalDrive pathDrive = null;
            int localDriveType = 7;
            if(owner.driveList.getLocalDriveByPath(DriveMapDialog.getLocalPath(owner)) == -1)
            {
                if(DriveMapDialog.driveMapper.createLocalDrive(DriveMapDialog.getLocalPath(owner)) > -1)
                {
                    pathDrive = DriveMapDialog.driveMapper.getLocalDriveObject(DriveMapDialog.getLocalPath(owner));
                    localDriveType = pathDrive.getLocalDriveType();
                }
            } else
            {
                pathDrive = DriveMapDialog.driveMapper.getLocalDriveObject(DriveMapDialog.getLocalPath(owner));
                localDriveType = pathDrive.getLocalDriveType();
            }
            VMRemoteDrive pathRemoteDrive = null;
            int remoteId = -1;
            // Only the first free remote drive counts. Its ID is used only if its type is 1. For
            // example, free remotes of types 2 and then 1 give remoteId -1, because the type-2
            // entry ends the loop.
            for(int index = 0; index < remoteCount; index++)
            {
                pathRemoteDrive = owner.driveList.getRemoteDrive(index);
                if(mappedDrives.indexOf(pathRemoteDrive) == -1 && !pathRemoteDrive.isMappedLocally())
                {
                    if(pathRemoteDrive.getRemoteDriveType() != 1)
                        break;
                    remoteId = pathRemoteDrive.getDriveID();
                    break;
                }
            }

            // The path is mapped read-only. On success the image is registered with the menu under
            // the dialog's drive label and the path is cleared so a later pass skips it. Any
            // failure, including no local drive or no suitable remote, only sets the
            // pending-message flag.
            if(pathDrive != null && remoteId != -1 && DriveMapDialog.driveMapper.mapLocalDrive(remoteId, pathDrive.getDriveID(), true) == -1000)
            {
                pathRemoteDrive.setLocalDriveId(pathDrive.getDriveID());
                owner.menuHost.getVMMenuHandler().addMappedImage(DriveMapDialog.getLocalPath(owner), DriveMapDialog.getDriveLabel(owner));
                DriveMapDialog.setLocalPath(owner, "");
                mappedDrives.add(pathRemoteDrive);
            } else
            {
                DriveMapDialog.setMessagePending(owner, true);
            }
        }
        // The refresh runs after all attempts, so the table shows the final mounted state.
        owner.refresh();
        DriveMapDialog.getTable(owner).setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        DriveMapDialog.getTable(owner).invalidate();
        if(DriveMapDialog.isMessagePending(owner))
        {
            // This message dialog is modal. owner.mounting stays set until it is dismissed, so
            // drive-list changes in that time are ignored.
            JOptionPane.showMessageDialog(null, Resources.getString(strings[0]));
            DriveMapDialog.setMessagePending(owner, false);
        }
        owner.mounting = false;
        owner.menuHost.getVMMenuHandler().setMappingInProgress(false);
    }

    final DriveMapDialog owner;

    DriveMountListener(DriveMapDialog owner)
    {
        this.owner = owner;
    }

    /**
     * Four strings from the static block: index 0 is the failure message key, indexes 1 and 3 go
     * to Logger.info, and index 2 is the drive-list property key.
     */
    private static final String strings[];
    static 
    {
        String decoded[] = new String[4];
        // decode the obfuscated string table (XOR with a five-byte key)
        {
            char chars[] = "".toCharArray();
            int length = chars.length;
            int pos = 0;
            while (pos < length)
            {
                char c = chars[pos];
                byte key;
                switch(pos % 5)
                {
                case 0: // '\0'
                    key = 44;
                    break;

                case 1: // '\001'
                    key = 86;
                    break;

                case 2: // '\002'
                    key = 2;
                    break;

                case 3: // '\003'
                    key = 15;
                    break;

                default:
                    key = 117;
                    break;
                }
                chars[pos] = (char)(c ^ key);
                pos++;
            }
            decoded[0] = (new String(chars)).intern();
        }
        {
            char chars[] = "".toCharArray();
            int length = chars.length;
            int pos = 0;
            while (pos < length)
            {
                char c = chars[pos];
                byte key;
                switch(pos % 5)
                {
                case 0: // '\0'
                    key = 44;
                    break;

                case 1: // '\001'
                    key = 86;
                    break;

                case 2: // '\002'
                    key = 2;
                    break;

                case 3: // '\003'
                    key = 15;
                    break;

                default:
                    key = 117;
                    break;
                }
                chars[pos] = (char)(c ^ key);
                pos++;
            }
            decoded[1] = (new String(chars)).intern();
        }
        {
            char chars[] = "".toCharArray();
            int length = chars.length;
            int pos = 0;
            while (pos < length)
            {
                char c = chars[pos];
                byte key;
                switch(pos % 5)
                {
                case 0: // '\0'
                    key = 44;
                    break;

                case 1: // '\001'
                    key = 86;
                    break;

                case 2: // '\002'
                    key = 2;
                    break;

                case 3: // '\003'
                    key = 15;
                    break;

                default:
                    key = 117;
                    break;
                }
                chars[pos] = (char)(c ^ key);
                pos++;
            }
            decoded[2] = (new String(chars)).intern();
        }
        {
            char chars[] = "".toCharArray();
            int length = chars.length;
            int pos = 0;
            while (pos < length)
            {
                char c = chars[pos];
                byte key;
                switch(pos % 5)
                {
                case 0: // '\0'
                    key = 44;
                    break;

                case 1: // '\001'
                    key = 86;
                    break;

                case 2: // '\002'
                    key = 2;
                    break;

                case 3: // '\003'
                    key = 15;
                    break;

                default:
                    key = 117;
                    break;
                }
                chars[pos] = (char)(c ^ key);
                pos++;
            }
            decoded[3] = (new String(chars)).intern();
        }
        strings = decoded;
    }

}
