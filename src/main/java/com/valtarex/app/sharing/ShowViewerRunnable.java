/*
 * Runs on the Swing event thread after a transfer starts. It connects the FileTransfer to the
 * given host and port, removes the transfer's entry from the manager's session map, stores 1 in
 * settings under logKey, and reports the resulting status to the client viewer for the request id.
 */
package com.valtarex.app.sharing;

import com.valtarex.protocol.sharing.SharingResponse;
import com.valtarex.util.Settings;

class ShowViewerRunnable implements Runnable {
  final FileTransfer transfer;
  final String host;
  final int port;
  final int requestId;
  final SharingSessionManager manager;
  private static final String logKey;

  // The key is kept XOR-encoded and decoded on class load.
  static {
    // logKey is computed once when the class loads, using a five-key XOR cycle keyed by index
    // modulo 5; the scheme matches SharingPromptDialog.decode but with different keys.
    char[] chars = "".toCharArray();
    int index = 0;
    while (index < chars.length) {
      int key;
      switch (index % 5) {
        case 0:
          key = 83;
          break;
        case 1:
          key = 103;
          break;
        case 2:
          key = 107;
          break;
        case 3:
          key = 64;
          break;
        default:
          key = 106;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    }
    logKey = new String(chars).intern();
  }

  ShowViewerRunnable(SharingSessionManager manager, FileTransfer transfer, String host, int port, int requestId) {
    this.manager = manager;
    this.transfer = transfer;
    this.host = host;
    this.port = port;
    this.requestId = requestId;
  }

  public void run() {
    // The run waits for connect to return a status. The map entry is removed afterwards whatever
    // that status is, so a later stop for this id finds nothing.
    SharingResponse status = this.transfer.connect(this.host, this.port);
    SharingSessionManager.getSessions(this.manager).remove(new Integer(this.requestId));
    Settings.set(logKey, Integer.valueOf(1));
    this.manager.viewer.getClientViewer().onSharingResponse(this.requestId, status);
  }
}
