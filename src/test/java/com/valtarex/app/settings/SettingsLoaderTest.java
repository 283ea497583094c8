/*
 * Turns on logging to standard output through Logger.configure with one property. It then runs the
 * settings loader over two arguments and checks that both argument texts appear in the captured
 * output, which proves every argument was processed. The finally block resets logging, restores
 * the console, and deletes any file named null from the working directory.
 */
package com.valtarex.app.settings;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtarex.app.ClientSettings;
import com.valtarex.util.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class SettingsLoaderTest
{
  @Test
  void goesThroughEveryArgument()
  {
    PrintStream console = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Autoflush is on, so everything printed is in the buffer when it is read.
    System.setOut(new PrintStream(out, true));
    Properties props = new Properties();
    props.setProperty("", "true");
    try
    {
      Logger.configure(props);
      // every alias of this build is "", so each argument is read as a list of short keys
      new SettingsLoader().loadSettings(new String[] { "-first", "-second=2" }, new ClientSettings());
    }
    finally
    {
      Logger.reset();
      System.setOut(console);
      new java.io.File("null").delete();
    }
    String text = out.toString();
    // The captured text is the failure message, showing what was logged.
    assertTrue(text.contains("first") && text.contains("second=2"), text);
  }
}
