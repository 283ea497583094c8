/*
 * Looks up UI text by key in a bundle loaded once, when the class is loaded. A missing key falls
 * back to the key itself, so the key text is shown as written.
 */
package com.valtarex.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The program's UI text, read from the resource bundle com.valtarex.util.messages; a key the
 * bundle does not hold is shown as it is.
 */
public class Resources
{
  private static final ResourceBundle bundle = ResourceBundle.getBundle("com.valtarex.util.messages");

  public static String getString(String key)
  {
    try
    {
      return bundle.getString(key);
    }
    catch (MissingResourceException e)
    {
      return key;
    }
  }
}
