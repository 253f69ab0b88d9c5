/*
 * Sends a support message from a user and reports whether the server accepted it. buildRequest
 * packs the user id, the text, and the AppConfig device type and token into one JSON object.
 * handleResponse sets succeeded when a JSONObject reply has a success key, and getResult returns
 * it.
 */
package lorlatro.com.roastproject.network.request;

import org.json.JSONObject;

import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.Logger;

public class SupportRequest extends ApiRequest {

    private String userId;
    /**
     * Stays false until a JSONObject reply containing a success key is handled; a non-JSON reply,
     * or one that fails to parse, leaves it false.
     */
    private Boolean succeeded = false;
    private String supportText;

    public SupportRequest(String userId,String supportText){
        this.supportText = supportText;
        this.userId = userId;
    }

    private void parseResponse(String response){
        Logger.logMessage("RESPONSE= " + response);

        if (response != null && !response.isEmpty()) {
            try {
                JSONObject object = new JSONObject(response);
                // The key's presence is enough; its value is not checked.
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
            jobj.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_SEND_SUPPORT"));
            jobj.put("user_id", AppUtils.encodeIfEnabled(userId));
            jobj.put("support_text",AppUtils.encodeIfEnabled(supportText));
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
