/*
 * Sends a username update for a user together with a one-time password, a mobile number and a
 * location. It treats any reply carrying a success key as success. The Boolean from getResult and
 * getSuccess stays false until such a reply is parsed, and no device fields are added to the body.
 */
package lorlatro.com.roastproject.network.request;

import org.json.JSONObject;

import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.Logger;

public class UpdateUsernameRequest extends ApiRequest {
    private Boolean success = false;
    private String userId;
    private String userName;
    private String otp;
    private String mobileNo;
    private String latitude;
    private String longitude;

    /**
     * Parameters run userId, otp, userName, mobileNo, latitude, longitude, so callers must pass
     * the one-time password before the name.
     */
    public UpdateUsernameRequest(String userId,String otp, String userName,
                                 String mobileNo, String latitude, String longitude) {
        this.userId = userId;
        this.userName = userName;
        this.mobileNo = mobileNo;
        // Coordinates are kept as strings and sent after encoding with no range check.
        this.latitude = latitude;
        this.longitude = longitude;
        this.otp=otp;
    }

    private void parseResponse(String response) {
        Logger.logMessage("RESPONSE= " + response);
        if (response != null && !response.isEmpty()) {
            try {
                JSONObject object = new JSONObject(response);
                // Only the presence of the key matters, so {"success":"0"} still sets true.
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
        // The base call repeats parseErrorFields on the same object.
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
            object.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_UPDATE_UESRNAME"));
            object.put("user_id", AppUtils.encodeIfEnabled(userId));
            object.put("user_name", AppUtils.encodeIfEnabled(userName));
            object.put("otp", AppUtils.encodeIfEnabled(otp));
            object.put("mobile_no", AppUtils.encodeIfEnabled(mobileNo));
            object.put("latitude", AppUtils.encodeIfEnabled(latitude));
            object.put("longitude", AppUtils.encodeIfEnabled(longitude));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the field names are logged so the one-time password stays out of the log
        Logger.logMessage("REQUEST= " + object.names());
        return object;
    }

    public Boolean getSuccess() {
        return success;
    }
}
