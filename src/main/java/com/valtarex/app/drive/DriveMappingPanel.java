/*
 * Swing panel that shows drive mapping statistics in a titled box of read-only fields and, once
 * buildTable runs, a table of the VM's drives. The constructor builds the statistics box unless
 * deferred, and posts an IdleViewTask to the event dispatch thread when enabled. setBusy switches
 * between a BusyViewTask run synchronously and a re-posted idle view. buildTable creates the table
 * panel and starts a Timer that runs DriveRefreshTask. onDriveCountChanged copies VMDriveList data
 * into the shared rows list, either rebuilding it when the count changes or updating it in place.
 * UI text, log tags, property keys and number patterns come from the strings array, which is
 * filled during class initialization, and many branches depend on MappingHost.mode.
 */
package com.valtarex.app.drive;

import com.valtarex.core.model.ConnectionState;
import com.valtarex.core.model.DriveStatistics;
import com.valtarex.util.Platform;
import com.valtarex.util.Resources;
import com.valtarex.util.Settings;
import com.valtarex.util.log.Logger;
import com.valtarex.vm.jni.VMDriveList;
import com.valtarex.vm.jni.VMLocalDrive;
import com.valtarex.vm.jni.VMRemoteDrive;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

public class DriveMappingPanel extends JPanel
{
   /**
    * Supplies the admin and mapping actions, label lookup for local paths, and the refresh call
    * made after layout changes.
    */
   private MappingHost controller;
   /**
    * Set only through the static setter; buildTable removes it from this panel before adding the
    * drive table.
    */
   private JPanel buttonPanel = null;
   private JScrollPane scrollPane = null; 
   /**
    * Replaced with a fresh Timer by each buildTable call; DriveRefreshTask is scheduled on the
    * replacement, and getRefreshTimer returns whichever one is current.
    */
   private Timer refreshTimer = new Timer();
   private VMDriveList driveList;
   /**
    * -1 means no count has been applied yet: it differs from any real count, so the first non-zero
    * report triggers a rebuild, and because it is not above zero a report of zero drives is
    * ignored until drives have been shown.
    */
   private int driveCount = -1;
   private JPanel drivesPanel = null;
   private JPanel extraPanel = null;
   private JPanel adminPanel = null;
   private JLabel statusLabel = null;

   /**
    * Both are created lazily by buildTable and kept across later builds, so the model keeps
    * wrapping the same rows list.
    */
   private RowTableModel tableModel = null;
   private DriveTable driveTable = null;

   protected Object lock = new Object();

   /**
    * Set by setBusy; onDriveCountChanged only touches the table while this is true, and otherwise
    * re-posts the idle view.
    */
   private boolean active = false;

   /**
    * Both access texts and the percent pattern are resolved once in the static block at the end of
    * the class.
    */
   private static final String readOnlyText;
   private static final String writableText;
   static final DecimalFormat percentFormat;
   /**
    * Null until buildTable creates it, which is why setUsage checks it.
    */
   private JTextField progressField = null;

   /**
    * Fixed at construction; when false, the constructor posts no idle view and onDriveCountChanged
    * returns at once.
    */
   private boolean enabled = false;

   private JButton button;

   /**
    * The same list instance is wrapped by RowTableModel and passed back on every setRows;
    * rebuildDriveRows clears and refills it, and updateDriveRows edits its rows in place by index.
    * The 100 is only the initial capacity.
    */
   private List<DriveRow> rows = new ArrayList<>(100);

   /**
    * When true the constructor skips buildLayout and showAdminButton, so the statistics fields
    * stay unset.
    */
   private boolean deferred = false;
   /**
    * Becomes true only once the admin button is actually added, so the property is read again on
    * every call until it matches.
    */
   private boolean built = false;

   /**
    * Placeholder written into all four statistic fields when the connection is not live. Reading
    * strings here works because class initialization, which fills strings, completes before any
    * instance is created.
    */
   private String emptyText = strings[23];
   private JLabel readLabel;
   private JTextField readField;
   private JLabel readHintLabel;
   private JLabel writeLabel;
   private JTextField writeField;
   private JLabel writeHintLabel;
   private JPanel mappingPanel;
   private JLabel mappedNameLabel;
   private JTextField mappedNameField;
   private JLabel nameHintLabel;
   private JLabel durationLabel;
   private JTextField durationField;
   private JLabel durationHintLabel;
   private static final DecimalFormat countFormat;
   private static final DecimalFormat sizeFormat;
   private static final Double ZERO;

