/*
 * Builds the follow request for one target account and updates local follow state when the server
 * answers with a success key. buildRequest sends the user id, the target id, and the device type
 * and token. handleResponse reads error fields, runs parseResponse, then calls the superclass.
 * getResult and getSuccess both return the success flag.
 */
package lorlatro.com.roastproject.network.request;

import org.json.JSONObject;

import lorlatro.com.roastproject.PreferenceStore;
import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.Logger;

/**
 * Request that follows a single account. On success it marks the account as followed and calls
 * updateCountByCode with "5".
 */
public class FollowSingleRequest extends ApiRequest {
    private String userId;
    private String followingTo;

    /**
     * Stays false until a parsed response contains the success key.
     */
    private Boolean success = false;

    public FollowSingleRequest(String userId, String followingTo) {
        this.userId = userId;
        this.followingTo = followingTo;
    }

    private void parseResponse(String response) {
        Logger.logMessage("RESPONSE= "+response);
        if(response == null || response.isEmpty()) {
            return;
        }
        try {
            JSONObject jObj = new JSONObject(response);
            // Only the presence of the key is checked, never its value. A response without it
            // resets success to false.
            success = jObj.has("success");

            if(success) {
                PreferenceStore.setFollowing(followingTo, true);
                // Runs only after the follow has been recorded locally, and only on success. An
                // exception from either call is caught below and printed, and success stays true.
                AppUtils.updateCountByCode("5");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void handleResponse(Object response) {
        if(response instanceof JSONObject) {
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
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_FOLLOW_SINGLE_ACCOUNT"));
            jObj.put("user_id", AppUtils.encodeIfEnabled(userId));
            jObj.put("following_to", AppUtils.encodeIfEnabled(followingTo));
            jObj.put("device_type", AppUtils.encodeIfEnabled(AppConfig.deviceType));
            jObj.put("device_token", AppUtils.encodeIfEnabled(AppConfig.deviceToken));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Logger.logMessage("REQUEST= " + jObj);
        return jObj;
    }

    /**
     * Returns the same flag as getResult, typed as Boolean instead of Object.
     */
    public Boolean getSuccess() {
        return success;
    }
}
