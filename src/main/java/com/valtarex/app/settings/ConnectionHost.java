/*
 * Interface through which the sharing code reaches the client viewer, the UI session and the
 * console session held by the host application.
 */
package com.valtarex.app.settings;

import com.valtarex.app.sharing.ClientViewer;

/**
 * What the parts of the program ask of the application that holds the connection to the
 * appliance.
 */
public interface ConnectionHost
{
  ClientViewer getClientViewer();

  UISession getUISession();

  /** Readies the main window for a sharing request or transfer. */
  void prepareSharing();

  ConsoleSession getSession();
}
