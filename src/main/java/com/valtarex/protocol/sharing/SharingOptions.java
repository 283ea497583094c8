/*
 * An immutable set of four flags that comes with a sharing request: which answer modes may be
 * offered and whether remembering is allowed. SharingOwner passes them on to the prompt dialog.
 */
package com.valtarex.protocol.sharing;

/**
 * What a sharing request lets the owner of the session answer: control, view or observe, and
 * whether the answer may be remembered.
 */
public class SharingOptions
{
  public final boolean allowControl;
  public final boolean allowView;
  public final boolean allowObserve;
  public final boolean allowRemember;

  public SharingOptions(boolean allowControl, boolean allowView, boolean allowObserve,
      boolean allowRemember)
  {
    this.allowControl = allowControl;
    this.allowView = allowView;
    this.allowObserve = allowObserve;
    this.allowRemember = allowRemember;
  }
}
