package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics, which no registry serves: hands out trackers that send nothing.
 */
public class GoogleAnalytics {

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public void setLocalDispatchPeriod(int seconds) {
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