   public DriveMappingPanel(MappingHost controller, boolean enabled, boolean deferred)
   {
      this.enabled = enabled;
      this.controller = controller;
      this.deferred = deferred;
      if (!this.deferred)
      {
         // buildLayout must run first because showAdminButton adds its button into mappingPanel.
         buildLayout();
         showAdminButton();
      }
      if (this.enabled)
      {
         // Posts the idle view to the event dispatch thread instead of building it inside the
         // constructor.
         scheduleRefresh();
      }
   }

   /**
    * Lays out the statistics box as four rows (name, read, write, duration) at grid rows 0, 2, 5
    * and 8, with a label in column 0, a read-only right-aligned field spanning two by two cells
    * from column 4, and a hint label in column 6. The box goes into row 0 of this panel, and
    * buildTable later places the drive table in row 1.
    */
   private void buildLayout()
   {
      this.mappingPanel = new JPanel();
      this.mappedNameLabel = new JLabel();
      this.readLabel = new JLabel();
      this.writeLabel = new JLabel();
      this.durationLabel = new JLabel();
      this.mappedNameField = new JTextField();
      this.readField = new JTextField();
      this.writeField = new JTextField();
      this.durationField = new JTextField();
      this.nameHintLabel = new JLabel();
      this.readHintLabel = new JLabel();
      this.writeHintLabel = new JLabel();
      this.durationHintLabel = new JLabel();

      setLayout(new GridBagLayout());

      this.mappingPanel.setBorder(BorderFactory.createTitledBorder(Resources.getString(strings[10])));
      this.mappingPanel.setLayout(new GridBagLayout());

      this.mappedNameLabel.setText(Resources.getString(strings[2]));
      GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 0;
      gridBagConstraints1.gridy = 0;
      gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints1.insets = new Insets(30, 16, 0, 0);
      this.mappingPanel.add(this.mappedNameLabel, gridBagConstraints1);

      this.readLabel.setText(Resources.getString(strings[9]));
      GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
      gridBagConstraints2.gridx = 0;
      gridBagConstraints2.gridy = 2;
      gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints2.insets = new Insets(18, 16, 0, 0);
      this.mappingPanel.add(this.readLabel, gridBagConstraints2);

      this.writeLabel.setText(Resources.getString(strings[6]));
      GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
      gridBagConstraints3.gridx = 0;
      gridBagConstraints3.gridy = 5;
      gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints3.insets = new Insets(14, 16, 0, 0);
      this.mappingPanel.add(this.writeLabel, gridBagConstraints3);

      this.durationLabel.setText(Resources.getString(strings[4]));
      GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
      gridBagConstraints10.gridx = 0;
      gridBagConstraints10.gridy = 8;
      gridBagConstraints10.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints10.insets = new Insets(13, 16, 0, 0);
      this.mappingPanel.add(this.durationLabel, gridBagConstraints10);

      // The fields are display-only; showDriveInfo is what writes their text.
      this.mappedNameField.setEditable(false);
      this.mappedNameField.setHorizontalAlignment(JTextField.RIGHT);
      GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
      gridBagConstraints11.gridx = 4;
      gridBagConstraints11.gridy = 0;
      gridBagConstraints11.gridwidth = 2;
      gridBagConstraints11.gridheight = 2;
      gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints11.ipadx = 80;
      gridBagConstraints11.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints11.insets = new Insets(30, 10, 0, 0);
      this.mappingPanel.add(this.mappedNameField, gridBagConstraints11);

      this.readField.setEditable(false);
      this.readField.setHorizontalAlignment(JTextField.RIGHT);
      GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.gridx = 4;
      gridBagConstraints4.gridy = 2;
      gridBagConstraints4.gridwidth = 2;
      gridBagConstraints4.gridheight = 2;
      gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints4.ipadx = 80;
      gridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints4.insets = new Insets(18, 10, 0, 0);
      this.mappingPanel.add(this.readField, gridBagConstraints4);

      this.writeField.setEditable(false);
      this.writeField.setHorizontalAlignment(JTextField.RIGHT);
      GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
      gridBagConstraints5.gridx = 4;
      gridBagConstraints5.gridy = 5;
      gridBagConstraints5.gridwidth = 2;
      gridBagConstraints5.gridheight = 2;
      gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints5.ipadx = 80;
      gridBagConstraints5.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints5.insets = new Insets(13, 10, 0, 0);
      this.mappingPanel.add(this.writeField, gridBagConstraints5);

      this.durationField.setEditable(false);
      this.durationField.setHorizontalAlignment(JTextField.RIGHT);
      GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
      gridBagConstraints6.gridx = 4;
      gridBagConstraints6.gridy = 8;
      gridBagConstraints6.gridwidth = 2;
      gridBagConstraints6.gridheight = 2;
      gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints6.ipadx = 80;
      gridBagConstraints6.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints6.insets = new Insets(11, 10, 0, 0);
      this.mappingPanel.add(this.durationField, gridBagConstraints6);

      this.nameHintLabel.setText(Resources.getString(strings[3]));
      GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
      gridBagConstraints7.gridx = 6;
      gridBagConstraints7.gridy = 0;
      gridBagConstraints7.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints7.insets = new Insets(30, 4, 0, 29);
      this.mappingPanel.add(this.nameHintLabel, gridBagConstraints7);

      this.readHintLabel.setText(Resources.getString(strings[8]));
      GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
      gridBagConstraints8.gridx = 6;
      gridBagConstraints8.gridy = 2;
      gridBagConstraints8.gridheight = 2;
      gridBagConstraints8.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints8.insets = new Insets(21, 4, 0, 0);
      this.mappingPanel.add(this.readHintLabel, gridBagConstraints8);

      this.writeHintLabel.setText(Resources.getString(strings[7]));
      GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.gridx = 6;
      gridBagConstraints9.gridy = 5;
      gridBagConstraints9.gridheight = 2;
      gridBagConstraints9.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints9.insets = new Insets(16, 4, 0, 0);
      this.mappingPanel.add(this.writeHintLabel, gridBagConstraints9);

      this.durationHintLabel.setText(Resources.getString(strings[5]));
      GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
      gridBagConstraints12.gridx = 6;
      gridBagConstraints12.gridy = 8;
      gridBagConstraints12.gridheight = 2;
      gridBagConstraints12.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints12.insets = new Insets(17, 4, 18, 0);
      this.mappingPanel.add(this.durationHintLabel, gridBagConstraints12);

      GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.gridx = 0;
      gridBagConstraints13.gridy = 0;
      // RELATIVE width makes the box the next-to-last component of its row, and HORIZONTAL fill
      // stretches it across its cell.
      gridBagConstraints13.gridwidth = GridBagConstraints.RELATIVE;
      gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints13.ipadx = 13;
      gridBagConstraints13.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints13.insets = new Insets(20, 10, 23, 10);

      this.add(this.mappingPanel, gridBagConstraints13);
   }


