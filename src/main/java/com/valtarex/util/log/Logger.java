package com.valtarex.util.log;

import com.valtarex.core.internal.GuardCounter;
import com.valtarex.util.Environment;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Class Logger is a simple diagnostic logging tool. Output can be configured to go to STDOUT, an
 * output file, or both. In addition to the logger message, log entries can be configured to have a
 * time field, a date field and and entry for the currently running thread and Java class name.
 * Logging can also be enabled or disabled, and filters can be configured.
 * 
 * To configure the logger, first create a Properties object containing the proper parameters and
 * then call the static method configure. To write to the log, call info, error or warn.
 */
public class Logger
{
  private static final String[] encodedStrings = { fromChars(xorChars("")), fromChars(xorChars("")),
      fromChars(xorChars("")), fromChars(xorChars("")), fromChars(xorChars("")),
      fromChars(xorChars("")), fromChars(xorChars("")), fromChars(xorChars("")),
      fromChars(xorChars("")), fromChars(xorChars("")), fromChars(xorChars("")),
      fromChars(xorChars("")), fromChars(xorChars("")), fromChars(xorChars("")),
      fromChars(xorChars("")), fromChars(xorChars("")), fromChars(xorChars("")),
      fromChars(xorChars("")), fromChars(xorChars("")), fromChars(xorChars("")),
      fromChars(xorChars("")), fromChars(xorChars("")), fromChars(xorChars("")),
      fromChars(xorChars("")), fromChars(xorChars("")), fromChars(xorChars("")),
      fromChars(xorChars("")), fromChars(xorChars("")), fromChars(xorChars("")),
      fromChars(xorChars("")), fromChars(xorChars("")), fromChars(xorChars("")),
      fromChars(xorChars("")), fromChars(xorChars("")), fromChars(xorChars("")),
      fromChars(xorChars("")), fromChars(xorChars("")), fromChars(xorChars("")),
      fromChars(xorChars("")), fromChars(xorChars("")), fromChars(xorChars("")),
      fromChars(xorChars("")), fromChars(xorChars("")), fromChars(xorChars("")),
      fromChars(xorChars("")), fromChars(xorChars("")), fromChars(xorChars("")),
      fromChars(xorChars("")), fromChars(xorChars("")), fromChars(xorChars("")),
      fromChars(xorChars("")), fromChars(xorChars("")), fromChars(xorChars("")),
      fromChars(xorChars("")), fromChars(xorChars("")), fromChars(xorChars("")),
      fromChars(xorChars("")), fromChars(xorChars("")), fromChars(xorChars("")),
      fromChars(xorChars("")), fromChars(xorChars("")), fromChars(xorChars("")),
      fromChars(xorChars("")), fromChars(xorChars("")), fromChars(xorChars("")),
      fromChars(xorChars("")), fromChars(xorChars("")) };

  /** Shown in the log header. */
  static String appVersion = fromChars(xorChars(""));

  private static String logFileName = fromChars(xorChars(""));

  // Directory holding the properties file and the log file
  private static String logDirectory = null;

  // Startup settings
  private static LogSettings settings = new LogSettings();
  private static LogFormat format = new LogFormat();
  private static LogLevel level = new LogLevel();
  private static LogFilter filter = new LogFilter();

  private static PrintWriter consoleWriter = null;
  private static PrintWriter fileWriter = null;

  private static SimpleDateFormat timeFormat = null;
  private static SimpleDateFormat dateFormat = null;

  /**
   * A regex pattern read from the configuration; it is shown in the log header.
   */
  private static Pattern filterPattern = null;

  private static SimpleDateFormat stampFormat = new SimpleDateFormat(encodedStrings[66]);

  public static int guard = 0;

