/*
 * Withdraws a user's like from a news item and reports whether the server accepted it.
 * buildRequest sends user_id, news_id, and the AppConfig device type and token. handleResponse
 * sets succeeded when a JSONObject reply contains a success key, and getResult returns that flag.
 * Unlike the unfollow and unblock requests, it changes no local state on success.
 */
package lorlatro.com.roastproject.network.request;

import org.json.JSONObject;

import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.Logger;

public class UnlikeNewsRequest extends ApiRequest {

    private String userId;
    private String newsId;
    /**
     * False by default, so a reply that is not a JSONObject, is empty, or fails to parse reads as
     * a failure.
     */
    private Boolean succeeded = false;

    /**
     * The user id comes first and the news id second.
     */
    public UnlikeNewsRequest(String userId,String newsId){
        this.newsId = newsId;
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
            jobj.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_UNLIKE_NEWS"));
            jobj.put("user_id", AppUtils.encodeIfEnabled(userId));
            jobj.put("news_id",AppUtils.encodeIfEnabled(newsId));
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
