/*
 * Requests the profile of a visited user on behalf of a calling user, then parses the whole reply
 * with JsonParser.parseUserProfile. When the parsed profile's ID is the current user's, it is also
 * saved through UserSession. handleResponse reads error fields and the profile before passing the
 * reply on to the base class; getResult and getProfile return the same profile.
 */
package lorlatro.com.roastproject.network.request;

import android.util.Log;

import org.json.JSONObject;

import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.JsonParser;
import lorlatro.com.roastproject.util.Logger;
import lorlatro.com.roastproject.util.UserSession;

/**
 * Loads a user's profile for a given visiting user ID on behalf of the
 * calling user. The profile is saved when it belongs to the current user.
 */
public class UserProfileRequest extends ApiRequest {

    private String visitingUserId;
    private String userId;
    /**
     * Null until a non-empty reply parses, so getResult can return null.
     */
    private UserProfile profile;


    public UserProfileRequest(String visitingUserId, String userId) {
        this.visitingUserId = visitingUserId;
        this.userId = userId;
    }


    private void parseResponse(String json) {
        Logger.logMessage("RESPONSE= " + json);
        try {
            if (json == null || json.isEmpty()) {
                return;
            }

            JSONObject object = new JSONObject(json);
            // Assigned before the session check, so the profile is kept for getResult even if
            // saving throws.
            profile = JsonParser.parseUserProfile(object);


            // Only the current user's profile is written to the session; other profiles are
            // returned without being saved.
            if (AppUtils.isCurrentUser(profile.id)) {
                UserSession.saveUserProfile(profile);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleResponse(Object jsonObject) {
        if (jsonObject instanceof JSONObject) {
            parseErrorFields(jsonObject);
            parseResponse(jsonObject.toString());
        }

        super.handleResponse(jsonObject);
    }

    @Override
    public Object getResult() {
        return profile;
    }

    @Override
    public Object buildRequest() {
        JSONObject object = new JSONObject();
        try {
            object.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_GET_USERS_PROFILE"));
            // Both IDs are sent under separate keys; swapping the constructor arguments would swap
            // these keys.
            object.put("visiting_user_id", AppUtils.encodeIfEnabled(visitingUserId));
            object.put("user_id", AppUtils.encodeIfEnabled(userId));
            object.put("device_type", AppUtils.encodeIfEnabled(AppConfig.deviceType));
            object.put("device_token", AppUtils.encodeIfEnabled(AppConfig.deviceToken));

        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.logMessage("REQUEST= " + object);
        Log.e("==REQUEST==", "" + object);
        return object;
    }


    public UserProfile getProfile() {
        return profile;
    }
}
