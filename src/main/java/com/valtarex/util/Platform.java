/*
 * Derives platform choices from the os.name system property, lowercased and read again on every
 * call. Windows and Mac are told apart by name prefix, so any name that starts with Windows counts
 * as Windows.
 */
package com.valtarex.util;

/**
 * What the operating system that runs the program asks of it, read from os.name.
 */
public class Platform
{
  private static String osName()
  {
    return System.getProperty("os.name", "").toLowerCase();
  }

  public static boolean isWindows()
  {
    return osName().startsWith("windows");
  }

  /** Mac OS look and feel draws taller table rows, which need extra padding. */
  public static boolean needsExtraPadding()
  {
    return osName().startsWith("mac");
  }

  /** Outside Windows a drag is only offered a drop once the target has accepted it. */
  public static boolean isDragAcceptRequired()
  {
    return !isWindows();
  }
}
