/*
 * Static holders of two connection flags, both false until set; isEncrypted reads the encryption
 * flag back.
 */
package com.valtarex.util;

/**
 * Options of the connection to the appliance, set from the stored preferences.
 */
public class ConnectionOptions
{
  private static boolean localAccess = false;
  private static boolean encrypted = false;

  public static void setLocalAccess(boolean value)
  {
    localAccess = value;
  }

  public static void setEncrypted(boolean value)
  {
    encrypted = value;
  }

  public static boolean isEncrypted()
  {
    return encrypted;
  }
}
