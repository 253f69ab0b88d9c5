/*
 * Requests the SERVICE_GET_MY_NOTIFICATION list for one user, sending the user ID with the device
 * type and token from AppConfig. handleResponse picks up error fields, then unpacks the result of
 * JsonParser.parseNotifications, taking the list from slot 0 and the more-pages flag from slot 1,
 * before passing the reply to the base class.
 */
package lorlatro.com.roastproject.network.request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import lorlatro.com.roastproject.models.PushPayload;
import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.JsonParser;
import lorlatro.com.roastproject.util.Logger;

public class MyNotificationRequest extends ApiRequest {

    private String userId;
    /**
     * Initialized empty so callers get a list before any reply; a reply that fails to parse leaves
     * it and hasMore unchanged.
     */
    private ArrayList<PushPayload> notifications = new ArrayList<>();
    private boolean hasMore = false;


    public MyNotificationRequest(String userId) {
        this.userId = userId;
    }


    private void parseResponse(String json) {
        Logger.logMessage("RESPONSE= " + json);
        try {
            if (json == null || json.isEmpty()) {
                return;
            }

            JSONObject object = new JSONObject(json);
            JSONArray jsonArray = object.optJSONArray("notification_list");

            Object[] array = JsonParser.parseNotifications(jsonArray);
            // These casts rely on parseNotifications putting a list of PushPayload first and a
            // Boolean second; any other shape throws and is caught below, after the list may
            // already have been replaced.
            notifications = (ArrayList<PushPayload>) array[0];
            hasMore = ((Boolean) array[1]);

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
        return notifications;
    }

    @Override
    public Object buildRequest() {
        JSONObject object = new JSONObject();
        try {
            object.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_GET_MY_NOTIFICATION"));
            object.put("user_id", AppUtils.encodeIfEnabled(userId));
            object.put("device_type", AppUtils.encodeIfEnabled(AppConfig.deviceType));
            object.put("device_token", AppUtils.encodeIfEnabled(AppConfig.deviceToken));

        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.logMessage("REQUEST= " + object);
        return object;
    }

    public ArrayList<PushPayload> getNotifications() {
        return notifications;
    }

    /**
     * Reports the flag from the last parsed reply, false before any.
     */
    public boolean hasMore() {
        return hasMore;
    }
}
