/*
 * Holds a flag that starts false and that activate turns true; no shown code sets it back to
 * false.
 */
package com.valtarex.app.settings;

/**
 * The console session on the appliance. It starts inactive; activating it makes this client the
 * one that works the console.
 */
public class ConsoleSession
{
  /**
   * volatile, so an activation made on one thread is seen when another thread reads the flag.
   */
  private volatile boolean active = false;

  public boolean isActive()
  {
    return active;
  }

  public void activate()
  {
    active = true;
  }
}
