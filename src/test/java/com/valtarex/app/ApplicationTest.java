/*
 * Starts the whole application through main and finds the visible ViewerWindow among all frames.
 * It checks the window's content: a DriveMappingPanel, a toolbar holding exactly ten
 * ToolbarButtons, and a non-empty first menu. It then closes the window with a WINDOW_CLOSING
 * event. A temporary SecurityManager records the exit status and refuses the exit, so the test
 * proves that closing exits with status 0 and stores the setting, while the JVM stays up for later
 * tests.
 */
package com.valtarex.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtarex.app.drive.DriveMappingPanel;
import com.valtarex.app.preferences.SettingsStore;
import com.valtarex.app.ui.toolbar.ToolbarButton;
import com.valtarex.client.viewer.ViewerWindow;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.security.Permission;
import java.util.Arrays;

import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ApplicationTest
{
  @Test
  void startShowsTheMainWindowAndClosingItSavesAndEnds() throws Exception
  {
    // Empty input makes anything that reads standard input at start see end of stream at once.
    System.setIn(new ByteArrayInputStream(new byte[0])); // the appliance stand-in reads no message
    Application.main(new String[0]);
    ViewerWindow window = (ViewerWindow) Arrays.stream(Frame.getFrames())
        .filter(f -> f instanceof ViewerWindow && f.isVisible()).findFirst().orElse(null);
    assertNotNull(window);
    Component[] parts = window.getContentPane().getComponents();
    assertTrue(Arrays.stream(parts).anyMatch(c -> c instanceof DriveMappingPanel));
    JToolBar toolbar = (JToolBar) Arrays.stream(parts).filter(c -> c instanceof JToolBar).findFirst().get();
    assertEquals(10, Arrays.stream(toolbar.getComponents()).filter(c -> c instanceof ToolbarButton).count());
    assertTrue(window.getJMenuBar().getMenu(0).getItemCount() > 0);

    // Removing the setting first means the non-null check at the end can only pass if closing
    // wrote it.
    SettingsStore.removeSetting("");
    assertNull(SettingsStore.getSetting("", null));
    int[] status = { -1 };
    // checkPermission is overridden empty so every other permission is granted; only checkExit is
    // intercepted.
    System.setSecurityManager(new SecurityManager()
    {
      public void checkPermission(Permission permission)
      {
      }

      public void checkExit(int code)
      {
        status[0] = code;
        throw new SecurityException("exit " + code);
      }
    });
    try
    {
      // The SecurityException thrown by checkExit reaches this thread wrapped in the
      // InvocationTargetException of invokeAndWait.
      SwingUtilities.invokeAndWait(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
    }
    catch (InvocationTargetException expected)
    {
      // the exit, refused here so that the tests go on
    }
    finally
    {
      System.setSecurityManager(null);
    }
    // status starts at -1, so reading 0 proves checkExit was reached with exit code 0.
    assertEquals(0, status[0]);
    assertNotNull(SettingsStore.getSetting("", null));
  }
}
