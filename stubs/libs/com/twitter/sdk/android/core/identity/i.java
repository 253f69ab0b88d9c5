// Stand-in for Twitter Kit's TwitterAuthClient: a(Activity, e) = authorize, a(u, e) = requestEmail,
// a(int, int, Intent) = onActivityResult.
// Signs in the fixed local test identity only when the system property roast.test.signin is
// "true"; otherwise authorize reports cancel (the SDK's "request was canceled" auth failure).
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.e;
import com.twitter.sdk.android.core.k;
import com.twitter.sdk.android.core.p;
import com.twitter.sdk.android.core.r;
import com.twitter.sdk.android.core.u;

public class i {

    public void a(Activity activity, e<u> callback) {
        if (Boolean.getBoolean("roast.test.signin")) {
            u session = new u(100000000000002L, "testuser");
            TwitterCore.a().getSessionManager().setActiveSession(session);
            callback.a(new k<u>(session));
        } else {
            callback.a(new p("Authorization failed, request was canceled."));
        }
    }

    public void a(u session, e<String> callback) {
        if (session == null) {
            callback.a(new r("No active session"));
            return;
        }
        callback.a(new k<String>("test.user@example.com"));
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }
}
