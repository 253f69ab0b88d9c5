// Stand-in for the Facebook SDK's GraphResponse: a() = getError(), b() = getJSONObject().
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final FacebookRequestError error;
    private final JSONObject json;

    public GraphResponse(JSONObject json, FacebookRequestError error) {
        this.json = json;
        this.error = error;
    }

    public FacebookRequestError a() {
        return error;
    }

    public JSONObject b() {
        return json;
    }

    /**
     * Leaves out the HTTP response code that the Facebook SDK's version prints.
     */
    @Override
    public String toString() {
        return "{Response: graphObject: " + json + ", error: " + error + "}";
    }
}
