// Stand-in for Twitter Kit's TwitterSession: a() = getUserId(), b() = getUserName(), e() = getId().
package com.twitter.sdk.android.core;

public class u {

    private final long userId;
    private final String userName;

    public u(long userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public long a() {
        return userId;
    }

    public String b() {
        return userName;
    }

    public long e() {
        return userId;
    }
}
