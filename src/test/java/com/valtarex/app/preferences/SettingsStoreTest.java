/*
 * Checks how SettingsStore keeps settings between starts. A value set and saved, then reset to
 * empty as at the next start, is read back by a newly constructed store: it turns
 * ConnectionOptions.isEncrypted on and off and is stored as a Boolean. The static methods store,
 * read and remove single settings, whole maps, and lists to which new items are added in front.
 */
package com.valtarex.app.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtarex.app.Application;
import com.valtarex.util.ConnectionOptions;
import com.valtarex.util.Settings;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

class SettingsStoreTest
{
  @Test
  void whatOneStartSavesTheNextStartReadsBack()
  {
    Application app = new Application();
    Settings.set("", ""); // as the command line's defaults leave it
    SettingsStore store = new SettingsStore(app);
    Settings.set("", "true");
    store.save();
    Settings.set("", ""); // the next start
    // Constructing a store again is what reads the saved value back; the instance is not kept.
    new SettingsStore(app);
    assertTrue(ConnectionOptions.isEncrypted());
    assertEquals(Boolean.TRUE, Settings.get(""));

    Settings.set("", "false");
    store.save();
    Settings.set("", "");
    new SettingsStore(app);
    assertFalse(ConnectionOptions.isEncrypted());
  }

  @Test
  void singleSettingsAndListsAreStored()
  {
    Settings.set("", "");
    new SettingsStore(new Application());
    // Removes a list left by earlier runs, so the first addToList starts from an empty list.
    SettingsStore.removeSetting("list");
    SettingsStore.putSetting("k", "v");
    assertEquals("v", SettingsStore.getSetting("k", "none"));
    SettingsStore.removeSetting("k");
    assertEquals("none", SettingsStore.getSetting("k", "none"));

    HashMap<String, String> many = new HashMap<>();
    many.put("a", "1");
    SettingsStore.saveSettings(many);
    assertEquals("1", SettingsStore.getSetting("a", null));

    // The first item of an empty list is stored alone, with no separator.
    SettingsStore.addToList("list", "x", "");
    assertEquals("x", SettingsStore.getSetting("list", null));
    SettingsStore.addToList("list", "x", ""); // already there: the list stays as it is
    assertEquals("x", SettingsStore.getSetting("list", null));
    SettingsStore.addToList("list", "y", ""); // new: put in front of the list (the separator is hidden)
    assertEquals("yx", SettingsStore.getSetting("list", null));
  }
}