  /**
   * Configure the logging system.
   * 
   * @param props Properties object to use for configuration.
   */
  public static void configure(Properties props)
  {
    try
    {
      // Reset
      reset();

      // If properties isn't specified, load from default path
      if (props == null)
      {
        try
        {
          if (Environment.isAlternateLayout() && guard == 0)
            logDirectory = encodedStrings[51] + File.separator;
          else
            logDirectory = File.separator + encodedStrings[55] + File.separator;

          props = loadProperties(props, logDirectory);
        }
        catch (FileNotFoundException fnf)
        {
          // Retry to load from root
          if (Environment.isAlternateLayout())
            logDirectory = "" + File.separator;
          else
            logDirectory = "" + File.separator;

          props = loadProperties(props, logDirectory);
        }
        catch (IOException ioe)
        {
          // Nothing to do, reset has already done all it can
          return;
        }
        catch (Exception e)
        {
          return;
        }
      }

      // Configure logging system from properties object
      // Enable/disable console
      Boolean console = new Boolean(props.getProperty(encodedStrings[28], encodedStrings[34]).trim());
      settings.setConsoleEnabled(console.booleanValue());

      // Enable/disable file logging
      Boolean logFile = new Boolean(props.getProperty(encodedStrings[27], encodedStrings[34]).trim());
      Boolean append = new Boolean(props.getProperty(encodedStrings[64], encodedStrings[30]).trim());
      settings.setFileOutput(logFile.booleanValue(), append.booleanValue());

      // Enable/disable logging level
      Boolean enableInfo = new Boolean(props.getProperty(encodedStrings[15], encodedStrings[34]).trim());
      level.setInfoEnabled(enableInfo.booleanValue());
      Boolean enableError = new Boolean(props.getProperty(encodedStrings[33], encodedStrings[34]).trim());
      level.setErrorEnabled(enableError.booleanValue());
      Boolean enableStackTrace = new Boolean(props.getProperty(encodedStrings[49], encodedStrings[34]).trim());
      level.setStackTraceEnabled(enableStackTrace.booleanValue());

      // Set LogFlags
      Boolean flagsFlag = new Boolean(props.getProperty(encodedStrings[8], encodedStrings[34]).trim());
      LogFlags.setEnabled(flagsFlag.booleanValue());

      // Set format flags
      String formatLine = props.getProperty(encodedStrings[61], encodedStrings[42]).trim();
      String formatWidth = props.getProperty(encodedStrings[35], "").trim();
      try
      {
        format.setWidth(Integer.parseInt(formatWidth));
      }
      catch (Exception e)
      {
        // Nothing to do
      }

      if (formatLine.indexOf(encodedStrings[40]) != -1)
      {
        format.setShowTime(true);
        if (guard != 0) format.setShowTime(false);
      }
      else
        format.setShowTime(false);

      if (formatLine.indexOf(encodedStrings[63]) != -1)
      {
        format.setShowDate(true);
        if (guard != 0) format.setShowDate(false);
      }
      else
        format.setShowDate(false);

      if (formatLine.indexOf(encodedStrings[20]) != -1)
      {
        format.setShowThread(true);
        if (guard != 0) format.setShowThread(false);
      }
      else
        format.setShowThread(false);

      if (formatLine.indexOf(encodedStrings[65]) != -1)
      {
        format.setShowClass(true);
        if (guard != 0) format.setShowClass(false);
      }
      else
        format.setShowClass(false);

      // Set filter flags
      String filterType = props.getProperty(encodedStrings[62], encodedStrings[45]).trim();
      boolean enableFilter = false;
      boolean inclusiveFilter = false;

      if (filterType.equalsIgnoreCase(encodedStrings[18]))
      {
        enableFilter = true;
        inclusiveFilter = false;
      }

      // Only checked when the first filter type did not match
      if ((guard != 0 || !enableFilter) && filterType.equalsIgnoreCase(encodedStrings[59]))
      {
        enableFilter = true;
        inclusiveFilter = true;
      }

      filter.setFilter(enableFilter, inclusiveFilter);

      String classFilter = props.getProperty(encodedStrings[32], "").trim();
      filter.setClassFilter(classFilter);

      String methodFilter = props.getProperty(encodedStrings[52], "").trim();

      filter.setMethodFilter(methodFilter);

      // Optional regular expression pattern
      String patternFormat = props.getProperty(encodedStrings[60]);
      try
      {
        if (patternFormat != null) filterPattern = Pattern.compile(patternFormat);
      }
      catch (PatternSyntaxException pse)
      {
        writeHeader(encodedStrings[48] + pse);
      }

      // Open console
      if (console)
        if (consoleWriter == null)
        {
          OutputStreamWriter os = new OutputStreamWriter(System.out);
          BufferedWriter bo = new BufferedWriter(os);
          consoleWriter = new PrintWriter(bo, true);
        }

      // Open file
      if (logFile)
        if (fileWriter == null)
        {
          try
          {
            String filename = logDirectory + encodedStrings[22];
            FileOutputStream fo = new FileOutputStream(filename, append.booleanValue());
            BufferedOutputStream bo = new BufferedOutputStream(fo);
            fileWriter = new PrintWriter(bo, true);
          }
          catch (Exception e)
          {
            // Nothing we can do about this
            fileWriter = null;
          }
        }

      // Formatters
      if (timeFormat == null) timeFormat = new SimpleDateFormat(encodedStrings[13], Locale.getDefault());
      if (dateFormat == null) dateFormat = new SimpleDateFormat(encodedStrings[50], Locale.getDefault());

      // Write header
      writeHeader(encodedStrings[2]);

      Date now = new Date();
      writeHeader("");
      writeHeader(encodedStrings[54] + appVersion);
      writeHeader("");
      writeHeader(encodedStrings[16] + timeFormat.format(now));
      writeHeader(encodedStrings[2]);

      writeHeader(encodedStrings[17]);
      writeHeader(encodedStrings[56]);
      writeHeader(encodedStrings[36] + System.getProperty(encodedStrings[21]));
      writeHeader(encodedStrings[47] + System.getProperty(encodedStrings[23]));
      writeHeader(encodedStrings[26] + System.getProperty(encodedStrings[31]));
      writeHeader(encodedStrings[41] + System.getProperty(encodedStrings[24]));
      writeHeader(encodedStrings[38] + System.getProperty(encodedStrings[10]));
      writeHeader("");

      // Misc user settings
      writeHeader(encodedStrings[39]);
      writeHeader(encodedStrings[56]);
      writeHeader(encodedStrings[57] + console.toString());
      writeHeader(encodedStrings[29] + logFile.toString());
      writeHeader(encodedStrings[53] + append.toString());
      writeHeader(encodedStrings[46] + enableInfo.toString());
      writeHeader(encodedStrings[58] + enableError.toString());
      writeHeader(encodedStrings[12] + enableStackTrace.toString());

      // Filter
      writeHeader(encodedStrings[19] + filter.isEnabled());
      if (filter.isEnabled())
      {
        String mode = encodedStrings[25];
        if (filter.isInclusive()) mode = encodedStrings[11];
        writeHeader(encodedStrings[44] + mode);
        writeHeader(encodedStrings[9] + filter.getClassFilter());
        writeHeader(encodedStrings[37] + filter.getMethodFilter());
      }
      // Filter Pattern
      writeHeader(encodedStrings[43] + (filterPattern == null ? "" : filterPattern.pattern()));

      writeHeader(encodedStrings[2]);
      writeHeader(encodedStrings[14]);
      writeHeader(encodedStrings[2]);
    }
    catch (Exception e)
    {}
  }

