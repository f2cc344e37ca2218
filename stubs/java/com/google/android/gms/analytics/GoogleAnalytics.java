// Stand-in for Google Analytics (play-services-analytics is not served): hands out trackers.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** configResId: the tracker's settings (res/xml); the stand-in has none to apply. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
