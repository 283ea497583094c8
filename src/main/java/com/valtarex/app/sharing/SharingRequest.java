/*
 * Drives one incoming sharing request. When autoAccept is set, start accepts at once; otherwise it
 * builds the owner's prompt and a notice window and starts a countdown on a daemon timer. setState
 * is the one place that moves between the numbered states: it cancels the timer on leaving state 1
 * and enables only the button that fits the new state, and once state 3 is reached no later call
 * changes anything. answer sends the reply through the UI session and then closes. stop closes a
 * withdrawn request on the event thread.
 */
package com.valtarex.app.sharing;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Timer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.valtarex.app.settings.ConnectionHost;
import com.valtarex.protocol.sharing.SharingOptions;
import com.valtarex.protocol.sharing.SharingResponse;
import com.valtarex.util.Resources;
import com.valtarex.util.TextFormatter;

// One incoming request to share the session. A notice shows it and counts down once a second
// (CountdownTask); when the count runs out the owner's prompt opens. The notice's buttons stop
// and start the countdown again. States: 0 stopped, 1 counting, 2 prompted, 3 closed.
public class SharingRequest {
  /**
   * Length of one countdown, at one tick per second.
   */
  static final int COUNTDOWN_SECONDS = 10;

  private final ConnectionHost viewer;
  /**
   * Seconds left; every startCountdown resets it to the full length.
   */
  volatile int remaining = COUNTDOWN_SECONDS;
  /**
   * Stays null for an auto-accepted request, and so does notice; close checks both.
   */
  SharingOwner prompt;
  JDialog notice;
  private final JLabel countdownLabel = new JLabel();
  private final JButton startButton = new JButton(Resources.getString("Start countdown"));
  private final JButton stopButton = new JButton(Resources.getString("Stop countdown"));
  private Timer timer;
  private volatile boolean counting;
  /**
   * Starts at 0; the startCountdown at the end of start moves it to 1.
   */
  private volatile int state;
  private int requestId;
  private String host;
  private String sessionName;

  public SharingRequest(ConnectionHost viewer) {
    this.viewer = viewer;
  }

  // Runs on the event thread.
  public void start(int requestId, String host, String sessionName, int mode, SharingOptions options, boolean autoAccept) {
    this.requestId = requestId;
    this.host = host;
    this.sessionName = sessionName;
    // An auto-accepted request builds no windows and never counts down.
    if (autoAccept) {
      answer(SharingResponse.SHARING_ACCEPT, mode, false);
      return;
    }
    this.prompt = new SharingOwner(this, this.viewer.getClientViewer().getActiveWindow(), options, host, sessionName);

    this.notice = new JDialog(this.viewer.getClientViewer().getActiveWindow(), Resources.getString("Sharing request"), false);
    this.countdownLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    this.startButton.addActionListener(new RequestStartListener(this));
    this.stopButton.addActionListener(new RequestStopListener(this));
    JPanel buttons = new JPanel(new FlowLayout());
    buttons.add(this.startButton);
    buttons.add(this.stopButton);
    this.notice.getContentPane().add(this.countdownLabel, "Center");
    this.notice.getContentPane().add(buttons, "South");
    // The first text shows the full ten seconds before any tick.
    this.countdownLabel.setText(countdownText(this));
    this.notice.pack();
    this.notice.setLocationRelativeTo(this.notice.getOwner());
    this.notice.setVisible(true);

    // startCountdown ignores its event argument.
    startCountdown(this, null);
  }

  // The appliance withdrew the request; closed on the event thread, after start.
  public void stop() {
    SwingUtilities.invokeLater(this::close);
  }

  // The owner's answer goes back to the appliance, and the request is done.
  void answer(SharingResponse response, int mode, boolean remember) {
    this.viewer.getUISession().answerSharing(this.requestId, response, mode, remember);
    // close disposes the prompt and the notice and cancels the timer.
    close();
  }

  private void close() {
    // State 3 comes first, so the timer is cancelled and both buttons are disabled before the
    // windows go.
    setState(this, 3);
    if (this.prompt != null) {
      this.prompt.setPromptVisible(false);
    }
    if (this.notice != null) {
      this.notice.dispose();
    }
  }

  static String countdownText(SharingRequest owner) {
    // With host pc1, session main and 10 seconds left, the untranslated text reads "pc1 asks to
    // share session main; the prompt opens after a countdown of 10 seconds."
    return TextFormatter.format(Resources.getString("{0} asks to share session {1}; the prompt opens after a countdown of {2} seconds."),
        owner.host, owner.sessionName, owner.remaining);
  }

  static boolean isCounting(SharingRequest owner) {
    return owner.counting;
  }

  static JLabel label(SharingRequest owner) {
    return owner.countdownLabel;
  }

  static void setCounting(SharingRequest owner, boolean counting) {
    owner.counting = counting;
  }

  // Any state but counting ends the countdown; a closed request stays closed.
  static synchronized void setState(SharingRequest owner, int state) {
    if (owner.state == 3) {
      return;
    }
    owner.state = state;
    // Leaving state 1 cancels the timer and drops it, so a later startCountdown creates a new
    // Timer; a cancelled Timer cannot be scheduled again.
    if (state != 1 && owner.timer != null) {
      owner.timer.cancel();
      owner.timer = null;
    }
    // Start is usable only when the countdown is stopped and Stop only while it counts; states 2
    // and 3 disable both.
    owner.startButton.setEnabled(state == 0);
    owner.stopButton.setEnabled(state == 1);
  }

  // Starts the countdown from its full length; the next tick shows it.
  static synchronized void startCountdown(SharingRequest owner, ActionEvent e) {
    // Holds the same class-wide lock as setState, so a start and a stop from different threads
    // cannot interleave; the nested setState call re-enters that lock.
    setState(owner, 1);
    owner.remaining = COUNTDOWN_SECONDS;
    owner.counting = true;
    // A daemon timer, so it does not keep the JVM alive. The first run happens at once and the
    // next ones every 1000 ms.
    owner.timer = new Timer("sharing-countdown", true);
    owner.timer.schedule(new CountdownTask(owner), 0, 1000);
  }

  static synchronized void stopCountdown(SharingRequest owner, ActionEvent e) {
    // State 0 cancels the timer and enables Start again.
    setState(owner, 0);
    owner.countdownLabel.setText(Resources.getString("The countdown is stopped."));
  }
}
