package com.valtarex.util.log;

/**
 * Class LogSettings defines the basic settings of the logger, such as do we log to STDOUT or a file.
 */
public class LogSettings
{
  // Logging console enabled
  private boolean consoleEnabled = false;

  // Logging file enabled
  private boolean fileEnabled = true;

  // Append to existing log file
  private boolean append = false;

  /**
   * Sets console output. If active, flag will write to STDOUT.
   * 
   * @param value boolean variable
   */
  public void setConsoleEnabled(boolean value)
  {
    consoleEnabled = value;
  }

  /**
   * Set the parameters of the disk output.
   * 
   * @param value True if the file output is enabled
   * @param append True to append to file, false if file should be truncated before writing
   */
  public void setFileOutput(boolean value, boolean append)
  {
    fileEnabled = value;
    this.append = append;
  }

  /**
   * Determines if a settings is active. Returns true if either the console or file output is
   * active.
   * 
   * @return true if settings are active
   */
  public boolean isEnabled()
  {
    if (consoleEnabled || fileEnabled) return true;
    return false;
  }

  /**
   * Tests if setting to log to console is on.
   * 
   * @return true if this setting is on
   */
  public boolean isConsoleEnabled()
  {
    return consoleEnabled;
  }

  /**
   * Tests if setting to log to file is on.
   * 
   * @return true if this setting is on
   */
  public boolean isFileEnabled()
  {
    return fileEnabled;
  }
}
