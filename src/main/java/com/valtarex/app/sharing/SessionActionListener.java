/*
 * Routes an action event to the static FileTransfer.handleAction together with the owning
 * transfer, holding no state besides that reference.
 */
package com.valtarex.app.sharing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SessionActionListener implements ActionListener {
  final FileTransfer owner;

  SessionActionListener(FileTransfer owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    FileTransfer.handleAction(this.owner, e);
  }
}
