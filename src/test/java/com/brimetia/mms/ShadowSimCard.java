package com.brimetia.mms;

import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/** Stand-in for the phone's SIM slot, which this Robolectric can't set: whether a card is in it. */
@Implements(TelephonyManager.class)
public class ShadowSimCard extends ShadowTelephonyManager {
    /**
     * Static, so it can be set before the code under test calls hasIccCard; nothing here resets
     * it.
     */
    public static boolean sHasCard;

    @Implementation
    protected boolean hasIccCard() {
        return sHasCard;
    }
}
