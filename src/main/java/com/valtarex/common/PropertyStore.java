/*
 * A process-wide static store with two separate key maps, one for strings and one for objects,
 * both guarded by the class lock. Only changes to objects are announced to
 * PropertyChangeListeners.
 */
package com.valtarex.common;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

/**
 * Values shared between the parts of the program: strings, and objects whose every change is
 * told to the listeners as a PropertyChangeEvent named by the key.
 */
public class PropertyStore
{
  private static final Map<String, String> strings = new HashMap<>();
  private static final Map<String, Object> properties = new HashMap<>();
  /**
   * The event source is the class object, because the store has no instances.
   */
  private static final PropertyChangeSupport support = new PropertyChangeSupport(PropertyStore.class);

  public static synchronized String getString(String key)
  {
    return strings.get(key);
  }

  public static synchronized void setString(String key, String value)
  {
    strings.put(key, value);
  }

  public static synchronized Object getProperty(String key)
  {
    return properties.get(key);
  }

  /** Stores the object and tells every listener, even where the same object is stored again. */
  public static void setProperty(String key, Object value)
  {
    // The lock covers only the put, so listeners are notified outside it and can call back into
    // the store.
    synchronized (PropertyStore.class)
    {
      properties.put(key, value);
    }
    // Because the old value is given as null, the event fires every time, including when value
    // itself is null.
    support.firePropertyChange(new PropertyChangeEvent(PropertyStore.class, key, null, value));
  }

  public static void addPropertyChangeListener(PropertyChangeListener listener)
  {
    support.addPropertyChangeListener(listener);
  }

  public static void removePropertyChangeListener(PropertyChangeListener listener)
  {
    support.removePropertyChangeListener(listener);
  }
}
