// Stand-in for the Facebook SDK's LoginManager: a() = getInstance(), a(d, f) = registerCallback,
// a(Activity, Collection) = logInWithReadPermissions, b() = logOut().
// Signs in the fixed local test identity only when the system property roast.test.signin is
// "true"; otherwise the login reports cancel.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.d;

import org.json.JSONObject;

import java.util.Collection;
import java.util.HashSet;

public class f {

    static final String TEST_USER_ID = "100000000000001";

    private static final f instance = new f();

    private com.facebook.f<g> callback;

    public static f a() {
        return instance;
    }

    public void a(d callbackManager, com.facebook.f<g> callback) {
        this.callback = callback;
    }

    public void a(Activity activity, Collection<String> permissions) {
        if (callback == null) {
            return;
        }
        if (Boolean.getBoolean("roast.test.signin")) {
            AccessToken token = new AccessToken(TEST_USER_ID, new HashSet<String>(permissions));
            AccessToken.setCurrentAccessToken(token);
            callback.a(new g(token));
        } else {
            callback.a();
        }
    }

    public void b() {
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * The Graph "me" fields of the local test identity.
     */
    public static JSONObject testProfile(String id) throws Exception {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("first_name", "Test");
        json.put("last_name", "User");
        json.put("email", "test.user@example.com");
        json.put("gender", "male");
        return json;
    }
}
