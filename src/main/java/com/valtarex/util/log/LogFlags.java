package com.valtarex.util.log;

/**
 * Global flag that is set from the logger configuration.
 */
public class LogFlags
{
  protected static boolean enabled = false;

  public static void setEnabled(boolean value)
  {
    enabled = value;
  }
}
