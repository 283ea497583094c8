/*
 * Forwards a click on the OK button to SharingPromptDialog.confirmDialog, which records acceptance
 * and then hides and disposes the dialog.
 */
package com.valtarex.app.sharing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkButtonListener implements ActionListener {
  final SharingPromptDialog dialog;

  OkButtonListener(SharingPromptDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    this.dialog.confirmDialog(e);
  }
}
