/*
 * Swing action for a PathDialog's browse button. It opens a file chooser in the directory saved in
 * the PropertyStore and offers only files and folders that MediaFileFilter accepts. On approval it
 * puts the chosen absolute path into the dialog's path field, fills the name field only if it is
 * still empty, saves the parent folder for next time and enables the OK button. It works directly
 * on the owner's dialog, fields and okButton, so these must exist before the action fires.
 */
package com.valtarex.app.drivemap;

import com.valtarex.app.media.filter.MediaFileFilter;
import com.valtarex.util.Resources;
import com.valtarex.common.PropertyStore;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class BrowseAction extends AbstractAction
{

    public BrowseAction(PathDialog owner)
    {
        // The label is looked up through Resources using the second strings entry. The static
        // block fills that entry before any constructor can run.
        super(Resources.getString(strings[1]));
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        // The first strings entry is the PropertyStore key for the last browsed folder. It is read
        // here and written again after a successful pick.
        String startDir = PropertyStore.getString(strings[0]);
        JFileChooser chooser = new JFileChooser(startDir);
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        chooser.setFileFilter(new MediaFileFilter());
        // With the accept-all filter removed, the media filter is the only choice in the chooser.
        chooser.setAcceptAllFileFilterUsed(false);
        if(chooser.showOpenDialog(owner.getFrame().getWindow()) == JFileChooser.APPROVE_OPTION)
        {
            File file = chooser.getSelectedFile();
            String parentDir = file.getParent();
            String fileName = file.getName();
            // A name the user has already typed is kept. For example, picking /img/disk.iso fills
            // an empty name field with "disk.iso".
            if(0 == owner.dialog.getNameField().getText().length())
                owner.dialog.getNameField().setText(fileName);
            // The parent folder is stored, not the file, so the next chooser opens where the last
            // pick was made. For a root selection, getParent returns null.
            PropertyStore.setString(strings[0], parentDir);
            owner.dialog.getPathField().setText(file.getAbsolutePath());
            owner.okButton.setEnabled(true);
        }
    }

    final PathDialog owner;
    /**
     * Two strings built once in the static block: index 0 is the folder property key and index 1
     * is the label resource key.
     */
    private static final String strings[];
    static 
    {
        String decoded[] = new String[2];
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
                    key = 37;
                    break;

                case 1: // '\001'
                    key = 69;
                    break;

                case 2: // '\002'
                    key = 66;
                    break;

                case 3: // '\003'
                    key = 19;
                    break;

                default:
                    key = 121;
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
                    key = 37;
                    break;

                case 1: // '\001'
                    key = 69;
                    break;

                case 2: // '\002'
                    key = 66;
                    break;

                case 3: // '\003'
                    key = 19;
                    break;

                default:
                    key = 121;
                    break;
                }
                chars[pos] = (char)(c ^ key);
                pos++;
            }
            decoded[1] = (new String(chars)).intern();
        }
        strings = decoded;
    }
}
