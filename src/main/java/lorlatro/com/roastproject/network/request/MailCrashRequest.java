/*
 * Sends a crash message for a user under the SERVICE_MAIL_ON_CRASH type with debug always set to
 * "0". It reports success as the presence of a success key in the reply. Unlike most requests
 * here, it adds no device type or token to the body.
 */
package lorlatro.com.roastproject.network.request;

import android.content.Context;

import org.json.JSONObject;

import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.Logger;

public class MailCrashRequest extends ApiRequest {
    private Boolean success = false;
    /**
     * No code in this class changes the value, so every request sends "0".
     */
    private String debug = "0";
    private String userId, message;
    private Context context;

    /**
     * The message comes first and the user id second; both are encoded only when buildRequest
     * runs.
     */
    public MailCrashRequest(String message, String userId, Context context) {
        this.message = message;
        this.userId = userId;
        this.context = context;
    }

    private void parseResponse(String response) {
        Logger.logMessage("RESPONSE= " + response);
        if (response != null && !response.isEmpty()) {
            try {
                JSONObject object = new JSONObject(response);
                // Any reply that has a success key counts, whatever the value.
                success = object.has("success");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleResponse(Object response) {
        if (response instanceof JSONObject) {
            parseErrorFields(response);
            parseResponse(response.toString());
        }
        super.handleResponse(response);
    }

    @Override
    public Object getResult() {
        return success;
    }

    @Override
    public Object buildRequest() {
        JSONObject object = new JSONObject();
        try {
            object.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_MAIL_ON_CRASH"));
            object.put("user_id", AppUtils.encodeIfEnabled(userId));
            object.put("debug", AppUtils.encodeIfEnabled(debug));
            object.put("message", AppUtils.encodeIfEnabled(message));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.logMessage("REQUEST= " + object);
        return object;
    }
}
