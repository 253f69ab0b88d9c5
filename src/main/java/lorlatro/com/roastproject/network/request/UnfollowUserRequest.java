/*
 * Asks the server to stop one user following another and, once it confirms, updates local state to
 * match. buildRequest sends user_id, following_to, and the AppConfig device type and token. On a
 * JSONObject reply carrying a success key, handleResponse deletes the followed user's entries
 * through AppDatabaseHelper, clears the followed flag in PreferenceStore and calls
 * AppUtils.updateCountByCode; getResult returns the success flag.
 */
package lorlatro.com.roastproject.network.request;

import android.content.Context;

import org.json.JSONObject;

import lorlatro.com.roastproject.AppDatabaseHelper;
import lorlatro.com.roastproject.PreferenceStore;
import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.Logger;

public class UnfollowUserRequest extends ApiRequest {

    private String userId;
    private String followingTo;
    /**
     * Starts false and is set only by a parsed JSONObject reply, true when it has a success key.
     */
    private Boolean succeeded = false;
    /**
     * Used only to reach the AppDatabaseHelper instance when a successful reply is handled.
     */
    private Context context;

    public UnfollowUserRequest(String userId,String followingTo, Context context){
        this.userId = userId;
        this.followingTo = followingTo;
        this.context = context;
    }

    private void parseResponse(String response){
        Logger.logMessage("RESPONSE= " + response);

        if (response != null && !response.isEmpty()) {
            try {
                JSONObject object = new JSONObject(response);
                succeeded = object.has("success");

                // The three local updates run in order inside the try. If one throws, the later
                // ones are skipped while succeeded is already true.
                if(succeeded){
                    AppDatabaseHelper.getInstance(context).deleteEntries(followingTo);
                    PreferenceStore.setUserFollowed(followingTo, false);
                    AppUtils.updateCountByCode("6");
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleResponse(Object response){
        if(response instanceof JSONObject){
            parseErrorFields(response);
            parseResponse(response.toString());
        }
        super.handleResponse(response);
    }

    @Override
    public Object getResult(){
        return getSucceeded();
    }

    @Override
    public Object buildRequest(){
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_UNFOLLOW_SINGLE_ACCOUNT"));
            jobj.put("user_id", AppUtils.encodeIfEnabled(userId));
            jobj.put("following_to",AppUtils.encodeIfEnabled(followingTo));
            jobj.put("device_type", AppUtils.encodeIfEnabled(AppConfig.deviceType));
            jobj.put("device_token", AppUtils.encodeIfEnabled(AppConfig.deviceToken));

        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.logMessage("REQUEST= " + jobj);
        return jobj;
    }


    public Boolean getSucceeded() {
        return succeeded;
    }
}
