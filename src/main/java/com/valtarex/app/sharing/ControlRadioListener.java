/*
 * Forwards a click on the control radio button to SharingPromptDialog.enableRemember, which
 * enables the remember checkbox only while that checkbox is visible.
 */
package com.valtarex.app.sharing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlRadioListener implements ActionListener {
  final SharingPromptDialog dialog;

  ControlRadioListener(SharingPromptDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    this.dialog.enableRemember(e);
  }
}
