// Stand-in for Google Analytics' Tracker: a(String) = setScreenName, a(Map) = send.
// Nothing is sent anywhere.
package com.google.android.gms.analytics;

import java.util.Map;

public class g {

    private String screenName;

    public void a(String screenName) {
        this.screenName = screenName;
    }

    public void a(Map<String, String> hit) {
    }
}
