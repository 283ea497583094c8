/*
 * Tests sharing requests and file transfers announced by the appliance. feed runs an
 * ApplianceConsole over the given lines against the host's UISession, and answers sent back are
 * written to out. The SharingSessionManager, built on the same host, keeps one session per id from
 * each request_start or transfer_start. The tests wait for the event thread with empty
 * invokeAndWait calls, poll with await for up to about 5 s, and find message dialogs by scanning
 * every window. After each test all windows are disposed.
 */
package com.valtarex.app.sharing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.valtarex.app.settings.ConnectionHost;
import com.valtarex.app.settings.ConsoleSession;
import com.valtarex.app.settings.UISession;
import com.valtarex.appliance.ApplianceConsole;
import com.valtarex.client.viewer.ViewerWindow;

class SessionSharingTest {
  // The application's part: one UI session, one client viewer of the main window.
  static class Host implements ConnectionHost {
    /**
     * This UISession is the one the console writes to and the manager reads from.
     */
    final UISession ui = new UISession();
    final ClientViewer viewer = new ClientViewer(new ViewerWindow("main"));
    public ClientViewer getClientViewer() { return viewer; }
    public UISession getUISession() { return ui; }
    public void prepareSharing() { }
    public ConsoleSession getSession() { return new ConsoleSession(); }
  }

  final Host host = new Host();
  /**
   * Field initialisers run in order, so host exists before the manager is built on it.
   */
  final SharingSessionManager manager = new SharingSessionManager(host);
  final ByteArrayOutputStream out = new ByteArrayOutputStream();

  void feed(String lines) {
    // run reads on the caller's thread until the input ends, so every line is handled before feed
    // returns.
    new ApplianceConsole(host.ui, new ByteArrayInputStream(lines.getBytes()), new PrintStream(out, true)).run();
  }

  /**
   * An empty runnable here just waits until everything already queued on the event thread has run.
   */
  static void onEdt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  static void await(BooleanSupplier condition) throws Exception {
    // Up to 50 tries of 100 ms; the final assert fails if the condition never became true.
    for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
      Thread.sleep(100);
    }
    assertTrue(condition.getAsBoolean());
  }

  /**
   * Returns the message type of the first showing JOptionPane, or -1 if none is showing.
   */
  static int shownMessageType() {
    for (Window w : Window.getWindows()) {
      if (w.isShowing() && w instanceof JDialog d && d.getContentPane().getComponentCount() > 0
          && d.getContentPane().getComponent(0) instanceof JOptionPane pane) {
        return pane.getMessageType();
      }
    }
    return -1;
  }

  @AfterEach
  void closeWindows() throws Exception {
    onEdt(() -> { for (Window w : Window.getWindows()) w.dispose(); });
  }

  @Test
  void requestCountsDownThenTheOwnersAnswerGoesToTheAppliance() throws Exception {
    feed("request_start 3 127.0.0.1 desk 1 false cvor\n");
    SharingRequest request = (SharingRequest) SharingSessionManager.getSessions(manager).get(3);
    onEdt(() -> { });
    assertTrue(request.notice.isShowing());
    await(() -> !SharingRequest.isCounting(request)); // the first tick showed the countdown
    // Setting remaining to 0 ends the countdown without waiting for it.
    request.remaining = 0;
    await(() -> request.prompt.dialog.isShowing());
    SharingPromptDialog dialog = request.prompt.dialog;
    // remember, then view: the dialog disables remember, so it is not sent
    onEdt(() -> { dialog.rememberCheck.doClick(); dialog.viewRadio.doClick(); dialog.okButton.doClick(); });
    assertEquals("accept 3 2 false", out.toString().trim());
    assertFalse(request.notice.isShowing());
  }

  @Test
  void cancelRejectsAndRememberCountsWithControl() throws Exception {
    feed("request_start 4 h s 1 false cvr\nrequest_start 5 h s 1 false cvr\n");
    SharingRequest first = (SharingRequest) SharingSessionManager.getSessions(manager).get(4);
    SharingRequest second = (SharingRequest) SharingSessionManager.getSessions(manager).get(5);
    onEdt(() -> {
      first.prompt.dialog.rememberCheck.doClick();
      first.prompt.dialog.okButton.doClick();
      second.prompt.dialog.cancelButton.doClick();
    });
    // Only the answer to request 4 carries true, from its remember box; the cancelled request 5
    // sends just reject with its id.
    assertEquals("accept 4 1 true" + System.lineSeparator() + "reject 5", out.toString().trim());
  }

  @Test
  void autoAcceptAnswersAtOnceAndAStopClosesTheRequest() throws Exception {
    feed("request_start 6 h s 3 true o\nrequest_start 7 h s 1 false cv\n");
    SharingRequest request = (SharingRequest) SharingSessionManager.getSessions(manager).get(7);
    onEdt(() -> { });
    // Request 6 was answered at once with no dialog, while request 7 is still waiting.
    assertEquals("accept 6 3 false", out.toString().trim());
    assertTrue(request.notice.isShowing());
    // request_stop closes the notice of request 7 and removes its session.
    feed("request_stop 7\n");
    onEdt(() -> { });
    assertFalse(request.notice.isShowing());
    assertFalse(SharingSessionManager.getSessions(manager).containsKey(7));
  }

  @Test
  void transferConnectsAndClosesWhenItsConnectionEnds() throws Exception {
    // Port 0 picks any free port on the loopback address; the backlog of one is enough for the one
    // connection.
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      FileTransfer[] transfer = new FileTransfer[1];
      onEdt(() -> { // the transfer connects on the event thread, after this
        feed("transfer_start 8 127.0.0.1 " + server.getLocalPort() + "\n");
        transfer[0] = (FileTransfer) SharingSessionManager.getSessions(manager).get(8);
      });
      // This second wait lets the connection queued by the first task run before the checks.
      onEdt(() -> { });
      assertEquals(JOptionPane.INFORMATION_MESSAGE, shownMessageType());
      assertTrue(transfer[0].window.isShowing());
      // The far side writes 100 bytes and closes; the end of the connection is what closes the
      // transfer window.
      try (Socket far = server.accept()) {
        far.getOutputStream().write(new byte[100]);
      }
      await(() -> !transfer[0].window.isShowing());
    }
  }

  @Test
  void transferToAClosedPortIsRejected() throws Exception {
    int port;
    // The port is read and the server is closed, so nothing listens there when the transfer tries
    // to connect.
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      port = server.getLocalPort();
    }
    feed("transfer_start 9 127.0.0.1 " + port + "\n");
    onEdt(() -> { });
    assertEquals(JOptionPane.WARNING_MESSAGE, shownMessageType());
  }
}
