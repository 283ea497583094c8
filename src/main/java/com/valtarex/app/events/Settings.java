/*
 * Abstract callbacks for sharing messages: a subclass gets the fields of each request start and
 * stop, and of each transfer start and stop, keyed by request id.
 */
package com.valtarex.app.events;

import com.valtarex.protocol.sharing.SharingMessageType;
import com.valtarex.protocol.sharing.SharingOptions;

/**
 * Listener of the appliance's sharing messages: another user's request to share the console
 * session, its stop, and the start and stop of a transfer.
 */
public abstract class Settings
{
  /**
   * Carries everything known about a share request; its requestId is the one that onRequestStop
   * later reports.
   */
  public abstract void onRequestStart(int requestId, SharingMessageType messageType, String host,
      String sessionName, boolean autoAccept, int mode, SharingOptions options);

  public abstract void onRequestStop(int requestId);

  public abstract void onTransferStart(String host, int requestId, int port);

  public abstract void onTransferStop(int requestId);
}
