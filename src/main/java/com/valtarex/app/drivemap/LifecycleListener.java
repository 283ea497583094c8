/*
 * Two callbacks, for reacting to a start and to a stop.
 */
package com.valtarex.app.drivemap;

public interface LifecycleListener
{

    public abstract void onStart();

    public abstract void onStop();
}
