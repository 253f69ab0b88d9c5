/*
 * Fetches one page of the followers of a profile and keeps the parsed users and total count.
 * buildRequest sends the encoded request type, the visited profile's id, the requesting user's id,
 * the paging values, and the device type and token. handleResponse reads error fields, then parses
 * follower_list and the total records, then calls the superclass. getResult and getFollowers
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

public class FollowersRequest extends ApiRequest {

    private String visitingUserId;
    private String userId;

    /**
     * Starts empty, so the list is never null before a response is parsed.
     */
    private ArrayList<UserProfile> followers = new ArrayList<>();
    private int totalCount;

    private int offset = 0;
    private int limit = 15;

    /**
     * Uses the default paging of offset 0 and limit 15.
     */
    public FollowersRequest(String visitingUserId, String userId) {
        this.visitingUserId = visitingUserId;
        this.userId = userId;
    }

    public FollowersRequest(String visitingUserId, String userId, int offset, int limit) {
        this(visitingUserId, userId);
        this.offset = offset;
        this.limit = limit;
    }

    private void parseResponse(String response) {
        Logger.logMessage("RESPONSE= "+response);
        if(response == null || response.isEmpty()) {
            return;
        }
        // A failure is printed and swallowed. Because followers is assigned before totalCount, a
        // failure while reading the total keeps the new list with the old count.
        try {
            JSONObject jObj = new JSONObject(response);
            JSONArray objJsonArray = jObj.optJSONArray("follower_list");
            followers = JsonParser.parseUsers(objJsonArray);
            totalCount = parseTotalRecords(jObj);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void handleResponse(Object response) {
        // Only JSONObject responses are parsed, with error fields read first; the superclass
        // always runs last.
        if(response instanceof JSONObject) {
            parseErrorFields(response);
            parseResponse(response.toString());
        }
        super.handleResponse(response);
    }

    @Override
    public Object getResult() {
        return followers;
    }

    @Override
    public Object buildRequest() {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_GET_USERS_FOLLOWER"));
            // The visited profile and the requesting user are sent separately, so one user can
            // list another's followers.
            jObj.put("visiting_user_id", AppUtils.encodeIfEnabled(visitingUserId));
            jObj.put("user_id", AppUtils.encodeIfEnabled(userId));
            addPagingParams(jObj, offset, limit);

            // Device type and token are read from AppConfig at build time.
            jObj.put("device_type", AppUtils.encodeIfEnabled(AppConfig.deviceType));
            jObj.put("device_token", AppUtils.encodeIfEnabled(AppConfig.deviceToken));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Logger.logMessage("REQUEST= " + jObj);
        return jObj;
    }

    public ArrayList<UserProfile> getFollowers() {
        return followers;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
