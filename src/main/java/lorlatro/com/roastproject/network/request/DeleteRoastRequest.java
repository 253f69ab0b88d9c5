/*
 * Deletes a roast for a user. A reply holding a success key marks the call as successful and
 * triggers AppUtils.updateCountByCode with the code "2". getResult and getSuccess report that
 * Boolean, which stays false until such a reply is parsed.
 */
package lorlatro.com.roastproject.network.request;

import org.json.JSONObject;

import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.Logger;

public class DeleteRoastRequest extends ApiRequest {
    private Boolean success = false;
    private String userId;
    private String roastId;

    /**
     * The roast id comes first and the user id second, the reverse of the order in the request
     * body.
     */
    public DeleteRoastRequest(String roastId, String userId) {
        this.roastId = roastId;
        this.userId = userId;
    }

    private void parseResponse(String response) {
        Logger.logMessage("RESPONSE= " + response);
        if (response != null && !response.isEmpty()) {
            try {
                JSONObject object = new JSONObject(response);
                // Presence of the key is enough, whatever its value.
                success = object.has("success");
                if (success) {
                    // Reached only after the JSON has parsed and the success key is present, so a
                    // failed or unparsable reply never updates the count.
                    AppUtils.updateCountByCode("2");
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
        // The base call parses the error fields a second time from the same object.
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
            object.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_DELETE_ROAST"));
            object.put("roast_id", AppUtils.encodeIfEnabled(roastId));
            object.put("user_id", AppUtils.encodeIfEnabled(userId));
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
