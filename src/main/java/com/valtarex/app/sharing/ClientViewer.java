/*
 * Holds the main viewer window that sharing dialogs are placed over, and reports the result of a
 * transfer as a notice owned by that window.
 */
package com.valtarex.app.sharing;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import com.valtarex.client.viewer.ViewerWindow;
import com.valtarex.protocol.sharing.SharingResponse;
import com.valtarex.util.Resources;
import com.valtarex.util.TextFormatter;

// The client's viewer of the main window: it tells the user how a shared session's transfer went.
public class ClientViewer {
  private final ViewerWindow window;

  public ClientViewer(ViewerWindow window) {
    this.window = window;
  }

  public ViewerWindow getActiveWindow() {
    return this.window;
  }

  // Shows, without blocking, whether the transfer connected (information) or not (warning).
  public void onSharingResponse(int requestId, SharingResponse status) {
    String text;
    int kind;
    // The status's ordinal is looked up in SharingStatusMap; a mapped value other than 1 or 2
    // returns without showing anything.
    switch (SharingStatusMap.statusOrdinals[status.ordinal()]) {
      case 1:
        text = Resources.getString("Shared session {0} is connected.");
        kind = JOptionPane.INFORMATION_MESSAGE;
        break;
      case 2:
        text = Resources.getString("Shared session {0} could not be reached.");
        kind = JOptionPane.WARNING_MESSAGE;
        break;
      default:
        return;
    }
    // The id is passed as text so that MessageFormat does not group its digits, and 1234 shows as
    // 1234 rather than 1,234.
    JOptionPane pane = new JOptionPane(TextFormatter.format(text, String.valueOf(requestId)), kind);
    JDialog dialog = pane.createDialog(this.window, Resources.getString("Session sharing"));
    // createDialog returns a modal dialog; turning modality off lets setVisible return at once
    // instead of blocking the caller.
    dialog.setModal(false);
    dialog.setVisible(true);
  }
}
