/*
 * Handles one transfer that the appliance starts. connect opens a socket with a timeout, shows a
 * small window and starts a background thread that reads from the socket and updates a byte count
 * in the window's label. stop closes the socket and disposes the window on the event thread.
 * Closing the socket also ends the reader's blocking read, after which the reader calls stop once
 * more.
 */
package com.valtarex.app.sharing;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import com.valtarex.app.settings.ConnectionHost;
import com.valtarex.protocol.sharing.SharingResponse;
import com.valtarex.util.Resources;
import com.valtarex.util.TextFormatter;

// A transfer the appliance starts: a connection to the given host and port, shown in a small
// window that counts the bytes received until the connection ends or the window is closed.
public class FileTransfer {
  /**
   * Milliseconds allowed for the socket connection to be made.
   */
  static final int CONNECT_TIMEOUT = 3000;

  private final ConnectionHost viewer;
  private final Socket socket = new Socket();
  /**
   * Null until connect succeeds; stop checks for that before disposing.
   */
  JDialog window;
  private final JLabel statusLabel = new JLabel();
  /**
   * Only the reader thread adds to it.
   */
  private long received = 0;

  public FileTransfer(ConnectionHost viewer) {
    this.viewer = viewer;
  }

  // Runs on the event thread; a transfer stopped before or while it connects is rejected.
  public SharingResponse connect(String host, int port) {
    // Blocks the calling thread for up to three seconds. A refused, unreachable or timed-out
    // connection rejects the transfer and opens no window.
    try {
      this.socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
    } catch (IOException e) {
      return SharingResponse.SHARING_REJECT;
    }

    this.window = new JDialog(this.viewer.getClientViewer().getActiveWindow(), Resources.getString("Shared session"), false);
    // The title-bar close does nothing, so disposing this window is left to stop.
    this.window.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    this.statusLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    this.statusLabel.setText(TextFormatter.format(Resources.getString("Connected to {0}:{1}"), host, String.valueOf(port)));
    JButton closeButton = new JButton(Resources.getString("Close"));
    closeButton.addActionListener(new SessionActionListener(this));
    this.window.getContentPane().add(this.statusLabel, "Center");
    this.window.getContentPane().add(closeButton, "South");
    this.window.pack();
    this.window.setLocationRelativeTo(this.window.getOwner());
    this.window.setVisible(true);

    // The socket is read on its own thread so the event thread is not blocked, and connect returns
    // accept right after starting it.
    new Thread(new SessionRunnable(this), "sharing-transfer").start();
    return SharingResponse.SHARING_ACCEPT;
  }

  // Closes the connection and its window.
  public void stop() {
    try {
      // Closing the socket makes a read blocked in begin fail, so the reader leaves its loop.
      this.socket.close();
    } catch (IOException ignored) {
    }
    // Runs on the event thread. stop can run twice, once from its caller and once more from the
    // reader as it ends, and disposing a window a second time is harmless.
    SwingUtilities.invokeLater(() -> {
      if (this.window != null) {
        this.window.dispose();
      }
    });
  }

  // The transfer session: reads what the far end sends until the connection ends.
  static void begin(FileTransfer owner) {
    byte[] buffer = new byte[8192];
    try {
      InputStream in = owner.socket.getInputStream();
      int count;
      // read returns -1 when the far end closes. An IOException, for example one caused by a local
      // close, also ends the loop; either way stop runs.
      while ((count = in.read(buffer)) != -1) {
        owner.received += count;
        // The text is fixed here, so each queued label update shows the count as it was after this
        // chunk, for example 8,192 and then 16,384.
        String text = TextFormatter.format(Resources.getString("Received {0} bytes"), owner.received);
        SwingUtilities.invokeLater(() -> owner.statusLabel.setText(text));
      }
    } catch (IOException ignored) {
    }
    owner.stop();
  }

  static void handleAction(FileTransfer owner, ActionEvent e) {
    owner.stop();
  }
}
