/*
 * Formats UI text with MessageFormat, so numbers get the locale's digit grouping and single quotes
 * in a pattern act as escapes.
 */
package com.valtarex.util;

import java.text.MessageFormat;

/**
 * Fills the {0}, {1}, … places of a UI text.
 */
public class TextFormatter
{
  public static String format(String pattern, Object... arguments)
  {
    return MessageFormat.format(pattern, arguments);
  }
}
