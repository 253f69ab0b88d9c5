// Stand-in for Twitter Kit's TwitterApiClient: a() = getAccountService(),
// c() = getStatusesService(). Calls are answered locally for the signed-in test identity.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.AccountService;
import com.twitter.sdk.android.core.services.StatusesService;

public class TwitterApiClient {

    private final u session;

    public TwitterApiClient(u session) {
        this.session = session;
    }

    public AccountService a() {
        return new AccountService(session);
    }

    public StatusesService c() {
        return new StatusesService(session);
    }
}
