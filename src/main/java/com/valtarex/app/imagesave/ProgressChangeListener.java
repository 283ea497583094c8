/*
 * A PropertyChangeListener that passes every property change, whatever its name, to
 * ImageSaveDialog.invokeProgressChanged with the owning dialog.
 */
package com.valtarex.app.imagesave;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ProgressChangeListener implements PropertyChangeListener {
    final ImageSaveDialog owner;

    ProgressChangeListener(ImageSaveDialog owner) {
        this.owner = owner;
    }

    public void propertyChange(PropertyChangeEvent event) {
        ImageSaveDialog.invokeProgressChanged(this.owner, event);
    }
}
