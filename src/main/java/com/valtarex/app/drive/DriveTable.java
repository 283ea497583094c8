package com.valtarex.app.drive;

import javax.swing.JTable;

/**
 * The table of remote drives in the DriveMappingPanel.
 */
class DriveTable extends JTable
{
}
