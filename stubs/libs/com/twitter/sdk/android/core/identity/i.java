// Stand-in for Twitter Kit's TwitterAuthClient: a(Activity, Callback) = authorize,
// a(u, Callback) = requestEmail, a(int, int, Intent) = onActivityResult.
// Signs in the fixed local test identity only when the system property roast.test.signin is
// "true"; otherwise authorize reports cancel (the SDK's "request was canceled" auth failure).
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.p;
import com.twitter.sdk.android.core.u;

public class i {

    public void a(Activity activity, Callback<u> callback) {
        if (Boolean.getBoolean("roast.test.signin")) {
            u session = new u(100000000000002L, "testuser");
            TwitterCore.a().getSessionManager().setActiveSession(session);
            callback.success(new Result<u>(session));
        } else {
            callback.failure(new p("Authorization failed, request was canceled."));
        }
    }

    public void a(u session, Callback<String> callback) {
        if (session == null) {
            callback.failure(new TwitterException("No active session"));
            return;
        }
        callback.success(new Result<String>("test.user@example.com"));
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }
}
