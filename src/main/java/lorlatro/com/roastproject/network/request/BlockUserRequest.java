/*
 * Sends a block call from userId against toUserId. When the reply carries a success key, it
 * deletes toUserId's local database entries and marks that user as blocked in the preference
 * store. buildRequest makes the body, and handleResponse parses the reply. getResult and
 * getSuccess then report a Boolean that stays false until a reply with a success key arrives.
 */
package lorlatro.com.roastproject.network.request;

import android.content.Context;

import org.json.JSONObject;

import lorlatro.com.roastproject.AppDatabaseHelper;
import lorlatro.com.roastproject.PreferenceStore;
import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.Logger;

public class BlockUserRequest extends ApiRequest {
    private Boolean success = false;
    private String userId;
    private String toUserId;
    private Context context;

    /**
     * The target user comes first and the acting user second; the context is kept only to reach
     * the database helper after a successful reply.
     */
    public BlockUserRequest(String toUserId, String userId, Context context) {
        this.toUserId = toUserId;
        this.userId = userId;
        this.context = context;
    }

    private void parseResponse(String response) {
        Logger.logMessage("RESPONSE= " + response);
        if (response != null && !response.isEmpty()) {
            try {
                JSONObject object = new JSONObject(response);
                // Only the presence of the key counts, so a reply such as {"success":"0"} still
                // sets this to true.
                success = object.has("success");
                // The local clean-up runs only after the reply has parsed and shows success, so an
                // unparsable reply or one without the key leaves the database and preferences
                // untouched.
                if (success) {
                    AppDatabaseHelper.getInstance(context).deleteEntries(toUserId);
                    PreferenceStore.setUserBlocked(toUserId, true);
                }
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
        // super.handleResponse runs parseErrorFields again on the same object, so the error fields
        // come out the same.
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
            object.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_BLOCK_USER"));
            object.put("user_id", AppUtils.encodeIfEnabled(userId));
            object.put("to_user_id", AppUtils.encodeIfEnabled(toUserId));
            object.put("device_type", AppUtils.encodeIfEnabled(AppConfig.deviceType));
            object.put("device_token", AppUtils.encodeIfEnabled(AppConfig.deviceToken));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.logMessage("REQUEST= " + object);
        return object;
    }

    public Boolean getSuccess() {
        return success;
    }
}
