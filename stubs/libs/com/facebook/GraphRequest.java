// Stand-in for the Facebook SDK's GraphRequest. There is no Graph API here: j() (= executeAsync)
// answers at once from the local test identity that the sign-in stand-in signed in.
// a(AccessToken, c_2) = newMeRequest, a(Bundle) = setParameters, c_2 = GraphJSONObjectCallback.
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphRequest {

    public interface c_2 {
        void a(JSONObject object, GraphResponse response);
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken token;
    private final String path;
    private final q method;
    private Bundle parameters;
    private Callback callback;
    private c_2 meCallback;
    private JSONObject body;

    /** The messages posted to "me/feed", oldest first: there is no feed here to read them back from. */
    public static final java.util.List<String> feedPosts = new java.util.ArrayList<String>();

    public GraphRequest(AccessToken token, String path, Bundle parameters, q method, Callback callback) {
        this.token = token;
        this.path = path;
        this.parameters = parameters;
        this.method = method == null ? q.GET : method;
        this.callback = callback;
    }

    public static GraphRequest a(AccessToken token, c_2 callback) {
        GraphRequest request = new GraphRequest(token, "me", null, q.GET, null);
        request.meCallback = callback;
        return request;
    }

    public static GraphRequest newPostRequest(AccessToken token, String path, JSONObject object, Callback callback) {
        GraphRequest request = new GraphRequest(token, path, null, q.POST, callback);
        request.body = object;
        return request;
    }

    public void a(Bundle parameters) {
        this.parameters = parameters;
    }

    public void j() {
        GraphResponse response = answer();
        if (meCallback != null) meCallback.a(response.b(), response);
        if (callback != null) callback.onCompleted(response);
    }

    private GraphResponse answer() {
        try {
            if (token == null) {
                return new GraphResponse(null, new FacebookRequestError("OAuthException", "An active access token must be used"));
            }
            String node = path.startsWith("/") ? path.substring(1) : path;
            JSONObject json = new JSONObject();
            if (node.equals("me")) {
                json = com.facebook.login.f.testProfile(token.getUserId());
            } else if (node.equals("me/friends")) {
                // One friend of the test identity, the Facebook user 100000000000004.
                json.put("data", new JSONArray().put(new JSONObject().put("id", "100000000000004").put("name", "Test Friend")));
            } else if (node.equals("me/permissions") && method == q.DELETE) {
                json.put("success", true);
            } else if (node.equals("me/feed") && method == q.POST) {
                json.put("id", token.getUserId() + "_" + System.currentTimeMillis());
                feedPosts.add(body == null ? "" : body.optString("message"));
            }
            return new GraphResponse(json, null);
        } catch (Exception e) {
            return new GraphResponse(null, new FacebookRequestError("FacebookException", e.getMessage()));
        }
    }
}
