/*
 * Checks that the stored-images panel follows its ServerSideImageController. Two images recorded
 * through onImageCreated appear as rows in the order they were recorded. The count and size labels
 * use the panel's own formatValue: 2 images and 1000 + 2500 = 3500 bytes. Removing the selected
 * first row leaves only beta, with size 2500. The remove button is enabled only while a row is
 * selected.
 */
package com.valtarex.app.drivemap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DrivePanelTest
{
  @Test
  void storedImagesAreListedCountedAndRemoved(@TempDir Path dir) throws Exception
  {
    ServerSideImageController controller = new ServerSideImageController();
    // A null owner and a null application are enough for listing, counting and removing.
    DrivePanel panel = new DrivePanel(null, controller, null);
    controller.onImageCreated(Files.write(dir.resolve("a.img"), new byte[1000]).toString(), "alpha");
    controller.onImageCreated(Files.write(dir.resolve("b.img"), new byte[2500]).toString(), "beta");

    JTable table = DrivePanel.getTable(panel);
    assertEquals(2, table.getRowCount());
    assertEquals("beta", table.getValueAt(1, 0));
    assertEquals(panel.formatValue(2), DrivePanel.getCountLabel(panel).getText());
    assertEquals(panel.formatValue(3500), DrivePanel.getSizeLabel(panel).getText());
    assertFalse(DrivePanel.getRemoveButton(panel).isEnabled());

    table.setRowSelectionInterval(0, 0);
    assertTrue(DrivePanel.getRemoveButton(panel).isEnabled());
    DrivePanel.getRemoveButton(panel).doClick();

    assertEquals(1, table.getRowCount());
    assertEquals("beta", table.getValueAt(0, 0));
    assertEquals(panel.formatValue(2500), DrivePanel.getSizeLabel(panel).getText());
    // Removing a row leaves nothing selected, which disables the button again.
    assertFalse(DrivePanel.getRemoveButton(panel).isEnabled());
  }
}
