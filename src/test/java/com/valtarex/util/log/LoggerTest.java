/*
 * Redirects standard output into a buffer, configures Logger from a Properties object, and checks
 * the text it writes, both on the console and in the log file. After each test, restore resets the
 * Logger, puts the real System.out back and deletes the file, so no configuration, redirection or
 * file carries over into the next test.
 */
package com.valtarex.util.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LoggerTest
{
  // With no directory read from a properties file, the log file is "null" + its (hidden) name
  private final File logFile = new File("null");
  private final PrintStream console = System.out;

  @AfterEach
  void restore()
  {
    // Reset runs before the file is deleted, since the first test shows that a reset Logger writes
    // nothing more.
    Logger.reset();
    System.setOut(console);
    logFile.delete();
  }

  @Test
  void writesFormattedEntriesToConsoleAndFileUntilReset() throws Exception
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    Properties props = new Properties();
    props.setProperty("", "true"); // every key of this build is ""
    Logger.configure(props);

    // The tag and the message are expected with no separator between them, as "Sampletab9here".
    Logger.info("Sample", "tab\there");
    Logger.warn("Sample", "careful");
    Logger.error("Sample", "broken", new IllegalStateException("cause"));
    Logger.reset();
    Logger.info("Sample", "after reset");

    String text = out.toString();
    assertTrue(text.contains("Sampletab9here"), text); // non-printable chars become their hex code
    assertTrue(text.contains("CAREFUL"), text);         // error entries are upper case
    assertTrue(text.contains("BROKEN") && text.contains("IllegalStateException: cause"), text);
    assertTrue(!text.contains("after reset"), text);
    // The file must hold exactly the console text, so every entry before the reset went to both
    // places; trim ignores only leading and trailing whitespace.
    assertEquals(text.trim(), new String(Files.readAllBytes(logFile.toPath())).trim());
  }

  @Test
  void disabledInfoLevelWritesNothing()
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    Properties props = new Properties();
    props.setProperty("", "false");
    Logger.configure(props);

    Logger.info("Sample", "hidden");
    // A null throwable must be accepted, or the test fails with an exception rather than on the
    // assertion.
    Logger.error("Sample", "hidden", null);

    // With the property set to false, neither info nor error entries may reach the console, and
    // isActive must report false.
    assertEquals("", out.toString());
    assertTrue(!Logger.isActive());
  }
}