   public JButton getButton()
   {
      return button;
   }

   /**
    * Adds the admin action button once, when the configuration
    * property enables it.
    */
   public void showAdminButton()
   {
      if (built)
      {
         return;
      }
      // The property value is compared case-insensitively with strings[0], the same comparison
      // addMappingButton uses for its own property.
      String val = Settings.getProperty(strings[24]);
      if (val != null && val.equalsIgnoreCase(strings[0]))
      {
         built = true;
         adminPanel = new JPanel();
         JButton btn = new JButton();
         adminPanel.add(btn);
         GridBagConstraints gc = new GridBagConstraints();
         gc.gridx = 8;
         gc.gridy = 9;
         gc.ipady = 10;
         gc.anchor = GridBagConstraints.NORTHWEST;
         gc.insets = new Insets(10, 80, 0, 0);
         mappingPanel.add(adminPanel, gc);
         // The action is attached after the button is placed, and it supplies the button's text
         // and enabled state from the controller.
         btn.setAction(controller.getAdminAction());
      }
   }

   /**
    * Adds the mapping action button to the drives panel when the
    * configuration property enables it.
    */
   private void addMappingButton()
   {
      // Needs drivesPanel to exist, which is why buildTable calls this only after creating it.
      // Each call adds a new extraPanel, but each buildTable also creates a new drivesPanel, so a
      // single panel never gets two of them.
      String val = Settings.getProperty(strings[1]);
      if (val != null && val.equalsIgnoreCase(strings[0]))
      {
         extraPanel = new JPanel();
         JButton btn = new JButton();
         extraPanel.add(btn);
         GridBagConstraints gc2 = new GridBagConstraints();
         gc2.gridx = 7;
         gc2.gridy = 3;
         gc2.ipady = 10;
         gc2.anchor = GridBagConstraints.NORTHWEST;
         gc2.insets = new Insets(10, 20, 0, 0);
         drivesPanel.add(extraPanel, gc2);
         btn.setAction(controller.mappingAction);
      }
   }

   public void showDriveInfo(DriveStatistics driveInfo, ConnectionState status)
   {
      // Runs on every update so that a property turned on later still adds the admin button.
      showAdminButton();
      if (status == ConnectionState.LIVE)
      {
         // The mapped count and the duration use countFormat, while read and write sizes use
         // sizeFormat.
         mappedNameField.setText(countFormat.format(driveInfo.getMappedValue()));
         writeField.setText(sizeFormat.format(driveInfo.getWriteValue()));
         durationField.setText(countFormat.format(driveInfo.getDurationValue()));
         readField.setText(sizeFormat.format(driveInfo.getReadValue()));
         // With mode 0 the live values stay; any other mode falls through and overwrites them with
         // the placeholder, just as a state other than LIVE does.
         if (MappingHost.mode == 0)
         {
            return;
         }
      }
      mappedNameField.setText(emptyText);
      writeField.setText(emptyText);
      durationField.setText(emptyText);
      readField.setText(emptyText);
   }

