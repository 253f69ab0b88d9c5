// Stand-in for Twitter Kit's TwitterCore under the obfuscated name the logout code uses:
// a() = getInstance(), i() = getSessionManager().
package com.twitter.sdk.android.core;

public class q {

    private static final q instance = new q();

    public static q a() {
        return instance;
    }

    public SessionManager i() {
        return TwitterCore.a().getSessionManager();
    }
}
