// Stand-in for the Facebook SDK's GraphResponse under the obfuscated name the sign-in code uses
// (b() = getJSONObject()).
package com.facebook;

import org.json.JSONObject;

public class p extends GraphResponse {
    public p(JSONObject json, FacebookRequestError error) {
        super(json, error);
    }
}
