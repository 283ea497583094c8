package com.valtarex.app.settings;

import com.valtarex.app.events.Settings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The UI side of the session with the appliance: it keeps the sharing listeners and whether an
 * image is being created.
 */
public class UISession
{
  private final List<Settings> sharingListeners = new CopyOnWriteArrayList<>();
  private boolean creatingImage = false;

  public void addSharingListener(Settings listener)
  {
    sharingListeners.add(listener);
  }

  public void setCreatingImage(boolean value)
  {
    creatingImage = value;
  }
}
