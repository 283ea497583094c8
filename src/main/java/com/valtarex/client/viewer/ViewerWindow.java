/*
 * A JFrame whose only addition is a constructor that takes the window title.
 */
package com.valtarex.client.viewer;

import javax.swing.JFrame;

/**
 * The main window of the client.
 */
public class ViewerWindow extends JFrame
{
  public ViewerWindow(String title)
  {
    super(title);
  }
}
