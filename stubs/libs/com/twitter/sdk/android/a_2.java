// Stand-in for the Twitter Kit kit class (com.twitter.sdk.android.Twitter), obfuscated names as
// the app calls them: a(u) = getApiClient(session), f() = getSessionManager(), e() = logOut().
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.u;

public class a_2 {

    public static TwitterApiClient a(u session) {
        return new TwitterApiClient(session);
    }

    public static SessionManager f() {
        return TwitterCore.a().getSessionManager();
    }

    public static void e() {
        TwitterCore.a().getSessionManager().c();
    }
}
