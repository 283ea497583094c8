/*
 * isAlternateLayout is true exactly when Platform detects Windows from the os.name system
 * property.
 */
package com.valtarex.util;

/**
 * The layout of the machine's folders that the program runs on.
 */
public class Environment
{
  /** @return true where files are laid out the Windows way (drive letters) */
  public static boolean isAlternateLayout()
  {
    return Platform.isWindows();
  }
}
