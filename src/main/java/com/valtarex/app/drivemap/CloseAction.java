/*
 * Swing action whose label comes from Resources; it hides the owning PathDialog's dialog and then
 * disposes it.
 */
package com.valtarex.app.drivemap;

import com.valtarex.util.Resources;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseAction extends AbstractAction
{

    public CloseAction(PathDialog owner)
    {
        super(Resources.getString(closeLabel));
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        // Hiding first takes the window off screen. Dispose then frees its native resources, and a
        // later setVisible(true) would rebuild them.
        owner.dialog.setVisible(false);
        owner.dialog.dispose();
    }

    final PathDialog owner;
    /**
     * Resource key for the button label. It is set once by the static block, before any
     * constructor can use it.
     */
    private static final String closeLabel;
    static 
    {
        // decode the obfuscated label (XOR with a five-byte key)
        char chars[] = "".toCharArray();
        int length = chars.length;
        int pos = 0;
        while (pos < length)
        {
            char c = chars[pos];
            byte key;
            switch(pos % 5)
            {
            case 1: // '\001'
                key = 11;
                break;

            case 2: // '\002'
                key = 96;
                break;

            case 3: // '\003'
                key = 57;
                break;

            case 0: // '\0'
                key = 9;
                break;

            default:
                key = 61;
                break;
            }
            chars[pos] = (char)(c ^ key);
            pos++;
        }
        closeLabel = (new String(chars)).intern();
    }
}
