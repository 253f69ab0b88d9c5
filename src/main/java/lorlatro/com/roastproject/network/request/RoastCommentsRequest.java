/*
 * Requests a page of comments for one roast and reads back the comments, the total record count
 * and whether commenting is allowed. handleResponse collects error fields and parses the reply
 * before passing it to the base class; getResult and getComments return the same comment list.
 * Paging defaults to offset 0 with 15 items unless the four-argument constructor supplies other
 * values.
 */
package lorlatro.com.roastproject.network.request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import lorlatro.com.roastproject.models.RoastItem;
import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.JsonParser;
import lorlatro.com.roastproject.util.Logger;

public class RoastCommentsRequest extends ApiRequest {

    private String userId;
    private String roastId;
    private ArrayList<RoastItem> comments = new ArrayList<>();
    private int totalCount;
    /**
     * Integer form of the reply's is_comment_allowed value, zero until a reply sets it.
     */
    private int commentAllowed;

    private int offset = 0;
    private int pageLimit = 15;


    public RoastCommentsRequest(String userId, String roastId) {
        this.userId = userId;
        this.roastId = roastId;
    }


    public RoastCommentsRequest(String userId, String roastId, int offset, int pageLimit) {
        this.userId = userId;
        this.roastId = roastId;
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
            JSONArray jsonArray = object.optJSONArray("comments_list");
            // Read before the list, so the permission value is stored even if comment parsing
            // later throws.
            String isCommentAllowed = object.optString("is_comment_allowed");
            commentAllowed = AppUtils.parseIntOrZero(AppUtils.decodeIfEnabled(isCommentAllowed));

            // A missing or empty comments_list leaves the previous list in place instead of
            // clearing it, so on a first reply the list stays empty.
            if(jsonArray!=null && jsonArray.length()>0){
                comments = JsonParser.parseComments(jsonArray);
            }


            // Parsed last; a failure in either step above leaves the count at its previous value.
            totalCount = parseTotalRecords(object);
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
        return comments;
    }

    @Override
    public Object buildRequest() {
        JSONObject object = new JSONObject();
        try {
            object.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_ROAST_COMMENTATOR_LIST"));
            object.put("roast_id", AppUtils.encodeIfEnabled(roastId));
            object.put("user_id", AppUtils.encodeIfEnabled(userId));
            addPagingParams(object, offset, pageLimit);
            // Device values come from the static AppConfig fields as they are when the body is
            // built.
            object.put("device_type", AppUtils.encodeIfEnabled(AppConfig.deviceType));
            object.put("device_token", AppUtils.encodeIfEnabled(AppConfig.deviceToken));

        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.logMessage("REQUEST= " + object);
        return object;
    }

    public ArrayList<RoastItem> getComments() {
        return comments;
    }

    public int getTotalCount() {
        return totalCount;
    }


    public int getCommentAllowed() {
        return commentAllowed;
    }
}
