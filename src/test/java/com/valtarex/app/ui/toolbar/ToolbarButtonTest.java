/*
 * Checks how a ToolbarButton reacts to setHighlighted, depending on the key code set before it,
 * and checks that a ToggleAction switches the session of a new Application from inactive to
 * active.
 */
package com.valtarex.app.ui.toolbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtarex.app.Application;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class ToolbarButtonTest
{
  @Test
  void modifierKeyShowsItsHighlight()
  {
    ToolbarButton ctrl = new ToolbarButton();
    // With this key code, highlighting must make the button active, Ctrl-down and opaque, with a
    // 0xce grey background.
    ctrl.setKeyCode(224);
    ctrl.setHighlighted(true);
    assertTrue(ctrl.isActive() && ctrl.isCtrlDown() && ctrl.isOpaque());
    assertEquals(new Color(0xce, 0xce, 0xce), ctrl.getBackground());
    // Unhighlighting must leave a plain white background.
    ctrl.setHighlighted(false);
    assertEquals(Color.white, ctrl.getBackground());
  }

  @Test
  void lockKeyTogglesItsArmedState()
  {
    ToolbarButton caps = new ToolbarButton();
    // With this key code the button must count as interactive and as a Caps Lock key once
    // highlighted.
    caps.setKeyCode(57);
    caps.setHighlighted(true);
    assertTrue(caps.isInteractive() && caps.isCapsLockKey() && caps.isOpaque());
    caps.setHighlighted(false); // each click flips the armed state
    assertFalse(caps.isOpaque());

    ToolbarButton other = new ToolbarButton();
    other.setKeyCode(4);
    Color before = other.getBackground();
    other.setHighlighted(true); // neither a modifier nor a lock key: its look stays
    assertFalse(other.isActive() || other.isInteractive());
    assertEquals(before, other.getBackground());
  }

  @Test
  void toggleActionActivatesAnInactiveSession()
  {
    Application app = new Application();
    ToggleAction action = new ToggleAction(app);
    assertFalse(app.getSession().isActive());
    // Because the event is null, this passes only if the action never reads its event.
    action.actionPerformed(null);
    assertTrue(app.getSession().isActive());
  }
}
