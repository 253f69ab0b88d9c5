/*
 * Withdraws a user's like from a roast and reports whether the server accepted it. buildRequest
 * sends roast_id, user_id, and the AppConfig device type and token. handleResponse sets succeeded
 * when a JSONObject reply contains a success key, and getResult returns that flag; no local state
 * is touched.
 */
package lorlatro.com.roastproject.network.request;

import org.json.JSONObject;

import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.Logger;

public class UnlikeRoastRequest extends ApiRequest {

    private String roastId;
    private String userId;
    /**
     * False by default, so a reply that is not a JSONObject, is empty, or fails to parse reads as
     * a failure.
     */
    private Boolean succeeded = false;

    /**
     * The roast id comes first and the user id second, the reverse of UnlikeNewsRequest's order.
     */
    public UnlikeRoastRequest(String roastId,String userId){
        this.roastId = roastId;
        this.userId = userId;
    }

    private void parseResponse(String response){
        Logger.logMessage("RESPONSE= " + response);

        if (response != null && !response.isEmpty()) {
            try {
                JSONObject object = new JSONObject(response);
                // The key's presence decides; its value is ignored.
                succeeded = object.has("success");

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
            jobj.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_UNLIKE_ROAST"));
            jobj.put("roast_id", AppUtils.encodeIfEnabled(roastId));
            jobj.put("user_id",AppUtils.encodeIfEnabled(userId));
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
