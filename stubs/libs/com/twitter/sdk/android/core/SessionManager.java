// Stand-in for Twitter Kit's SessionManager: b() = getActiveSession(), c() = clearActiveSession().
package com.twitter.sdk.android.core;

public class SessionManager {

    private u active;

    public u b() {
        return active;
    }

    public void c() {
        active = null;
    }

    public void setActiveSession(u session) {
        active = session;
    }
}
