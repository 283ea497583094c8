/*
 * Forwards a click on the dialog's Cancel button to SharingPromptDialog.closeDialog, which hides
 * and disposes the dialog without marking it accepted.
 */
package com.valtarex.app.sharing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener {
  final SharingPromptDialog dialog;

  CancelButtonListener(SharingPromptDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    this.dialog.closeDialog(e);
  }
}
