/*
 * Requests a page of roasts tagged with one hash tag ID for a user, adding paging parameters
 * through the base class and the device type and token from AppConfig. The reply's roast_list is
 * parsed with JsonParser.parseRoastList and the record count with parseTotalRecords. getResult and
 * getRoasts return the same list, and getTotalCount the count.
 */
package lorlatro.com.roastproject.network.request;

import java.util.ArrayList;

import org.json.JSONObject;

import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.JsonParser;
import lorlatro.com.roastproject.util.Logger;

/**
 * Loads roasts associated with a given hash tag, for the given user.
 * Supports pagination via offset and pageLimit.
 */
public class RoastHashTagRequest extends ApiRequest {

    private String userId;
    private String hashTagId;
    private ArrayList<Roast> roasts = new ArrayList<>();
    private int totalCount;


    /**
     * Used by the two-argument constructor: offset 0 with up to 15 items; the four-argument
     * constructor replaces both.
     */
    private int offset = 0;
    private int pageLimit = 15;


    public RoastHashTagRequest(String userId, String hashTagId) {
        this.userId = userId;
        this.hashTagId = hashTagId;
    }


    public RoastHashTagRequest(String userId, String hashTagId, int offset, int pageLimit) {
        this.userId = userId;
        this.hashTagId = hashTagId;
        this.offset = offset;
        this.pageLimit = pageLimit;
    }


    private void parseResponse(String json) {
        Logger.logMessage("RESPONSE= " + json);
        try {
            if (json == null || json.isEmpty()) {
                return;
            }

            JSONObject object = new JSONObject(json);
            // The list is assigned before the count is read, so a failure in parseTotalRecords
            // still leaves the new list in place.
            roasts = JsonParser.parseRoastList(object.optJSONArray("roast_list"));
            totalCount = parseTotalRecords(object);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleResponse(Object jsonObject) {
        // Non-JSONObject replies skip both error and list parsing, leaving roasts and totalCount
        // at their previous values.
        if (jsonObject instanceof JSONObject) {
            parseErrorFields(jsonObject);
            parseResponse(jsonObject.toString());
        }

        super.handleResponse(jsonObject);
    }

    @Override
    public Object getResult() {
        return roasts;
    }

    @Override
    public Object buildRequest() {
        JSONObject object = new JSONObject();
        try {
            object.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_GET_ROAST_LIST_HASH_TAG_WISE"));
            object.put("user_id", AppUtils.encodeIfEnabled(userId));
            object.put("hash_tag_id", AppUtils.encodeIfEnabled(hashTagId));
            addPagingParams(object, offset, pageLimit);
            object.put("device_type", AppUtils.encodeIfEnabled(AppConfig.deviceType));
            object.put("device_token", AppUtils.encodeIfEnabled(AppConfig.deviceToken));

        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.logMessage("REQUEST= " + object);
        return object;
    }


    /**
     * Same list object that getResult returns.
     */
    public ArrayList<Roast> getRoasts() {
        return roasts;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
