package com.valtarex.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The program's UI text, read from the resource bundle com.valtarex.util.messages; a key the
 * bundle does not hold is shown as it is.
 */
public class Resources
{
  private static ResourceBundle bundle;

  static
  {
    try
    {
      bundle = ResourceBundle.getBundle("com.valtarex.util.messages");
    }
    catch (MissingResourceException e)
    {
      bundle = null;
    }
  }

  public static String getString(String key)
  {
    try
    {
      return bundle.getString(key);
    }
    catch (RuntimeException e)
    {
      return key;
    }
  }
}
