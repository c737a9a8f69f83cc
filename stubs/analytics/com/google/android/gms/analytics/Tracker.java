/*
 * Stand-in for Google Analytics' Tracker: it logs each hit with the current screen name and sends
 * nothing anywhere.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String mTrackingId;
    private String mScreenName;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> params) {
        Log.i("Tracker", mTrackingId + " screen " + mScreenName + " " + params);
    }
}
