/*
 * Deletes one comment, with isNews telling the service which kind of item the comment belongs to.
 * Unlike the other requests here, it judges success by the value of the success field: the decoded
 * text must equal "1", ignoring case. getResult and getSuccess report that Boolean, which is false
 * on a new request.
 */
package lorlatro.com.roastproject.network.request;

import org.json.JSONObject;

import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.Logger;

public class DeleteCommentRequest extends ApiRequest {
    private Boolean success = false;
    private String userId;
    private String commentId;
    private String isNews;

    /**
     * isNews is sent as given after encoding; the constructor does no checking of its value.
     */
    public DeleteCommentRequest(String commentId, String userId,String isNews) {
        this.commentId = commentId;
        this.userId = userId;
        this.isNews = isNews;
    }

    private void parseResponse(String response) {
        Logger.logMessage("RESPONSE= " + response);
        if (response != null && !response.isEmpty()) {
            try {
                JSONObject object = new JSONObject(response);
                // A decoded "1" gives true, while "0" or "true" give false; if parsing throws, the
                // earlier value is kept.
                if(AppUtils.decodeIfEnabled(object.optString("success")).equalsIgnoreCase("1"))
                {
                    success = true;
                }
                else {
                    success = false;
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
        // super.handleResponse reads the same error fields again, leaving them unchanged.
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
            object.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_COMMENT_DELETE"));
            object.put("user_id", AppUtils.encodeIfEnabled(userId));
            object.put("comment_id", AppUtils.encodeIfEnabled(commentId));
            object.put("is_news", AppUtils.encodeIfEnabled(isNews));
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
