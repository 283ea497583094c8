/*
 * Non-modal Swing dialog that asks the local user how to answer a sharing request. It shows a
 * message built from a pending value and offers up to three radio choices (control, view,
 * observe), an optional remember checkbox, and OK and Cancel buttons. The constructor builds the
 * whole layout once. The radio listeners only toggle the checkbox's enabled state, and the OK and
 * Cancel listeners close the window. After it closes, callers read isAccepted, getSelectedMode and
 * isRemembered to learn the answer.
 */
package com.valtarex.app.sharing;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import com.valtarex.util.Resources;
import com.valtarex.util.TextFormatter;

public class SharingPromptDialog extends JDialog {
  JPanel mainPanel = new JPanel();
  JPanel messagePanel = new JPanel();
  JPanel optionsPanel = new JPanel();
  JLabel messageLabel = new JLabel();
  JLabel detailLabel = new JLabel();
  JRadioButton viewRadio = new JRadioButton();
  JRadioButton controlRadio = new JRadioButton();
  JRadioButton observeRadio = new JRadioButton();
  JCheckBox rememberCheck = new JCheckBox();
  JPanel buttonPanel = new JPanel();
  JButton okButton = new JButton();
  JButton cancelButton = new JButton();
  JButton extraButton = new JButton();
  GridBagLayout buttonPanelLayout = new GridBagLayout();
  private ButtonGroup radioGroup = new ButtonGroup();
  /**
   * Set only by confirmDialog, so it stays false when the dialog is closed through Cancel or any
   * other path.
   */
  private boolean accepted = false;
  GridBagLayout centerLayout = new GridBagLayout();
  GridBagLayout optionsLayout = new GridBagLayout();
  GridBagLayout mainLayout = new GridBagLayout();
  GridBagLayout contentLayout = new GridBagLayout();

  private String pendingValue = null;

  /**
   * Read by buildLayout to decide whether the remember checkbox is added to the options panel and
   * made visible.
   */
  private boolean allowRemember = false;
  /**
   * Static and shared by every instance; buildLayout takes one snapshot of it, and a nonzero value
   * changes the detail text and checkbox visibility it picks.
   */
  public static int flags = 0;

  static String title;