   public void setBorderTitle(String s)
   {
      mappingPanel.setBorder(BorderFactory.createTitledBorder(s));
   }

   private void scheduleRefresh()
   {
      try
      {
         // invokeLater returns at once and the idle view task runs later on the event dispatch
         // thread; any exception raised while posting it is dropped.
         javax.swing.SwingUtilities.invokeLater(new IdleViewTask(this));
      }
      catch (Exception ignored)
      {
      }
   }

   /**
    * Builds the drive table panel and starts the refresh timer.
    */
   private void buildTable()
   {
      // Changes Swing components, so it is meant to run on the event dispatch thread; the mode is
      // read once for the whole build.
      int mode = MappingHost.mode;
      refreshTimer = new Timer();
      Logger.info(strings[15], strings[22]);
      // The placeholder panel, if one was installed through setButtonPanel, gives way to the table
      // panel.
      if (buttonPanel != null)
      {
         remove(buttonPanel);
         buttonPanel = null;
      }

      // Creating the model only once keeps it bound to the rows list that the update methods
      // modify.
      if (tableModel == null) tableModel = new RowTableModel(rows);

      if (driveTable == null)
      {
         driveTable = new DriveTable();
         driveTable.setFocusable(false);
         driveTable.setBackground(new Color(240, 240, 240));
      }

      driveTable.setModel(tableModel);

      // Widths are set while auto-resize is off, and AUTO_RESIZE_LAST_COLUMN is switched on
      // afterwards so that later width changes are absorbed by the last visible column.
      driveTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      driveTable.getTableHeader().setReorderingAllowed(false);
      driveTable.getTableHeader().setResizingAllowed(false);

      JTableHeader header = driveTable.getTableHeader();
      header.setFont(new Font(
            header.getFont().getFontName(),
            Font.BOLD,
            header.getFont().getSize()));
      // Despite its name, this holds the header's preferred height, which sizes the scroll pane
      // below.
      int rowHeight = header.getPreferredSize().height;

      // The model must expose at least five columns or getColumn throws. With mode 0 the widths
      // come out as 130, 160, 85, 85 and 170, 630 in total. In any other mode the first column is
      // set to 130 and then to 85, and the loop stops after it.
      for (int k = 0; k < 5; k++)
      {
         TableColumn col = driveTable.getColumnModel().getColumn(k);
         widths:
         {
            if (k == 0)
            {
               col.setPreferredWidth(130);
               if (mode == 0)
               {
                  break widths;
               }
            }
            if (k == 1)
            {
               col.setPreferredWidth(160);
               if (mode == 0)
               {
                  break widths;
               }
            }
            if (k == 4)
            {
               col.setPreferredWidth(170);
               if (mode != 0)
               {
                  col.setPreferredWidth(85);
               }
            }
            else
            {
               col.setPreferredWidth(85);
            }
         }
         if (mode != 0)
         {
            break;
         }
      }

      driveTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

      // Hide the sixth column if the model provides one
      if (driveTable.getColumnModel().getColumnCount() > 5)
      {
         // Removing the column from the column model only hides it from view; the table model
         // still holds that column's data.
         driveTable.getColumnModel().removeColumn(driveTable.getColumnModel().getColumn(5));
      }

      drivesPanel = new JPanel();
      drivesPanel.setLayout(new GridBagLayout());
      drivesPanel.setBorder(new TitledBorder(Resources.getString(strings[19])));

      JLabel headingLabel = new JLabel();
      headingLabel.setText(Resources.getString(strings[21]));
      GridBagConstraints gc5 = new GridBagConstraints();
      gc5.gridx = 0;
      gc5.gridy = 0;
      gc5.gridwidth = 3;
      gc5.insets = new Insets(4, 100, 4, 4);
      gc5.anchor = GridBagConstraints.FIRST_LINE_START;
      drivesPanel.add(headingLabel, gc5);

      progressField = new JTextField();
      progressField.setColumns(10);
      progressField.setHorizontalAlignment(JTextField.RIGHT);
      progressField.setEditable(false);
      progressField.setFocusable(false);
      GridBagConstraints gc9 = new GridBagConstraints();
      gc9.gridx = 4;
      gc9.gridy = 0;
      gc9.ipadx = 80;
      gc9.anchor = GridBagConstraints.NORTHWEST;
      gc9.insets = new Insets(4, 4, 4, 4);
      drivesPanel.add(progressField, gc9);

      JLabel usageLabel = new JLabel();
      usageLabel.setText(Resources.getString(strings[20]));
      GridBagConstraints gc3 = new GridBagConstraints();
      gc3.gridwidth = 3;
      gc3.anchor = GridBagConstraints.NORTHWEST;
      gc3.insets = new Insets(4, 4, 4, 4);
      drivesPanel.add(usageLabel, gc3);

      // The initial height fits the header, a 3 pixel gap and one row: a 20 pixel header and 16
      // pixel rows give 39. onDriveCountChanged resizes it once a drive count arrives.
      int tableHeight = rowHeight + 3 + driveTable.getRowHeight();
      int tableWidth = 300;

      scrollPane = new JScrollPane();
      scrollPane.setPreferredSize(new Dimension(tableWidth, tableHeight));
      // The width stays fixed at 300 with no horizontal bar, and a vertical bar appears only when
      // the rows overflow.
      scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

      scrollPane.setViewportView(driveTable);
      GridBagConstraints gc = new GridBagConstraints();
      gc.gridx = 0;
      gc.gridy = 2;
      gc.gridwidth = GridBagConstraints.REMAINDER;
      gc.fill = GridBagConstraints.HORIZONTAL;
      gc.ipadx = tableWidth;
      if (Platform.needsExtraPadding())
      {
         // Adds 4 pixels of internal height on platforms that report they need it.
         gc.ipady = 4;
      }
      gc.insets = new Insets(11, 2, 2, 5);
      drivesPanel.add(scrollPane, gc);

      // Must follow the creation of drivesPanel, into which the mapping button is placed.
      addMappingButton();
      // The first DriveRefreshTask run comes after 100 ms and then one every 950 ms, on the
      // Timer's own background thread rather than the event dispatch thread.
      refreshTimer.schedule(new DriveRefreshTask(this), 100, 950);

      GridBagConstraints gc1 = new GridBagConstraints();
      gc1.gridx = 0;
      gc1.gridy = 1;
      gc1.gridwidth = GridBagConstraints.RELATIVE;
      gc1.fill = GridBagConstraints.HORIZONTAL;
      gc1.ipadx = 50;
      gc1.anchor = GridBagConstraints.NORTHWEST;
      gc1.insets = new Insets(11, 10, 24, 10);
      // Row 1 puts the drive table under the statistics box added in row 0.
      add(drivesPanel, gc1);
      updateUI();
      controller.refresh();
   }

