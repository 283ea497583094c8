/*
 * An ActionListener that hands each event, with its owning dialog, to
 * ImageSaveDialog.invokeBrowseSource; it keeps no other state.
 */
package com.valtarex.app.imagesave;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseSourceListener implements ActionListener {
    final ImageSaveDialog owner;

    BrowseSourceListener(ImageSaveDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        ImageSaveDialog.invokeBrowseSource(this.owner, event);
    }
}
