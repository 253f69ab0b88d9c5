/*
 * Requests the notifications for the Following tab of one user, sending the device type and token
 * held in AppConfig at build time. The reply's notification_list is handed to
 * JsonParser.parseNotifications, whose result array carries the parsed list at index 0 and a
 * more-pages flag at index 1. getResult and getNotifications return that list, and hasMore returns
 * the flag.
 */
package lorlatro.com.roastproject.network.request;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import lorlatro.com.roastproject.models.PushPayload;
import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.JsonParser;
import lorlatro.com.roastproject.util.Logger;

/**
 * Loads the notifications shown in the "Following" notification tab.
 */
public class FollowingNotificationRequest extends ApiRequest {

    private String userId;
    private ArrayList<PushPayload> notifications = new ArrayList<>();
    /**
     * Stays false until a reply parses, so a failed or empty reply reports no further pages.
     */
    private boolean hasMore = false;


    public FollowingNotificationRequest(String userId) {
        this.userId = userId;
    }


    private void parseResponse(String json) {
        Logger.logMessage("RESPONSE= " + json);
        try {
            if (json == null || json.isEmpty()) {
                return;
            }

            JSONObject object = new JSONObject(json);
            // optJSONArray yields null rather than throwing when the key is missing, and that
            // value is passed on to the parser as is.
            JSONArray jsonArray = object.optJSONArray("notification_list");

            Object[] array = JsonParser.parseNotifications(jsonArray);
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
            object.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_GET_FOLLOWING_NOTIFICATION"));
            object.put("user_id", AppUtils.encodeIfEnabled(userId));
            // Device values are read from the static AppConfig fields each time the body is built.
            object.put("device_type", AppUtils.encodeIfEnabled(AppConfig.deviceType));
            object.put("device_token", AppUtils.encodeIfEnabled(AppConfig.deviceToken));

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("REQUEST= " + object, "ghgh");

        return object;
    }

    public ArrayList<PushPayload> getNotifications() {
        return notifications;
    }

    public boolean hasMore() {
        return hasMore;
    }
}