   /**
    * Updates the drive table for the given number of drives.
    *  
    * @param count number of drives associated with this vm
    * @param driveList the objects that own actual drive status data from vm platform
    */
   public void onDriveCountChanged(int count, VMDriveList driveList)
   {
      // Expects buildTable to have already created driveTable and scrollPane, because both are
      // used as soon as the count changes.
      int mode = MappingHost.mode;
      if (!enabled)
      {
         return;
      }
      if (!active)
      {
         // While the panel is not active, a count report only re-posts the idle view; the table
         // stays as it is.
         Logger.info(strings[15], strings[26]);
         scheduleRefresh();
         return;
      }

      // Ignore an empty list until drives have been shown
      if (count == 0 && driveCount <= 0)
      {
         return;
      }
      this.driveList = driveList;
      Logger.info(strings[15], strings[28] + count);
      if (driveCount != count)
      {
         driveCount = count;

         // The rows are rebuilt before resizing, so the model already holds count rows when the
         // new height is applied.
         rebuildDriveRows(count, driveList);

         // For example, a 20 pixel header height gives headerHeight 23; the rows are then stacked
         // on top of that.
         int headerHeight = driveTable.getTableHeader().getPreferredSize().height + 3;// 3 = gap
         int itemHeight = driveTable.getRowHeight();
         int tableWidth = 300;
         int tableHeight;

         // With mode 0 and 16 pixel rows, 3 drives give 23 + 48 = 71 pixels; 12 drives are capped
         // at 8 visible rows, giving 23 + 128 = 151, and the width grows to 315 to make room for
         // the scrollbar.
         sizing:
         {
            if (count > 8)
            {
               // 8 = number of rows before scrollbar is needed
               tableHeight = headerHeight + (8 * itemHeight);
               tableWidth = tableWidth + 15;// 15 = width of scrollbar
               if (mode == 0)
               {
                  break sizing;
               }
            }

            // In any mode other than 0 the height shrinks back to the header plus a single row,
            // whatever the count.
            if (count > 0)
            {
               tableHeight = headerHeight + (count * itemHeight);
               if (mode != 0)
               {
                  tableHeight = headerHeight + (itemHeight);
               }
            }
            else
            {
               // A count of zero still reserves one row, so the emptied table keeps its header and
               // a blank line.
               tableHeight = headerHeight + (itemHeight);
            }
         }

         // Resize the scroll pane to fit the rows
         scrollPane.setPreferredSize(new Dimension(tableWidth, tableHeight));
         scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
         scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
         // Setting the viewport again after the size change makes the scroll pane show the table
         // at its new size.
         scrollPane.setViewportView(driveTable);

         updateUI();
         controller.refresh();
         // With mode 0 the freshly built rows already carry every value, so the in-place update is
         // skipped on this call.
         if (mode == 0)
         {
            return;
         }
      }

      Logger.info(strings[15], strings[27]);
      // When the count is unchanged, the existing rows are refreshed instead of being rebuilt.
      updateDriveRows(count, driveList);
   }

