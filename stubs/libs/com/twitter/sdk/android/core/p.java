// Stand-in for Twitter Kit's TwitterAuthException (obfuscated name as the app calls it).
package com.twitter.sdk.android.core;

public class p extends TwitterException {
    public p(String message) {
        super(message);
    }
}
