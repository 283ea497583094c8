/*
 * Ties a SharingPromptDialog to its SharingRequest. handleAction answers the request according to
 * which button was the event's source, and setPromptVisible shows the dialog, or closes it for
 * good, on the event thread. The dialog's options come straight from the request's SharingOptions.
 */
package com.valtarex.app.sharing;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

import com.valtarex.protocol.sharing.SharingOptions;
import com.valtarex.protocol.sharing.SharingResponse;

// The session owner's answer to a sharing request, given in a SharingPromptDialog: OK accepts
// with the chosen mode (1 control, 2 view, 3 observe) and the remember flag, Cancel rejects.
public class SharingOwner {
  final SharingRequest request;
  final SharingPromptDialog dialog;
  /**
   * Once a hide sets it, a later show cannot reopen the prompt; it is read and written only inside
   * runs posted to the event thread.
   */
  private boolean closed = false;

  SharingOwner(SharingRequest request, Frame frame, SharingOptions options, String host, String sessionName) {
    this.request = request;
    this.dialog = new SharingPromptDialog(frame, options.allowControl, options.allowView, options.allowObserve, options.allowRemember, sessionName, host);
    // Added after the dialog's own listeners, so these run first, before the dialog closes.
    this.dialog.okButton.addActionListener(new OwnerActionListener(this));
    this.dialog.cancelButton.addActionListener(new OwnerActionListener(this));
  }

  // Shows the prompt, or closes it for good; done on the event thread.
  void setPromptVisible(boolean visible) {
    // Posted runs keep their order, so a show queued after a hide finds closed set and does
    // nothing.
    SwingUtilities.invokeLater(() -> {
      if (!visible) {
        this.closed = true;
        this.dialog.dispose();
      } else if (!this.closed) {
        this.dialog.setVisible(true);
      }
    });
  }

  static void handleAction(SharingOwner owner, ActionEvent e) {
    // Any source other than OK, which here means Cancel, rejects with mode 0 and no remember.
    if (e.getSource() == owner.dialog.okButton) {
      // The dialog disables the remember box for view and observe: then it does not count.
      boolean remember = owner.dialog.isRemembered() && owner.dialog.rememberCheck.isEnabled();
      // answer sends the reply and closes the request, and that close hides this prompt for good
      // through setPromptVisible(false).
      owner.request.answer(SharingResponse.SHARING_ACCEPT, owner.dialog.getSelectedMode(), remember);
    } else {
      owner.request.answer(SharingResponse.SHARING_REJECT, 0, false);
    }
  }
}