   /**
    * Refreshes the existing drive rows from the drive list.
    * 
    * @param count of drives currently associated with the vm
    * @param driveList that owns all information related to the drives
    */
   private void updateDriveRows(int count, VMDriveList driveList)
   {
      // Needs rows to hold at least count entries, which is true when the count matches the last
      // rebuild; otherwise rows.get throws IndexOutOfBoundsException.
      int mode = MappingHost.mode;
      this.driveList = driveList;
      for (int i = 0; i < count; i++)
      {
         DriveRow row = rows.get(i);
         // Each remote drive names its local drive by id; the lookup may return null, and every
         // branch below checks for that.
         VMRemoteDrive remoteDrive = this.driveList.getRemoteDrive(i);
         int id = remoteDrive.getLocalDriveId();
         VMLocalDrive localDrive = driveList.getLocalDriveById(id);
         Logger.info(strings[15], strings[25] + id + strings[13] + localDrive);

         row.setName(remoteDrive.getName());
         mapping:
         {
            // For an unmapped drive, the local name, duration and usage are cleared, but the path
            // keeps whatever value the row held before.
            if (!remoteDrive.isMappedLocally() && !remoteDrive.isMappedRemotely())
            {
               row.setLocalName("");
               row.setDuration("");
               row.setUsage("");
               if (mode == 0)
               {
                  break mapping;
               }
            }
            if (remoteDrive.isMappedLocally() && localDrive != null)
            {
               String description = localDrive.getPath();
               // getName returns only the last path element, and for a root such as "/" it returns
               // an empty string, so the full path is shown instead.
               String localName = new File(description).getName();
               if (localName == null || localName.trim().length() == 0)
               {
                  localName = description;
               }

               // use the label, if any
               String label = controller.findLabel(description);
               if (label != null && label.length() > 0)
               {
                  String prefix = Resources.getString(strings[14]);
                  // replaceFirst treats the prefix as a regular expression, so any regex
                  // characters in the resource text are interpreted rather than matched literally;
                  // the full label also becomes the row's path.
                  localName = label.replaceFirst(prefix + " ", "");
                  description = label;
               }
               row.setLocalName(localName);
               row.setPath(description);

               row.setUsage(remoteDrive.getReadBytesFormatted()
                     + strings[11]
                     + remoteDrive.getWriteBytesFormatted());
               String duration = remoteDrive.getMapDuration();
               row.setDuration(duration);
               if (mode == 0)
               {
                  break mapping;
               }
            }
            // With mode 0 this is reached only when the first two branches did not finish the row.
            // A drive that is mapped locally but has no local entry, and is not mapped remotely,
            // changes nothing here and keeps its previous values.
            if (remoteDrive.isMappedRemotely())
            {
               row.setLocalName(Resources.getString(strings[12]));
               row.setPath(Resources.getString(strings[16]));
               row.setUsage("");
               row.setDuration("");
            }
         }

         access:
         {
            // A missing local drive gives empty access text. With mode 0, read-only drives get
            // readOnlyText and the others get writableText; in other modes the writable text is
            // replaced with an empty string.
            if (localDrive != null)
            {
               if (localDrive.isReadOnly())
               {
                  row.setAccess(readOnlyText);
                  if (mode == 0)
                  {
                     break access;
                  }
               }
               row.setAccess(writableText);
               if (mode != 0)
               {
                  row.setAccess("");
               }
            }
            else
            {
               row.setAccess("");
            }
         }
         // In any mode other than 0 only the first drive is refreshed.
         if (mode != 0)
         {
            break;
         }
      }
      // The same list goes back to the model, so the table picks up the in-place edits.
      tableModel.setRows(rows);
   }

