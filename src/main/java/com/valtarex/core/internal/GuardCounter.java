/*
 * A single public static int counter, starting at 0, with no methods.
 */
package com.valtarex.core.internal;

/**
 * Counts the logger resets made while the logger's guard is set; the guard stays 0.
 */
public class GuardCounter
{
  public static int count = 0;
}