  private static Properties loadProperties(Properties props, String path)
      throws FileNotFoundException, IOException
  {
    // Open file
    String filename = path + logFileName;
    File file = new File(filename);
    FileInputStream input = new FileInputStream(file);

    // Load Properties object from input stream
    Properties tempProps = new Properties();
    try
    {
      tempProps.load(input);
    }
    finally
    {
      // Close file
      input.close();
    }
    return tempProps;
  }

  /** Reset the logging system, close the logging file or STDOUT */
  public static void reset()
  {
    try
    {
      // Write footer
      writeHeader(encodedStrings[2]);
      Date now = new Date();
      writeHeader(encodedStrings[1] + timeFormat.format(now));
      writeHeader(encodedStrings[2]);
      writeHeader("");

      // Close the writers
      if (fileWriter != null)
      {
        fileWriter.close();
        fileWriter = null;
      }

      if (consoleWriter != null) consoleWriter = null;

      // Logger is now essentially disabled
      settings.setConsoleEnabled(false);
      settings.setFileOutput(false, false);
    }
    catch (Exception e)
    {
      // Nothing to do, reset has done all it can
    }

    settings.setConsoleEnabled(false);
    settings.setFileOutput(false, false);
    filterPattern = null;
    if (guard != 0)
    {
      GuardCounter.count++;
    }
  }

