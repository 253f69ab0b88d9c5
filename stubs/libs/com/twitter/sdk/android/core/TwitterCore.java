// Stand-in for Twitter Kit's TwitterCore: a() = getInstance(), k() = getApiClient().
package com.twitter.sdk.android.core;

public class TwitterCore {

    private static final TwitterCore instance = new TwitterCore();

    private final SessionManager sessionManager = new SessionManager();

    public static TwitterCore a() {
        return instance;
    }

    public TwitterApiClient k() {
        // Uncached, no guest fallback, unlike Twitter Kit.
        return new TwitterApiClient(sessionManager.b());
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
