/*
 * Two answers, accept or reject; UISession treats every value other than accept as a rejection.
 */
package com.valtarex.protocol.sharing;

/**
 * The answer to a sharing request or transfer.
 */
public enum SharingResponse
{
  SHARING_ACCEPT, SHARING_REJECT
}
