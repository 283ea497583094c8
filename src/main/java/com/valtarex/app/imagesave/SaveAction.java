/*
 * Takes the dialog's saveButtonText as its name; firing it calls the owner's finish with 0 and
 * does nothing else.
 */
package com.valtarex.app.imagesave;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Set on the save button once the image is written: the button then closes the dialog. */
class SaveAction extends AbstractAction {
    final ImageSaveDialog owner;

    SaveAction(ImageSaveDialog owner) {
        super(ImageSaveDialog.saveButtonText);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        this.owner.finish(0);
    }
}
