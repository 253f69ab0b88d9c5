// Stand-in for Twitter Kit's Callback under the obfuscated name the sign-in code uses:
// a(k) = success, a(r) = failure.
package com.twitter.sdk.android.core;

public abstract class e<T> {
    public abstract void a(k<T> result);

    public abstract void a(r exception);
}
