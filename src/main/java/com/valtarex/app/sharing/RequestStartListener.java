/*
 * Routes an action event to the static SharingRequest.startCountdown together with the owning
 * request, holding no state besides that reference.
 */
package com.valtarex.app.sharing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RequestStartListener implements ActionListener {
  final SharingRequest owner;

  RequestStartListener(SharingRequest owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    SharingRequest.startCountdown(this.owner, e);
  }
}
