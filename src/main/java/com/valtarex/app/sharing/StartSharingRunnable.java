/*
 * Carries the arguments of a sharing-request start callback to the Swing event thread, where it
 * calls SharingRequest.start with them in the same order. It holds no other state and does nothing
 * else.
 */
package com.valtarex.app.sharing;

import com.valtarex.protocol.sharing.SharingOptions;

class StartSharingRunnable implements Runnable {
  final SharingRequest owner;
  final int requestId;
  final String host;
  final String sessionName;
  final int mode;
  final SharingOptions options;
  final boolean autoAccept;
  final SharingSessionManager manager;

  StartSharingRunnable(SharingSessionManager manager, SharingRequest owner, int requestId, String host, String sessionName, int mode, SharingOptions options, boolean autoAccept) {
    this.manager = manager;
    this.owner = owner;
    this.requestId = requestId;
    this.host = host;
    this.sessionName = sessionName;
    this.mode = mode;
    this.options = options;
    this.autoAccept = autoAccept;
  }

  public void run() {
    // By the time this runs, onRequestStart has already stored the request in the manager's map,
    // so a stop for this id can reach it even before start is called.
    this.owner.start(this.requestId, this.host, this.sessionName, this.mode, this.options, this.autoAccept);
  }
}
