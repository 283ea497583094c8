/*
 * Makes the title-bar close of the image save dialog run the dialog's cancel step with no event,
 * then the dialog's own cancel method, in that order.
 */
package com.valtarex.app.imagesave;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** The window's close button ends the dialog like Cancel; a bound SourceHandler drops its image. */
class WindowCloseListener extends WindowAdapter {
    final ImageSaveDialog owner;

    WindowCloseListener(ImageSaveDialog owner) {
        this.owner = owner;
    }

    public void windowClosing(WindowEvent event) {
        ImageSaveDialog.invokeCancel(this.owner, null);
        this.owner.cancel();
    }
}
