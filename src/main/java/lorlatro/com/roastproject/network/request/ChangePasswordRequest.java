/*
 * Asks the service to replace a user's password, sending the old and new passwords along with the
 * device type and token from AppConfig. The reply is judged only by whether it has a success key.
 * getResult and getSuccess return that Boolean, which stays false until such a reply is parsed.
 */
package lorlatro.com.roastproject.network.request;

import org.json.JSONObject;

import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.Logger;

public class ChangePasswordRequest extends ApiRequest {
    private Boolean success = false;
    private String userId;
    private String oldPassword;
    private String newPassword;

    /**
     * Values are stored as given and are encoded only when buildRequest runs, so a null password
     * is passed straight to the encoder.
     */
    public ChangePasswordRequest(String userId, String oldPassword, String newPassword) {
        this.userId = userId;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    private void parseResponse(String response) {
        Logger.logMessage("RESPONSE= " + response);
        if (response != null && !response.isEmpty()) {
            try {
                JSONObject object = new JSONObject(response);
                // Any value under the success key counts, even "0", while a reply with an
                // error_code and no success key leaves this false.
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
        // The base call repeats parseErrorFields on the same object, so the error fields keep the
        // values just read.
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
            object.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_CHANGE_PASSWORD"));
            object.put("user_id", AppUtils.encodeIfEnabled(userId));
            object.put("old_password", AppUtils.encodeIfEnabled(oldPassword));
            object.put("new_password", AppUtils.encodeIfEnabled(newPassword));
            object.put("device_type", AppUtils.encodeIfEnabled(AppConfig.deviceType));
            object.put("device_token", AppUtils.encodeIfEnabled(AppConfig.deviceToken));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the field names are logged so the passwords stay out of the log
        Logger.logMessage("REQUEST= " + object.names());
        return object;
    }

    public Boolean getSuccess() {
        return success;
    }
}
