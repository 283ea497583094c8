/*
 * Runnable wrapper that calls the static FileTransfer.begin on its owner when run.
 */
package com.valtarex.app.sharing;

class SessionRunnable implements Runnable {
  final FileTransfer owner;

  SessionRunnable(FileTransfer owner) {
    this.owner = owner;
  }

  public void run() {
    FileTransfer.begin(this.owner);
  }
}
