// Stand-in for Twitter Kit's models.User (obfuscated fields as the sign-in code reads them).
package com.twitter.sdk.android.core.a;

public class m {
    public String a;
    public String c;
    public String e;
    public String h;
}