   /**
    * Rebuilds the drive rows when the number of drives changes.
    * 
    * @param count of drives currently associated with the vm
    * @param driveList that owns all information related to the drives  
    */
   private void rebuildDriveRows(int count, VMDriveList driveList)
   {
      int mode = MappingHost.mode;
      this.driveList = driveList;
      // Clearing the shared list first means the model sees exactly count new rows once the loop
      // finishes with mode 0.
      rows.clear();
      for (int i = 0; i < count; i++)
      {
         DriveRow row = new DriveRow();

         VMRemoteDrive remoteDrive = driveList.getRemoteDrive(i);
         int id = remoteDrive.getLocalDriveId();
         VMLocalDrive localDrive = driveList.getLocalDriveById(id);
         Logger.info(strings[15], strings[17] + id + strings[13] + localDrive);

         row.setName(remoteDrive.getName());
         mapping:
         {
            if (!remoteDrive.isMappedLocally() && !remoteDrive.isMappedRemotely())
            {
               row.setLocalName("");
               if (mode == 0)
               {
                  break mapping;
               }
            }
            if (remoteDrive.isMappedLocally())
            {
               if (localDrive == null)
               {
                  // A locally mapped drive whose local entry is missing leaves the block without
                  // setting a local name, and the remote check below is skipped for it.
                  break mapping;
               }
               String description = localDrive.getPath();
               String localName = new File(description).getName();
               if (localName == null || localName.trim().length() == 0)
               {
                  localName = description;
               }

               // use the label, if any
               String label = controller.findLabel(description);
               if (label != null && label.length() > 0)
               {
                  String prefix = Resources.getString(strings[14]);
                  // The label replaces the file name just as in updateDriveRows, but the path is
                  // set later in the usage block from the raw local path, not from the label.
                  localName = label.replaceFirst(prefix + " ", "");
               }
               row.setLocalName(localName);
               if (mode == 0)
               {
                  break mapping;
               }
            }
            if (remoteDrive.isMappedRemotely())
            {
               row.setLocalName(Resources.getString(strings[12]));
            }
         }

         access:
         {
            if (localDrive != null)
            {
               if (localDrive.isReadOnly())
               {
                  row.setAccess(readOnlyText);
                  if (mode == 0)
                  {
                     break access;
                  }
               }
               row.setAccess(writableText);
               if (mode != 0)
               {
                  row.setAccess("");
               }
            }
            else
            {
               row.setAccess("");
            }
         }

         // Only locally mapped drives get a duration; in modes other than 0 even that is blanked.
         if (remoteDrive.isMappedLocally())
         {
            String duration = remoteDrive.getMapDuration();
            row.setDuration(duration);
            if (mode != 0)
            {
               row.setDuration("");
            }
         }
         else
         {
            row.setDuration("");
         }

         usage:
         {
            // Usage is built as the formatted read bytes, the strings[11] separator and the
            // formatted write bytes, and the path becomes the local drive's path.
            if (remoteDrive.isMappedLocally() && localDrive != null)
            {
               String description = localDrive.getPath();
               row.setUsage(remoteDrive.getReadBytesFormatted()
                     + strings[11]
                     + remoteDrive.getWriteBytesFormatted());
               row.setPath(description);
               if (mode == 0)
               {
                  break usage;
               }
            }
            if (remoteDrive.isMappedRemotely())
            {
               row.setUsage("");
               row.setPath(Resources.getString(strings[16]));
               if (mode == 0)
               {
                  break usage;
               }
            }
            // Unlike updateDriveRows, an unmapped drive here gets an empty path as well.
            if (!remoteDrive.isMappedLocally() && !remoteDrive.isMappedRemotely())
            {
               row.setUsage("");
               row.setPath("");
            }
         }
         rows.add(row);
         if (mode != 0)
         {
            // In any mode other than 0 only one row is built.
            break;
         }
      }
      tableModel.setRows(rows);
   }

   public void setUsage(double usage)
   {
      // Calls made before buildTable has created the field are ignored.
      if (progressField != null)
         progressField.setText(percentFormat.format(usage));
   }

   /**
    * Records the state first so that onDriveCountChanged sees it, then shows the busy view for
    * true or re-posts the idle view for false.
    */
   public void setBusy(boolean b)
   {
      this.active = b;
      if (active)
      {
         try
         {
            // Blocks until BusyViewTask has finished on the event dispatch thread. Calling this
            // from that thread makes invokeAndWait throw an Error, which this catch does not
            // handle.
            javax.swing.SwingUtilities.invokeAndWait(new BusyViewTask(this));
            return;
         }
         catch (Exception e)
         {
            // An interruption or an exception thrown by the task is printed to standard output;
            // with mode 0 the method then returns without posting the idle view.
            System.out.println(strings[18] + e.getMessage());
            if (MappingHost.mode == 0)
            {
               return;
            }
         }
      }
      scheduleRefresh();
   }

   public boolean isBusy()
   {
      return active;
   }

   /**
    * These static bridges let the view and refresh task classes run buildTable and read or replace
    * private state without widening the fields' access.
    */
   static void buildTable(DriveMappingPanel owner)
   {
      owner.buildTable();
   }

