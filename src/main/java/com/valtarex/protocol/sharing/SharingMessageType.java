/*
 * The four sharing message kinds, a request start or stop and a transfer start or stop, that
 * UISession dispatches on.
 */
package com.valtarex.protocol.sharing;

/**
 * The kinds of sharing message that the appliance sends.
 */
public enum SharingMessageType
{
  REQUEST_START, REQUEST_STOP, TRANSFER_START, TRANSFER_STOP
}
