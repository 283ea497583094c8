/*
 * An ActionListener that hands each event, with its owning dialog, to
 * ImageSaveDialog.invokeBrowseTarget; it keeps no other state.
 */
package com.valtarex.app.imagesave;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseTargetListener implements ActionListener {
    final ImageSaveDialog owner;

    BrowseTargetListener(ImageSaveDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        ImageSaveDialog.invokeBrowseTarget(this.owner, event);
    }
}
