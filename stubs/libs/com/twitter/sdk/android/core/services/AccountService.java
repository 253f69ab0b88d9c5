// Stand-in for Twitter Kit's AccountService: verifyCredentials answers with the signed-in
// test identity.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.a.m;
import com.twitter.sdk.android.core.e;
import com.twitter.sdk.android.core.k;
import com.twitter.sdk.android.core.r;
import com.twitter.sdk.android.core.u;

public class AccountService {

    private final u session;

    public AccountService(u session) {
        this.session = session;
    }

    public void verifyCredentials(Boolean includeEntities, Boolean skipStatus, e<m> callback) {
        if (session == null) {
            callback.a(new r("No active session"));
            return;
        }
        m user = new m();
        user.c = "Local test identity";
        callback.a(new k<m>(user));
    }
}
