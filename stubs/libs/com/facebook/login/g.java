// Stand-in for the Facebook SDK's LoginResult: a() = getAccessToken().
package com.facebook.login;

import com.facebook.AccessToken;

public class g {

    private final AccessToken token;

    public g(AccessToken token) {
        this.token = token;
    }

    public AccessToken a() {
        return token;
    }
}
