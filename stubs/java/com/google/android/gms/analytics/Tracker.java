// Stand-in for Google Analytics (play-services-analytics is not served): each hit is logged
// under the tag "GAv4" with its screen name instead of being sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("GAv4", "hit " + hit.get("&t") + " screen=" + screenName);
    }
}
