package com.valtarex.util.log;

/**
 * Class LogLevel describes what type of events will be logged.
 */
public class LogLevel
{
  // True to log INFO flag
  boolean infoEnabled = false;

  // True to log ERROR flag
  boolean errorEnabled = false;

  // True to write stack traces to log
  boolean stackTraceEnabled = false;

  /**
   * Set the INFO flag and start recording info entries.
   * 
   * @param value boolean flag to set it on (true) or off (false)
   */
  public void setInfoEnabled(boolean value)
  {
    infoEnabled = value;
  }

  /**
   * Set the ERROR flag so error messages are recorded.
   * 
   * @param value boolean flag to set it on (true) or off (false)
   */
  public void setErrorEnabled(boolean value)
  {
    errorEnabled = value;
  }

  /**
   * Enables stack trace logging for exceptions.
   * 
   * @param value boolean flag to set it on (true) or off (false)
   */
  public void setStackTraceEnabled(boolean value)
  {
    stackTraceEnabled = value;
  }

  /**
   * Returns INFO enabled flag.
   * 
   * @return boolean flag
   */
  boolean isInfoEnabled()
  {
    return infoEnabled;
  }

  /**
   * Returns ERROR enabled flag.
   * 
   * @return boolean flag
   */
  boolean isErrorEnabled()
  {
    return errorEnabled;
  }

  /**
   * Returns error stack trace enabled flag.
   * 
   * @return boolean flag
   */
  boolean isStackTraceEnabled()
  {
    return stackTraceEnabled;
  }
}
