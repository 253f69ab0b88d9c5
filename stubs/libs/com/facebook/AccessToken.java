// Stand-in for the Facebook SDK's AccessToken (obfuscated names as the app calls them):
// a() = getCurrentAccessToken(), d() = getPermissions(). Set only by the sign-in stand-in.
package com.facebook;

import java.util.Set;

public class AccessToken {

    private static AccessToken current;

    private final String userId;
    private final Set<String> permissions;

    public AccessToken(String userId, Set<String> permissions) {
        this.userId = userId;
        this.permissions = permissions;
    }

    public static AccessToken a() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public Set<String> d() {
        return permissions;
    }

    public String getUserId() {
        return userId;
    }
}
