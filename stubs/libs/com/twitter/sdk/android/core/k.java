// Stand-in for Twitter Kit's Result under the obfuscated name the sign-in code uses (a = data).
package com.twitter.sdk.android.core;

public class k<T> {
    public final T a;

    public k(T data) {
        this.a = data;
    }
}
