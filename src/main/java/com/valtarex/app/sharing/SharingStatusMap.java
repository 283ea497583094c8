/*
 * Maps SharingResponse ordinals to small codes: ACCEPT to 1, REJECT to 2, and every other constant
 * to 0. Each assignment is guarded, so a missing constant leaves its slot at 0 instead of failing
 * class initialization.
 */
package com.valtarex.app.sharing;

import com.valtarex.protocol.sharing.SharingResponse;

class SharingStatusMap {
    static final int[] statusOrdinals = new int[SharingResponse.values().length];

    static {
        try {
            statusOrdinals[SharingResponse.SHARING_ACCEPT.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            statusOrdinals[SharingResponse.SHARING_REJECT.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
