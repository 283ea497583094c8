package com.valtarex.util.log;

/**
 * Class LogFormat describes how the entry is formatted. A log entry can have a formatting field for
 * showing the time, date, java thread and Java class. If the Java class path is showing, the field
 * width can be set.
 */
public class LogFormat
{
  // Flag to log time field for each entry
  private boolean showTime = true;

  // Flag to log date field for each entry
  private boolean showDate = true;

  // Flag to log Java thread for each log entry
  private boolean showThread = false;

  // Flag to log Java class name for each entry
  private boolean showClass = true;

  // Size of the field for showing the classname; longer names are cut, shorter ones padded
  private int width = 0;

  /**
   * Sets wether to show time or not
   * 
   * @param value to set.
   */
  public void setShowTime(boolean value)
  {
    showTime = value;
  }

  /**
   * Returns the value of the show time flag
   * 
   * @return true if the time is to be displayed, false otherwise.
   */
  public boolean isShowTime()
  {
    return showTime;
  }

  /**
   * Sets the width of the Java class name field
   * 
   * @param w - the field width
   */
  public void setWidth(int w)
  {
    width = w;
  }

  /**
   * Sets wether to show date field or not
   * 
   * @param value to set
   */
  public void setShowDate(boolean value)
  {
    showDate = value;
  }

  /**
   * Returns the value of the show date flag
   * 
   * @return true if date field is to be displayed, false otherwise.
   */
  public boolean isShowDate()
  {
    return showDate;
  }

  /**
   * Sets wether to display the thread node or not
   * 
   * @param value to set
   */
  public void setShowThread(boolean value)
  {
    showThread = value;
  }

  /**
   * Returns the value of the thread display flag
   * 
   * @return true if the thread is to be shown, false otherwise.
   */
  public boolean isShowThread()
  {
    return showThread;
  }

  /**
   * Sets wether to display the Java class name or not
   * 
   * @param value to set
   */
  public void setShowClass(boolean value)
  {
    showClass = value;
  }

  /**
   * Returns the value of the class path display flag
   * 
   * @return true if the class path is to be displayed, false otherwise.
   */
  public boolean isShowClass()
  {
    return showClass;
  }

  /**
   * @return The width of the Java class name field
   */
  public int getWidth()
  {
    return width;
  }
}
