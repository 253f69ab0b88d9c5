// Stand-in for Twitter Kit's API-call exception type (obfuscated name as the app calls it).
package com.twitter.sdk.android.core;

public class o extends TwitterException {
    public o(String message) {
        super(message);
    }
}
