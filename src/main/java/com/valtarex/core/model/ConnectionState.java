/*
 * Two-valued state, LIVE or OFFLINE, of the console session link.
 */
package com.valtarex.core.model;

/**
 * Whether the console session with the appliance is live.
 */
public enum ConnectionState
{
  LIVE,
  OFFLINE
}
