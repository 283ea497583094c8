/*
 * Starts the client and holds what its parts share. main loads the command-line settings and
 * configures logging, then builds the main window on the event thread. Only after that does it
 * create the SharingSessionManager and the appliance thread, so clientViewer and vmController are
 * already set when those objects are made. The appliance thread reads System.in and writes
 * System.out through ApplianceConsole, while the window's close handler saves the SettingsStore
 * and ends the process. Other parts reach the shared ConsoleSession, UISession, viewer and menu
 * through the getters.
 */
package com.valtarex.app;

import com.valtarex.app.drive.DriveMappingPanel;
import com.valtarex.app.preferences.SettingsStore;
import com.valtarex.app.settings.ConnectionHost;
import com.valtarex.app.settings.ConsoleSession;
import com.valtarex.app.settings.SettingsLoader;
import com.valtarex.app.settings.UISession;
import com.valtarex.app.sharing.ClientViewer;
import com.valtarex.app.sharing.SharingSessionManager;
import com.valtarex.app.ui.toolbar.ToggleAction;
import com.valtarex.app.ui.toolbar.ToolbarButton;
import com.valtarex.appliance.ApplianceConsole;
import com.valtarex.client.viewer.ViewerWindow;
import com.valtarex.util.Resources;
import com.valtarex.util.log.Logger;
import com.valtarex.vm.VMMenuController;
import com.valtarex.vm.VirtualMediaMainController;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The remote console client: reads its settings, shows the main window with the virtual-media
 * panel, the key toolbar and the virtual-media menu, and takes the appliance's sharing messages.
 */
public class Application implements ConnectionHost
{
  // Modifier keys (left and right ctrl, shift, alt, meta; alt graph) and lock keys, by key code
  private static final int[] KEY_CODES = { 224, 225, 226, 227, 228, 229, 230, 57, 71, 83 };
  /**
   * Parallel to KEY_CODES: entry i labels the button for KEY_CODES[i]. The button loop runs over
   * KEY_CODES.length, so both arrays must stay the same length, ten each now; a shorter name array
   * throws ArrayIndexOutOfBoundsException while the window is being built.
   */
  private static final String[] KEY_NAMES = { "Ctrl", "Shift", "Alt", "Meta", "Right Ctrl",
      "Right Shift", "Alt Graph", "Caps Lock", "Scroll Lock", "Num Lock" };

  /**
   * Made with the Application and never replaced, so the getters hand out the same session objects
   * for the whole run.
   */
  private final UISession uiSession = new UISession();
  private final ConsoleSession session = new ConsoleSession();
  /**
   * Set on the event thread inside showMainWindow and null until then, so getClientViewer and
   * prepareSharing depend on the window having been built.
   */
  private ClientViewer clientViewer;
  /**
   * Also set in showMainWindow; getMainWindowMenu checks it for null because it may be asked for
   * before then.
   */
  private VirtualMediaMainController vmController;

  public static void main(String[] args) throws Exception
  {
    // Reads the command-line arguments into the settings before logging is configured and before
    // any window or session object exists.
    new SettingsLoader().loadSettings(args, new ClientSettings());
    Logger.configure(null);
    Application app = new Application();
    SettingsStore store = new SettingsStore(app);
    // Returns only once the window is built and visible, so the sharing manager and appliance
    // thread below start with the viewer and menu in place.
    DriveMappingPanel panel = app.showMainWindow(store);
    new SharingSessionManager(app);
    // ApplianceConsole runs on its own named thread; main does not wait for it.
    new Thread(new ApplianceConsole(app.getUISession(), System.in, System.out), "appliance").start();
    // Called from the main thread after the window is showing.
    panel.setBusy(true);
  }

  /** Builds and shows the main window on the event thread; closing it saves the settings. */
  DriveMappingPanel showMainWindow(SettingsStore store) throws Exception
  {
    // A one-element array carries the panel out of the lambda, which cannot assign a local
    // variable of this method.
    DriveMappingPanel[] panel = new DriveMappingPanel[1];
    // invokeAndWait runs the block on the event thread and waits for it, wrapping any exception in
    // InvocationTargetException, hence throws Exception; called from the event thread itself it
    // throws an Error, so this method must be called from another thread.
    SwingUtilities.invokeAndWait(() -> {
      ViewerWindow window = new ViewerWindow(Resources.getString("Remote Console"));
      clientViewer = new ClientViewer(window);
      vmController = new VirtualMediaMainController(this);
      panel[0] = new DriveMappingPanel(vmController, true, false);

      JToolBar toolbar = new JToolBar();
      toolbar.setFloatable(false);
      for (int i = 0; i < KEY_CODES.length; i++)
      {
        ToolbarButton button = new ToolbarButton();
        button.setKeyCode(KEY_CODES[i]);
        button.setText(Resources.getString(KEY_NAMES[i]));
        // Each click flips the highlight; the lambda captures the button made in this pass of the
        // loop, so every button toggles only itself.
        button.addActionListener(e -> button.setHighlighted(!button.isHighlighted()));
        toolbar.add(button);
      }
      toolbar.add(new JButton(new ToggleAction(this)));

      JMenuBar menuBar = new JMenuBar();
      menuBar.add(vmController.getVMMenuHandler().getMenu());
      window.setJMenuBar(menuBar);
      window.getContentPane().add(toolbar, BorderLayout.NORTH);
      window.getContentPane().add(panel[0], BorderLayout.CENTER);
      // Closing does nothing by itself; the listener below saves the store, then disposes the
      // window and exits, so closing from the window frame always goes through the save.
      window.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      window.addWindowListener(new WindowAdapter()
      {
        public void windowClosing(WindowEvent e)
        {
          store.save();
          window.dispose();
          System.exit(0);
        }
      });
      window.pack();
      window.setVisible(true);
    });
    return panel[0];
  }

  public ClientViewer getClientViewer()
  {
    return clientViewer;
  }

  public UISession getUISession()
  {
    return uiSession;
  }

  public ConsoleSession getSession()
  {
    return session;
  }

  public void prepareSharing()
  {
    // Posted with invokeLater, so any thread may call it and it returns at once; it needs
    // clientViewer, which exists only after showMainWindow.
    SwingUtilities.invokeLater(() -> clientViewer.getActiveWindow().toFront());
  }

  /** @return the virtual-media menu of the main window, or null before the window is built */
  public VMMenuController getMainWindowMenu()
  {
    return vmController == null ? null : vmController.getVMMenuHandler();
  }

  /** The program has one window; its menu serves the full screen view as well. */
  public VMMenuController getFullScreenWindowMenu()
  {
    return getMainWindowMenu();
  }
}
