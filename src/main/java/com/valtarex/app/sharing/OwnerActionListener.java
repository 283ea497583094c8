/*
 * Turns an action event into a call to the static SharingOwner.handleAction, passing the owning
 * SharingOwner and the event unchanged.
 */
package com.valtarex.app.sharing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerActionListener implements ActionListener {
  final SharingOwner owner;

  OwnerActionListener(SharingOwner owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    SharingOwner.handleAction(this.owner, e);
  }
}
