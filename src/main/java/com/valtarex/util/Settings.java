/*
 * A single static map of settings guarded by the class lock; put and setProperty are aliases of
 * set, and getProperty is an alias of getString.
 */
package com.valtarex.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The program's settings in memory: the defaults, the command line and the stored preferences all
 * meet here under their keys.
 */
public class Settings
{
  private static final Map<String, Object> values = new HashMap<>();

  public static synchronized Object get(String key)
  {
    return values.get(key);
  }

  public static synchronized void set(String key, Object value)
  {
    values.put(key, value);
  }

  public static void put(String key, Object value)
  {
    set(key, value);
  }

  public static void setProperty(String key, Object value)
  {
    set(key, value);
  }

  /** Sets the value only where the key has none yet. */
  public static synchronized void setDefault(String key, Object value)
  {
    // putIfAbsent keeps an existing value, so a default set later does not override a value
    // already present; a key mapped to null counts as absent.
    values.putIfAbsent(key, value);
  }

  /** @return the value as text, or null where the key has none */
  public static String getString(String key)
  {
    Object value = get(key);
    return value == null ? null : value.toString();
  }

  public static String getProperty(String key)
  {
    return getString(key);
  }

  public static boolean getBoolean(String key, boolean defaultValue)
  {
    Object value = get(key);
    // The text is trimmed and compared with true ignoring case: " TRUE " gives true, while "yes"
    // or "1" gives false, not the default.
    return value == null ? defaultValue : Boolean.parseBoolean(value.toString().trim());
  }
}
