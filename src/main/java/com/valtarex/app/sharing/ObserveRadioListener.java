/*
 * Forwards a click on the observe radio button to SharingPromptDialog.disableRememberForObserve,
 * which disables the remember checkbox only while it is visible.
 */
package com.valtarex.app.sharing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ObserveRadioListener implements ActionListener {
  final SharingPromptDialog dialog;

  ObserveRadioListener(SharingPromptDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    this.dialog.disableRememberForObserve(e);
  }
}