   static MappingHost getController(DriveMappingPanel owner)
   {
      return owner.controller;
   }

   static Timer getRefreshTimer(DriveMappingPanel owner)
   {
      return owner.refreshTimer;
   }

   static JPanel getDrivesPanel(DriveMappingPanel owner)
   {
      return owner.drivesPanel;
   }

   static void setDrivesPanel(DriveMappingPanel owner, JPanel drivesPanel)
   {
      owner.drivesPanel = drivesPanel;
   }

   /**
    * The next onDriveCountChanged compares its count with this value, so any different value
    * forces a rebuild, and a value of zero or below makes a zero count be ignored.
    */
   static void setDriveCount(DriveMappingPanel owner, int driveCount)
   {
      owner.driveCount = driveCount;
   }

   static JPanel getButtonPanel(DriveMappingPanel owner)
   {
      return owner.buttonPanel;
   }

   static void setButtonPanel(DriveMappingPanel owner, JPanel buttonPanel)
   {
      owner.buttonPanel = buttonPanel;
   }

   static JLabel getStatusLabel(DriveMappingPanel owner)
   {
      return owner.statusLabel;
   }

   static void setStatusLabel(DriveMappingPanel owner, JLabel statusLabel)
   {
      owner.statusLabel = statusLabel;
   }

   /**
    * Every entry is decoded once, in array order, during class initialization by running
    * toXorChars and then decryptChars. Code throughout the class uses the entries by index as
    * resource keys, log tags, property names, format patterns and message parts, so inserting or
    * reordering entries shifts every one of those uses.
    */
   private static final String[] strings =
        {decryptChars(toXorChars("")),
             decryptChars(toXorChars("")),
             decryptChars(toXorChars("")),
             decryptChars(toXorChars("")), decryptChars(toXorChars("")),
             decryptChars(toXorChars("")),
             decryptChars(toXorChars("")), decryptChars(toXorChars("")),
             decryptChars(toXorChars("")), decryptChars(toXorChars("")),
             decryptChars(toXorChars("")), decryptChars(toXorChars("")), decryptChars(toXorChars("")),
             decryptChars(toXorChars("")),
             decryptChars(toXorChars("")),
             decryptChars(toXorChars("")), decryptChars(toXorChars("")),
             decryptChars(toXorChars("")),
             decryptChars(toXorChars("")),
             decryptChars(toXorChars("")), decryptChars(toXorChars("")),
             decryptChars(toXorChars("")),
             decryptChars(toXorChars("")), decryptChars(toXorChars("")),
             decryptChars(toXorChars("")),
             decryptChars(toXorChars("")),
             decryptChars(toXorChars("")),
             decryptChars(toXorChars("")), decryptChars(toXorChars("")),
             decryptChars(toXorChars("")), decryptChars(toXorChars("")), decryptChars(toXorChars(""))};

   // First stage of the string table decoding: single characters get an extra mask
   private static char[] toXorChars(String string)
   {
      char[] c = string.toCharArray();
      int length;
      // The loop body runs only once: an array whose length is not one is returned untouched,
      // while a one-character array leaves the loop because its length is not zero and then has
      // its single character masked.
      do
      {
         length = c.length;
         if (length != 1)
         {
            return c;
         }
      }
      while (length == 0);
      // The mask changes the array in place; it is the fresh array made by toCharArray, so the
      // caller's String is unaffected.
      c[0] ^= 0x4d;
      return c;
   }

   // Second stage of the string table decoding: every character is masked with a rotating key
   private static String decryptChars(char[] c)
   {
      // Changes the array in place, choosing each character's mask by its position modulo five, so
      // the mask pattern repeats every five characters.
      int l = c.length;
      int i = 0;
      while (i < l)
      {
         c[i] ^= (char) (
              (i % 5) == 0 ? 0x2b :
                   (i % 5) == 1 ? 0x52 :
                        (i % 5) == 2 ? 0x02 :
                             (i % 5) == 3 ? 0x7c :
                                  0x4d);
         i++;
      }
      // intern returns the canonical instance, so equal decoded texts share one String object.
      return new String(c).intern();
   }

   /**
    * Static initializers run in textual order, so this block has to stay after the strings
    * declaration; if it came first, strings would still be null and class loading would fail with
    * a NullPointerException. The two access texts are decoded inline here instead of being taken
    * from the array.
    */
   static
   {
      countFormat = new DecimalFormat(strings[31]);
      sizeFormat = new DecimalFormat(strings[29]);
      ZERO = new Double(0);
      readOnlyText = Resources.getString(decryptChars(toXorChars("")));
      writableText = Resources.getString(decryptChars(toXorChars("")));
      percentFormat = new DecimalFormat(strings[30]);
   }
}
