/*
 * An ActionListener that hands each event, with its owning dialog, to
 * ImageSaveDialog.invokeCancel; it keeps no other state.
 */
package com.valtarex.app.imagesave;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {
    final ImageSaveDialog owner;

    CancelListener(ImageSaveDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        ImageSaveDialog.invokeCancel(this.owner, event);
    }
}
