package com.valtarex.util.log;

/**
 * Class LogFilter represents a set of filtering flags for what should be written to the log.
 */
public class LogFilter
{
  // true if the filter is enabled
  private boolean enabled = false;

  // true if filter inclusive
  private boolean inclusive = false;

  // className to use in filter
  String classFilter = "";

  // methodName to use in filter
  String methodFilter = "";

  /**
   * Enable/disables a filter.
   * 
   * @param enabledFilter True to enable filter, false to disable
   * @param typeInclusive True to use inclusive filter, false for exclusive
   */
  public void setFilter(boolean enabledFilter, boolean typeInclusive)
  {
    enabled = enabledFilter;
    inclusive = typeInclusive;
  }

  /**
   * Check if the filter is enabled for use.
   * 
   * @return boolean true if the filter is enabled
   */
  public boolean isEnabled()
  {
    return enabled;
  }

  /**
   * Determines the filter type.
   * 
   * @return boolean true if the filter is inclusive
   */
  public boolean isInclusive()
  {
    return inclusive;
  }

  /**
   * Set the classname used in the filter.
   * 
   * @param classFilterInput - The classname to use in the filter
   */
  public void setClassFilter(String classFilterInput)
  {
    classFilter = classFilterInput;
  }

  /**
   * Return the classname used by the filter.
   * 
   * @return - The classname used by the filter
   */
  public String getClassFilter()
  {
    return classFilter;
  }

  /**
   * Set the method name used in the filter.
   * 
   * @param methodFilterInput - The methodName to use in the filter
   */
  public void setMethodFilter(String methodFilterInput)
  {
    methodFilter = methodFilterInput;
  }

  /**
   * Return the methodName used by the filter.
   * 
   * @return - The methodName used by the filter
   */
  public String getMethodFilter()
  {
    return methodFilter;
  }
}
