// Stand-in for Twitter Kit's TwitterException under the obfuscated name the sign-in code uses.
package com.twitter.sdk.android.core;

public class r extends TwitterException {
    public r(String message) {
        super(message);
    }
}
