/*
 * Hands out::println to the session at construction, so the program's answers go to the same
 * stream as the error echoes. run feeds each non-blank input line to handle. handle splits the
 * line on blanks, parses the type and id, and passes the fields to UISession.handleSharingMessage,
 * using null, false or 0 for the fields a message does not carry.
 */
package com.valtarex.appliance;

// Stand-in for the appliance end of the session: the appliance's sharing messages are lines typed
// on standard input, and every answer the program sends back is printed on standard output.
//
// Messages, one a line, words separated by blanks (the type in either case):
//   request_start ID HOST SESSION MODE AUTO_ACCEPT OPTIONS
//       another user at HOST asks to share session SESSION; MODE 1 control, 2 view, 3 observe
//       (the mode an auto-accepted request gets); AUTO_ACCEPT true or false; OPTIONS the answers
//       the owner may give, any of the letters c (control), v (view), o (observe) and
//       r (remember), or - for none
//   request_stop ID
//       the request is withdrawn
//   transfer_start ID HOST PORT
//       the program connects to HOST:PORT for the shared session
//   transfer_stop ID
//       the transfer is stopped
// Answers printed:
//   accept ID MODE REMEMBER      the owner accepts in MODE (1, 2 or 3); REMEMBER true or false
//   reject ID                    the owner rejects
// A line that is not a message is printed back as "unknown message: LINE".
//
// Example:  request_start 1 127.0.0.1 console 1 false cvor

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Locale;

import com.valtarex.app.settings.UISession;
import com.valtarex.protocol.sharing.SharingMessageType;
import com.valtarex.protocol.sharing.SharingOptions;

public class ApplianceConsole implements Runnable
{
  private final UISession session;
  private final InputStream in;
  private final PrintStream out;

  public ApplianceConsole(UISession session, InputStream in, PrintStream out)
  {
    this.session = session;
    this.in = in;
    this.out = out;
    session.setAppliance(out::println);
  }

  /** Reads messages until the input ends. */
  public void run()
  {
    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
    try
    {
      String line;
      while ((line = reader.readLine()) != null)
      {
        if (!line.isBlank())
        {
          handle(line);
        }
      }
    }
    catch (IOException e)
    {
      // the input is gone: the appliance has nothing more to say
    }
  }

  private void handle(String line)
  {
    String[] words = line.trim().split("\\s+");
    try
    {
      SharingMessageType type = SharingMessageType.valueOf(words[0].toUpperCase(Locale.ROOT));
      int id = Integer.parseInt(words[1]);
      switch (type)
      {
        case REQUEST_START:
          String options = words[6];
          session.handleSharingMessage(type, id, words[2], words[3], Boolean.parseBoolean(words[5]),
              Integer.parseInt(words[4]), new SharingOptions(options.contains("c"),
                  options.contains("v"), options.contains("o"), options.contains("r")), 0);
          break;
        case TRANSFER_START:
          session.handleSharingMessage(type, id, words[2], null, false, 0, null,
              Integer.parseInt(words[3]));
          break;
        default:
          session.handleSharingMessage(type, id, null, null, false, 0, null, 0);
          break;
      }
    }
    catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e)
    {
      out.println("unknown message: " + line);
    }
  }
}
