package com.rendanix.android.learnwithellie;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application, named in the manifest. It holds the one analytics tracker every screen uses.
 */
public class AnalyticsApplication extends Application {

    private Tracker mTracker;

    /**
     * The tracker is made on the first call and the same one is returned afterwards.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        }
        return mTracker;
    }
}
