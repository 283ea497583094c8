/*
 * Routes an action event to the static SharingRequest.stopCountdown together with the owning
 * request, holding no state besides that reference.
 */
package com.valtarex.app.sharing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RequestStopListener implements ActionListener {
  final SharingRequest owner;

  RequestStopListener(SharingRequest owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    SharingRequest.stopCountdown(this.owner, e);
  }
}