  /**
   * Write to the console and logging system (if they are active).
   * 
   * @param className java class name
   * @param entry The log entry
   * @param error True it this message is a result of an error condition
   * @param e Throwable object to print, or else null
   */
  private static synchronized void write(String className, String entry, boolean error, Throwable e)
  {
    try
    {
      if (!settings.isEnabled()) return;

      // Don't bother if we don't have to
      if (!error && !level.isInfoEnabled()) return;

      // Verify inputs
      if (className == null || entry == null) return;

      String formattedError = "";
      Date now = new Date();

      // Build the string to write
      StringBuffer sb = new StringBuffer();

      // Optional output : time, date, thread and class
      if (format.isShowTime())
      {
        sb.append(timeFormat.format(now));
        sb.append(" ");
      }
      if (format.isShowDate())
      {
        sb.append(dateFormat.format(now));
        sb.append(" ");
      }
      if (format.isShowThread())
      {
        sb.append(Thread.currentThread().getName());
        sb.append(" ");
      }
      if (format.isShowClass())
      {
        int w = format.getWidth();
        if (w > 5)
        {
          if (className.length() > w)
          {
            className = className.substring(0, w - 2) + encodedStrings[6];
          }

          if (className.length() < w)
          {
            while (className.length() < w)
              className += " ";
          }
        }
        sb.append("");
        sb.append(className);
        sb.append(encodedStrings[7]);
      }

      // Entry
      if (error)
      {
        sb.append(encodedStrings[3]);
        sb.append(escape(entry.toUpperCase()));
        sb.append(encodedStrings[5]);
        if (level.isStackTraceEnabled())
        {
          StringWriter sw = new StringWriter();
          PrintWriter pw = new PrintWriter(sw);

          // Without an exception, print the stack of the calling code
          if (e == null) e = new Throwable();
          e.printStackTrace(pw);

          formattedError = encodedStrings[3] + sw.toString() + encodedStrings[5];
        }
      }
      else
      {
        sb.append(encodedStrings[4]);
        sb.append(escape(entry));
      }

      if (consoleWriter != null && settings.isConsoleEnabled())
      {
        consoleWriter.println(sb.toString());

        if (formattedError.length() > 0) consoleWriter.println(formattedError);
      }

      if (fileWriter != null && settings.isFileEnabled())
      {
        fileWriter.println(sb.toString());
        if (formattedError.length() > 0) fileWriter.println(formattedError);
      }
    }
    catch (Exception x)
    {}

  }

  /**
   * Write INFO message to the log. Does not print a stack trace on exceptions. Only writes if the
   * INFO flag is enabled.
   * 
   * @param className - The Java classname
   * @param entry - The log message
   */
  public static void info(String className, String entry)
  {
    if (!settings.isEnabled()) return;

    // Don't bother if we don't have to
    if (!level.isInfoEnabled()) return;

    // Is this entry filtered out?
    if (isFiltered(className, entry)) return;

    write(className, entry, false, null);
  }

  /**
   * Write a formatted ERROR entry. Prints stack trace for any given exception. Only writes if the
   * ERROR flag is enabled.
   * 
   * @param className - The Java classname
   * @param entry - The log message
   * @param e - Throwable object to print, or else null
   */
  public static void error(String className, String entry, Throwable e)
  {
    if (!settings.isEnabled()) return;

    if (!level.isErrorEnabled()) return;

    // Is this entry filtered out?
    if (isFiltered(className, entry)) return;

    write(className, entry, true, e);
  }

  /**
   * Write a formatted ERROR entry without an exception. Only writes if the ERROR flag is enabled.
   * 
   * @param className - The Java classname
   * @param entry - The log message
   */
  public static void warn(String className, String entry)
  {
    error(className, entry, null);
  }

  /**
   * Writes this line to the log without a class name.
   * 
   * @param entry - The log message
   */
  private static void writeHeader(String entry)
  {

    write("", entry, false, null);
  }

