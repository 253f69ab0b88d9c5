/*
 * Asks the server to unblock one user for another and, on success, records the unblock locally.
 * buildRequest sends user_id, to_user_id, and the AppConfig device type and token. handleResponse
 * sets succeeded from the reply's success key and then clears the blocked flag in PreferenceStore;
 * getResult returns the flag.
 */
package lorlatro.com.roastproject.network.request;

import org.json.JSONObject;

import lorlatro.com.roastproject.PreferenceStore;
import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.Logger;

public class UnblockUserRequest extends ApiRequest {

    private String userId;
    private String toUserId;
    /**
     * Starts false, so a reply that is not a JSONObject or fails to parse reads as a failure.
     */
    private Boolean succeeded = false;

    /**
     * The target user comes first and the acting user second, the reverse of the order in which
     * they are sent.
     */
    public UnblockUserRequest(String toUserId,String userId){
        this.toUserId = toUserId;
        this.userId = userId;
    }

    private void parseResponse(String response){
        Logger.logMessage("RESPONSE= " + response);

        if (response != null && !response.isEmpty()) {
            try {
                JSONObject object = new JSONObject(response);
                // The key's presence decides success; its value is not read.
                succeeded = object.has("success");

                // The local blocked flag is cleared only after the server confirms, so a failed or
                // non-JSON reply leaves the stored state as it was.
                if(succeeded){
                    PreferenceStore.setUserBlocked(toUserId, false);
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
            jobj.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_UNBLOCK_USER"));
            jobj.put("user_id", AppUtils.encodeIfEnabled(userId));
            jobj.put("to_user_id",AppUtils.encodeIfEnabled(toUserId));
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
