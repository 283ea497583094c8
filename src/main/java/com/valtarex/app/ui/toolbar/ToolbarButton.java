/*
 * A toolbar button tied to one key code. setKeyCode sorts the code into a modifier group, marked
 * active, or a lock group, marked interactive, and records which key it is. setHighlighted then
 * paints the button by group: active buttons get the grey, opaque, borderless look directly, while
 * interactive ones pass the state to setArmed, which paints the same two looks. Buttons in neither
 * group store the flag but change nothing on screen.
 */
package com.valtarex.app.ui.toolbar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

/**
 * Button for a single key. The key code decides whether the button is
 * active (a modifier: ctrl, shift, alt, meta or alt graph) or interactive
 * (a lock key: caps lock, scroll lock or num lock), which decides how it is highlighted.
 */
public class ToolbarButton extends JButton {
    private int keyCode = KeyEvent.VK_UNDEFINED;
    private boolean active = false;
    private boolean highlighted = false;
    private boolean shiftDown = false;
    private boolean ctrlDown = false;
    private boolean altDown = false;
    private boolean metaDown = false;
    private boolean altGraphDown = false;
    private boolean capsLockKey = false;
    private boolean scrollLockKey = false;
    private boolean numLockKey = false;
    private boolean interactive = false;
    private boolean armed = false;
    /**
     * The constructor reads this, and the static initializer assigns it before any instance can
     * exist.
     */
    private static final String fontName;

    public ToolbarButton() {
        super();
        this.setFont(new Font(ToolbarButton.fontName, Font.PLAIN, 9));
        this.setMargin(new Insets(0, 0, 0, 0));
        this.setLayout(new BorderLayout());
        // A button that is not focusable does not take keyboard focus away from other components
        // when clicked.
        this.setFocusable(false);
        // With null colours the button inherits them from its parent until a highlight sets them.
        this.setBackground(null);
        this.setForeground(null);
        
    }

    /**
     * Flags are only ever set here, never cleared, so a second call with another code adds to the
     * earlier flags. Unlisted codes leave every flag false, while 57 sets only capsLockKey and
     * interactive.
     */
    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
        switch(keyCode) {
            case 57: {
                this.capsLockKey = true;
                this.interactive = true;
                break;
            }
            case 71: {
                this.scrollLockKey = true;
                this.interactive = true;
                break;
            }
            case 83: {
                this.numLockKey = true;
                this.interactive = true;
                break;
            }
            // Both codes in each of these pairs give the same flags.
            case 224:
            case 228: {
                this.ctrlDown = true;
                this.active = true;
                break;
            }
            case 226: {
                this.altDown = true;
                this.active = true;
                break;
            }
            case 230: {
                this.altGraphDown = true;
                this.active = true;
                break;
            }
            case 227: {
                this.metaDown = true;
                this.active = true;
                break;
            }
            case 225:
            case 229: {
                this.shiftDown = true;
                this.active = true;
                break;
            }
        }
    }

    public boolean isCapsLockKey() {
        return this.capsLockKey;
    }

    public boolean isScrollLockKey() {
        return this.scrollLockKey;
    }

    public boolean isNumLockKey() {
        return this.numLockKey;
    }

    public boolean isAltDown() {
        return this.altDown;
    }

    public boolean isShiftDown() {
        return this.shiftDown;
    }

    public boolean isCtrlDown() {
        return this.ctrlDown;
    }

    public int getKeyCode() {
        return this.keyCode;
    }
    

    /**
     * The flag is always stored. A button flagged both active and interactive, which two
     * setKeyCode calls can produce, takes the active branch.
     */
    public void setHighlighted(boolean value) {
        this.highlighted = value;
        if(active) {
            if(this.highlighted) {
                this.setBackground(new Color(0xce, 0xce, 0xce));
                setOpaque(true);
                setBorderPainted(false);
            } else {
                this.setBackground(Color.white);
                setOpaque(false);
                setBorderPainted(true);
            }
        } else if (isInteractive()) this.setArmed(this.highlighted);
    }

    public boolean isHighlighted() {
        return this.highlighted;
    }

    public boolean isActive() {
        return this.active;
    }

    public boolean isInteractive() {
        return this.interactive;
    }

	public void setArmed(boolean armed)
	{
		this.armed = armed;
		// Non-interactive buttons always get the plain white, bordered look, whatever the
		// argument.
		if (interactive && this.armed)
		{
			this.setBackground(new Color(0xce, 0xce, 0xce));
			this.setOpaque(true);
			this.setBorderPainted(false);
		}
		else
		{
			this.setBackground(Color.white);
			this.setOpaque(false);
			this.setBorderPainted(true);
		}
	}

    static {
        char ac[] = "".toCharArray();
        int length = ac.length;
        int i = 0;
        // decodes each character of the array; an empty one stays empty
        while (i < length) {
            int key;
            // The key cycles through five values by position, so index 6 gives 6 % 5 = 1 and key
            // 66.
            switch(i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 108;
                    break;
            }
            ac[i] = (char) (ac[i] ^ key);
            i++;
        }
        fontName = (new String(ac)).intern();
    }
}
