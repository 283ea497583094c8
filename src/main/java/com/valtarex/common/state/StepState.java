/*
 * Holds one public static counter that starts at 0; nothing shown changes it.
 */
package com.valtarex.common.state;

/**
 * Counts the settings loaded one step at a time; stepping stays off, so it stays 0.
 */
public class StepState
{
  public static int count = 0;
}
