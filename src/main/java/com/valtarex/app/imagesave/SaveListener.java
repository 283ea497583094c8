/*
 * Turns a click on the image save dialog's save button into a save call on that dialog, but only
 * while the button has no Action set.
 */
package com.valtarex.app.imagesave;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveListener implements ActionListener {
    final ImageSaveDialog owner;

    SaveListener(ImageSaveDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        // once the save button carries the SaveAction, a click closes the dialog instead
        if (ImageSaveDialog.accessSaveButton(this.owner).getAction() == null) {
            ImageSaveDialog.invokeSave(this.owner, event);
        }
    }
}
