/*
 * Relays sharing traffic between the appliance and the UI. handleSharingMessage fans each incoming
 * message out to every registered Settings listener according to its type. answerSharing formats
 * the owner's reply as one text line and passes it to the appliance consumer. setAppliance must be
 * called before any answer is sent.
 */
package com.valtarex.app.settings;

import com.valtarex.app.events.Settings;
import com.valtarex.protocol.sharing.SharingMessageType;
import com.valtarex.protocol.sharing.SharingOptions;
import com.valtarex.protocol.sharing.SharingResponse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The UI side of the session with the appliance: it keeps the sharing listeners and whether an
 * image is being created, hands the appliance's sharing messages to the listeners and sends the
 * answers back to the appliance.
 */
public class UISession
{
  /**
   * Copy-on-write, so a listener can be added while a message is being handed out; each hand-out
   * walks the list as it was when it began.
   */
  private final List<Settings> sharingListeners = new CopyOnWriteArrayList<>();
  private boolean creatingImage = false;
  /**
   * volatile, so an appliance set on one thread is seen by the thread that sends the answer.
   */
  private volatile Consumer<String> appliance;

  public void addSharingListener(Settings listener)
  {
    sharingListeners.add(listener);
  }

  public void setCreatingImage(boolean value)
  {
    creatingImage = value;
  }

  /** Where the answers to the appliance go, one line each. */
  public void setAppliance(Consumer<String> appliance)
  {
    this.appliance = appliance;
  }

  /**
   * Hands a sharing message of the appliance to every sharing listener; each type uses the
   * fields it has (a request: all but the port; a transfer start: id, host and port; a stop: id).
   */
  public void handleSharingMessage(SharingMessageType type, int requestId, String host,
      String sessionName, boolean autoAccept, int mode, SharingOptions options, int port)
  {
    // Listeners are called in the order they were added, all on the caller's thread.
    for (Settings listener : sharingListeners)
    {
      switch (type)
      {
        case REQUEST_START:
          listener.onRequestStart(requestId, type, host, sessionName, autoAccept, mode, options);
          break;
        case REQUEST_STOP:
          listener.onRequestStop(requestId);
          break;
        case TRANSFER_START:
          listener.onTransferStart(host, requestId, port);
          break;
        case TRANSFER_STOP:
          listener.onTransferStop(requestId);
          break;
      }
    }
  }

  /**
   * Sends the answer to a sharing request to the appliance: "accept ID MODE REMEMBER" (mode 1
   * control, 2 view, 3 observe; remember true or false) or "reject ID".
   */
  public void answerSharing(int requestId, SharingResponse response, int mode, boolean remember)
  {
    // Any response other than SHARING_ACCEPT is sent as a rejection. For example, request 7
    // accepted in view mode without remembering sends "accept 7 2 false".
    if (response == SharingResponse.SHARING_ACCEPT)
    {
      appliance.accept("accept " + requestId + " " + mode + " " + remember);
    }
    else
    {
      appliance.accept("reject " + requestId);
    }
  }
}
