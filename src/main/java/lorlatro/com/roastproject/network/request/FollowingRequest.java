/*
 * Fetches one page of the accounts a profile follows and keeps the parsed users and total count.
 * buildRequest sends the encoded request type, the visited profile's id, the requesting user's id,
 * the paging values, and the device type and token. handleResponse reads error fields, then parses
 * following_list and the total records, then calls the superclass. getResult and getFollowing
 * return the same list.
 */
package lorlatro.com.roastproject.network.request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.JsonParser;
import lorlatro.com.roastproject.util.Logger;

public class FollowingRequest extends ApiRequest {

    private String visitingUserId;
    private String userId;

    /**
     * Starts empty, so callers get an empty list rather than null before a response is parsed.
     */
    private ArrayList<UserProfile> following = new ArrayList<>();
    private int totalCount;

    private int offset = 0;
    private int limit = 15;

    /**
     * Uses the default paging of offset 0 and limit 15.
     */
    public FollowingRequest(String visitingUserId, String userId) {
        this.visitingUserId = visitingUserId;
        this.userId = userId;
    }

    public FollowingRequest(String visitingUserId, String userId, int offset, int limit) {
        this(visitingUserId, userId);
        this.offset = offset;
        this.limit = limit;
    }

    private void parseResponse(String response) {
        Logger.logMessage("RESPONSE= "+response);
        if(response == null || response.isEmpty()) {
            return;
        }
        // A failure is printed and swallowed. The list is assigned before the count, so a failure
        // while reading the total keeps the new list with the old count.
        try {
            JSONObject jObj = new JSONObject(response);
            JSONArray objJsonArray = jObj.optJSONArray("following_list");
            following = JsonParser.parseUsers(objJsonArray);
            totalCount = parseTotalRecords(jObj);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void handleResponse(Object response) {
        // Only JSONObject responses are parsed, with error fields read before the body; the
        // superclass is called in every case.
        if(response instanceof JSONObject) {
            parseErrorFields(response);
            parseResponse(response.toString());
        }
        super.handleResponse(response);
    }

    @Override
    public Object getResult() {
        return following;
    }

    @Override
    public Object buildRequest() {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_GET_USERS_FOLLOWING"));
            // The visited profile and the requesting user are sent separately, so one user can
            // list the accounts another follows.
            jObj.put("visiting_user_id", AppUtils.encodeIfEnabled(visitingUserId));
            jObj.put("user_id", AppUtils.encodeIfEnabled(userId));
            addPagingParams(jObj, offset, limit);
            // Device type and token are read from AppConfig when the request is built.
            jObj.put("device_type", AppUtils.encodeIfEnabled(AppConfig.deviceType));
            jObj.put("device_token", AppUtils.encodeIfEnabled(AppConfig.deviceToken));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Logger.logMessage("REQUEST= " + jObj);
        return jObj;
    }

    public ArrayList<UserProfile> getFollowing() {
        return following;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