  // Resource keys, kept XOR-encoded and decoded on class load.
  private static final String[] encodedStrings = { decode(toKeyChars("")), 
    decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), 
    decode(toKeyChars("")), decode(toKeyChars("")), 
    decode(toKeyChars("")), decode(toKeyChars("")), 
    decode(toKeyChars("")), decode(toKeyChars("")), 
    decode(toKeyChars("")), decode(toKeyChars("")), 
    decode(toKeyChars("")) };

  static {
    // Static initializers run in textual order, so this runs after the encodedStrings array has
    // been filled.
    title = decode(toKeyChars(""));
  }

  /**
   * The window starts with an empty title, which buildLayout replaces. Any exception during layout
   * is printed and swallowed, so the constructor still returns a dialog, possibly only partly
   * built. OK is made the default button in every case, so Enter activates it.
   */
  public SharingPromptDialog(Frame frame, boolean allowControl, boolean allowView, boolean allowObserve, boolean allowRemember, String connectionName, String pendingValue)
  {
    super(frame, "", false);
    // Must be assigned before buildLayout runs, because layout code reads this field rather than a
    // parameter.
    this.allowRemember = allowRemember;
    try {
      buildLayout(allowControl, allowView, allowObserve, connectionName, pendingValue);
      pack();
      setLocationRelativeTo(frame);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    getRootPane().setDefaultButton(this.okButton);
  }

  private void buildLayout(boolean allowControl, boolean allowView, boolean allowObserve, String connectionName, String pendingValue) throws Exception
  {
    // The static flags value is copied once, so every branch below sees the same value.
    int flagCopy = flags;

    this.mainPanel.setLayout(this.mainLayout);
    getContentPane().setLayout(this.contentLayout);
    this.messagePanel.setLayout(this.centerLayout);
    this.optionsPanel.setLayout(this.optionsLayout);

    this.messageLabel.setHorizontalAlignment(JLabel.LEADING);
    this.messageLabel.setHorizontalTextPosition(JLabel.LEFT);

    // A null or empty pending value is replaced by a resource string before it is substituted into
    // the message template as its only argument.
    if ((pendingValue == null) || (pendingValue.length() == 0)) {
      pendingValue = Resources.getString(encodedStrings[1]);
    }
    String message = TextFormatter.format(Resources.getString(encodedStrings[8]), new Object[] { pendingValue });
    this.messageLabel.setText(message);

    this.viewRadio.setText(Resources.getString(encodedStrings[3]));
    this.controlRadio.setText(Resources.getString(encodedStrings[7]));
    this.observeRadio.setText(Resources.getString(encodedStrings[2]));
    this.rememberCheck.setText(Resources.getString(encodedStrings[10]));

    this.viewRadio.addActionListener(new ViewRadioListener(this));
    this.controlRadio.addActionListener(new ControlRadioListener(this));
    this.observeRadio.addActionListener(new ObserveRadioListener(this));

    // Counts the offered modes. Exactly one mode hides all the radios and explains that mode in
    // the detail label; two or three modes keep the radios and use the generic detail text at
    // index 9.
    int optionCount = 0;
    if (allowControl) {
      optionCount++;
    }
    if (allowView) {
      optionCount++;
    }
    if (allowObserve) {
      optionCount++;
    }

    // With flagCopy 0, the first matching branch leaves the labeled block. View alone then shows
    // text 4 with the checkbox hidden. Control alone shows text 5 with the checkbox visible per
    // allowRemember. Observe alone reaches the final lines and shows text 0. With a nonzero flag,
    // view and control fall through as well and end on text 9 with the checkbox hidden, though the
    // radio branches below may show it again.
    singleOption:
    if (optionCount == 1) {
      this.observeRadio.setVisible(false);
      this.controlRadio.setVisible(false);
      this.viewRadio.setVisible(false);
      if (allowView) {
        this.detailLabel.setText(Resources.getString(encodedStrings[4]));
        this.rememberCheck.setVisible(false);
        if (0 == flagCopy) {
          break singleOption;
        }
      }
      if (allowControl) {
        this.detailLabel.setText(Resources.getString(encodedStrings[5]));
        // Adds the checkbox to row 1 of the options panel. The control branch further down adds it
        // again, and a Swing container moves a component it already holds instead of duplicating
        // it.
        this.optionsPanel.add(this.rememberCheck, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 25, 0, 10), 30, -3));

        this.rememberCheck.setVisible(this.allowRemember);
        if (0 == flagCopy) {
          break singleOption;
        }
      }
      this.detailLabel.setText(Resources.getString(encodedStrings[0]));
      this.rememberCheck.setVisible(false);
      if (0 != flagCopy) {
        this.detailLabel.setText(Resources.getString(encodedStrings[9]));
      }
    }
    else
    {
      // Several modes are offered: the radios stay visible and the generic detail text is used.
      this.detailLabel.setText(Resources.getString(encodedStrings[9]));
    }

    this.buttonPanel.setLayout(this.buttonPanelLayout);

    this.okButton.setText(Resources.getString(encodedStrings[6]));
    this.cancelButton.setText(Resources.getString(encodedStrings[11]));

    setResizable(false);
    setTitle(Resources.getString(encodedStrings[12]));

    // The message goes on row 0 and the detail on row 1 of messagePanel. The constraints fix the
    // rows, so the order of these two add calls does not matter.
    this.messagePanel.add(this.detailLabel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 22), 20, 8));
    this.messagePanel.add(this.messageLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 22), 20, 4));

    this.mainPanel.add(this.optionsPanel, new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 25, 0, 25), 0, 0));
    // The row counter advances only for components actually added, so the option rows stay
    // contiguous. For example, control with remember plus observe uses rows 0, 1 and 2.
    int row = 0;
    if (allowControl) {
      this.optionsPanel.add(this.controlRadio, new GridBagConstraints(0, row++, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 0, 0));
      if (this.allowRemember) {
        this.optionsPanel.add(this.rememberCheck, new GridBagConstraints(0, row++, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 21, 0, 0), 0, 0));
      }
      this.radioGroup.add(this.controlRadio);
      // Control is preselected whenever it is offered, so getSelectedMode returns 1 unless the
      // user picks another radio.
      this.controlRadio.setSelected(true);
      this.rememberCheck.setVisible(this.allowRemember);
    }
    if (allowView) {
      this.optionsPanel.add(this.viewRadio, new GridBagConstraints(0, row++, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 0, 0));

      this.radioGroup.add(this.viewRadio);
      // View is preselected only when control is absent. In that case the checkbox is hidden
      // unless flagCopy is nonzero, and then allowRemember decides.
      if (!allowControl) {
        this.viewRadio.setSelected(true);
        this.rememberCheck.setVisible(false);
        if (0 != flagCopy) {
          this.rememberCheck.setVisible(this.allowRemember);
        }
      }
      else {
        this.rememberCheck.setVisible(this.allowRemember);
      }
    }
    if (allowObserve) {
      this.optionsPanel.add(this.observeRadio, new GridBagConstraints(0, row++, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 0, 0));

      this.radioGroup.add(this.observeRadio);
      // Observe is preselected only when neither control nor view is offered, and its checkbox
      // rule matches the view branch. The branches run in the order control, view, observe, so the
      // last matching one sets the checkbox's final visibility.
      if (!allowControl) {
        if (!allowView) {
          this.observeRadio.setSelected(true);
        }
        this.rememberCheck.setVisible(false);
        if (0 != flagCopy) {
          this.rememberCheck.setVisible(this.allowRemember);
        }
      }
      else {
        this.rememberCheck.setVisible(this.allowRemember);
      }
    }
    this.cancelButton.addActionListener(new CancelButtonListener(this));

    this.okButton.addActionListener(new OkButtonListener(this));

    this.mainPanel.add(this.buttonPanel, new GridBagConstraints(0, 2, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(17, 0, 12, 0), 0, 0));
    this.buttonPanel.add(this.okButton, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

    this.buttonPanel.add(this.cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

    // Final vertical order in mainPanel: messages on row 0, options on row 1, buttons on row 2.
    this.mainPanel.add(this.messagePanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));

    // The content pane holds only mainPanel, which fills it in both directions.
    getContentPane().add(this.mainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * Hides and disposes without touching accepted, so a cancelled dialog reports isAccepted as
   * false.
   */
  void closeDialog(ActionEvent e)
  {
    setVisible(false);
    dispose();
  }

  /**
   * Sets accepted first, then closes exactly as closeDialog does.
   */
  void confirmDialog(ActionEvent e)
  {
    this.accepted = true;

    setVisible(false);
    dispose();
  }

  /**
   * Control enables the checkbox, while view and observe disable it. Disabling keeps any earlier
   * tick, so isRemembered can still return true after the user switches away from control.
   */
  void enableRemember(ActionEvent e)
  {
    if (this.rememberCheck.isVisible()) {
      this.rememberCheck.setEnabled(true);
    }
  }

  /**
   * Same body as disableRememberForObserve: it disables the checkbox only while the checkbox is
   * visible.
   */
  void disableRememberForView(ActionEvent e)
  {
    if (this.rememberCheck.isVisible()) {
      this.rememberCheck.setEnabled(false);
    }
  }

  void disableRememberForObserve(ActionEvent e)
  {
    if (this.rememberCheck.isVisible()) {
      this.rememberCheck.setEnabled(false);
    }
  }

  public boolean isAccepted() {
    return this.accepted;
  }

  /**
   * Returns 1 for control, 2 for view and 3 otherwise. It also returns 3 when no radio is
   * selected, for example when no mode was offered.
   */
  public int getSelectedMode() {
    if (this.controlRadio.isSelected()) {
      return 1;
    }
    if (this.viewRadio.isSelected()) {
      return 2;
    }
    return 3;
  }

  /**
   * Reads the checkbox selection even when the checkbox is hidden or disabled.
   */
  public boolean isRemembered()
  {
    return this.rememberCheck.isSelected();
  }

  // Single-character values get their one char XOR-ed; an empty value is returned as it is.
  private static char[] toKeyChars(String value)
  {
    char[] chars = value.toCharArray();
    int length;
    do {
      length = chars.length;
      if (length != 1) {
        return chars;
      }
    } while (length == 0);
    chars[0] ^= 0x75;
    return chars;
  }

  /**
   * XORs each char in place with one of five keys chosen by index modulo 5; for example, index 7
   * uses the key for remainder 2. The caller's array is overwritten, and the result is interned,
   * so equal decoded values share one String instance.
   */
  private static String decode(char[] chars)
  {
    int index = 0;
    while (index < chars.length) {
      int key;
      switch (index % 5) {
        case 0:
          key = 2;
          break;
        case 1:
          key = 10;
          break;
        case 2:
          key = 48;
          break;
        case 3:
          key = 31;
          break;
        default:
          key = 117;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    }
    return new String(chars).intern();
  }
}
