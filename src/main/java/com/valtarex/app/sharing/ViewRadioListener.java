/*
 * Forwards a click on the view radio button to SharingPromptDialog.disableRememberForView, which
 * disables the remember checkbox only while it is visible.
 */
package com.valtarex.app.sharing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewRadioListener implements ActionListener {
  final SharingPromptDialog dialog;

  ViewRadioListener(SharingPromptDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    this.dialog.disableRememberForView(e);
  }
}