  /**
   * Filter entries based on the given filter.
   * 
   * @param className java class name
   * @param entry string or other text description
   */
  private static boolean isFiltered(String className, String entry)
  {
    // Filter not enabled
    if (!filter.isEnabled()) return false;

    // Compare filter values to class name and entry
    boolean match = false;
    boolean classMatch = false;
    boolean entryMatch = false;

    String classFilter = filter.getClassFilter().trim().toUpperCase();
    String methodFilter = filter.getMethodFilter().trim().toUpperCase();
    boolean inclusive = filter.isInclusive();

    // Search for text and make determination
    if (classFilter.length() > 0)
    {
      if (className.trim().toUpperCase().indexOf(classFilter) != -1) classMatch = true;
    }
    if (methodFilter.length() > 0)
    {
      if (entry.trim().toUpperCase().indexOf(methodFilter) != -1) entryMatch = true;
    }

    // If the filter is set enable but neither field has data,
    // Treat the filter as if it was disabled.
    if (inclusive)
    {
      // class AND method inclusive
      if (classFilter.length() > 0 && methodFilter.length() > 0)
      {
        if (className.trim().toUpperCase().indexOf(classFilter) != -1
            && entry.trim().toUpperCase().indexOf(methodFilter) != -1) return true;
        return false;
      }
      // class only inclusive
      else if (classFilter.length() > 0)
      {
        if (className.trim().toUpperCase().indexOf(classFilter) != -1) return true;
        return false;
      }
      // method only inclusive
      else if (methodFilter.length() > 0)
      {
        if (entry.trim().toUpperCase().indexOf(methodFilter) != -1) return true;
        return false;
      }
      // neither field set is effectively disabling the filter
      else
        return false;
    }

    // exclusive
    // class AND method exclusive
    if (classFilter.length() > 0 && methodFilter.length() > 0)
    {
      if (className.trim().toUpperCase().indexOf(classFilter) != -1
          && entry.trim().toUpperCase().indexOf(methodFilter) != -1) return false;
      return true;
    }
    // class only exclusive
    else if (classFilter.length() > 0)
    {
      if (className.trim().toUpperCase().indexOf(classFilter) != -1) return false;
      return true;
    }
    // method only exclusive
    else if (methodFilter.length() > 0)
    {
      if (entry.trim().toUpperCase().indexOf(methodFilter) != -1) return false;
      return true;
    }
    // neither field set is effectively disabling the filter
    else
      return false;

  }

  /**
   * Convert the message to a format where it can be written as text in the log. Any non-printable
   * ASCII characters are converted to a prefix followed by the hex character code.
   * 
   * @param msg String containing msg text
   * @return String ready for printing
   */
  private static String escape(String msg)
  {
    StringBuffer sb = new StringBuffer();

    for (int i = 0; i < msg.length(); i++)
    {
      int j = (msg.charAt(i) & 255);
      if (j >= 32 && j < 127)
      {
        sb.append(msg.charAt(i));
      }
      else
      {
        // Non printable ASCII character, convert to its hex code
        String hexval = Integer.toHexString(j);

        if (hexval.length() == 1)
        {
          hexval = "" + hexval;
        }
        sb.append(encodedStrings[0]);
        sb.append(hexval.toUpperCase());
        sb.append("");
      }
    }

    return sb.toString();
  }

  /**
   * Determines whether log entries can currently be written.
   * 
   * @return True if logging is enabled (and there is enough information to do so), False otherwise
   */
  public static boolean isActive()
  {
    return settings.isEnabled() && level.isInfoEnabled();
  }

  private static char[] xorChars(String in)
  {
    char chars[] = in.toCharArray();
    // Single-character strings get an extra fixed key
    if (chars.length == 1)
    {
      chars[0] ^= 9;
    }
    return chars;
  }

  private static String fromChars(char[] in)
  {
    int i = 0;
    while (i < in.length)
    {
      int k;
      switch (i % 5)
      {
        case 0:
          k = 27;
          break;
        case 1:
          k = 103;
          break;
        case 2:
          k = 120;
          break;
        case 3:
          k = 19;
          break;
        default:
          k = 9;
      }
      in[i] ^= k;
      i++;
    }
    return new String(in).intern();
  }

}
