/*
 * On each timer tick for a SharingRequest, copies the pending countdown text into its label. Once
 * the remaining count drops below one, it also shows the prompt and sets the request to state 2.
 */
package com.valtarex.app.sharing;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
  final SharingRequest owner;

  CountdownTask(SharingRequest owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    String label = SharingRequest.countdownText(this.owner);

    // The label changes only when the counting flag is set, and the flag is cleared right after,
    // so each new text is applied once.
    if (SharingRequest.isCounting(this.owner)) {
      SharingRequest.label(this.owner).setText(label);

      SharingRequest.setCounting(this.owner, false);
    }

    // The check runs before the decrement, so a start value of 3 shows the prompt on the fourth
    // tick, and again on every later tick while the task stays scheduled.
    if (this.owner.remaining < 1) {
      this.owner.prompt.setPromptVisible(true);

      SharingRequest.setState(this.owner, 2);
    }

    this.owner.remaining -= 1;
  }
}
