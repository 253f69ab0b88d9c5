// Stand-in for Twitter Kit's AccountService: verifyCredentials answers with the signed-in
// test identity.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.a.m;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.u;

public class AccountService {

    private final u session;

    public AccountService(u session) {
        this.session = session;
    }

    public void verifyCredentials(Boolean includeEntities, Boolean skipStatus, Callback<m> callback) {
        if (session == null) {
            callback.failure(new TwitterException("No active session"));
            return;
        }
        // Unlike Twitter Kit, nothing is requested and both flags are ignored.
        m user = new m();
        user.c = "Local test identity";
        callback.success(new Result<m>(user));
    }
}
