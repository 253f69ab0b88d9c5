/*
 * Asks the server for one page of roasts in a category for a given user and keeps the parsed list
 * and total count. buildRequest produces the JSON body from the encoded request type, user id,
 * paging values and category id. handleResponse later reads error fields, then the roast_list
 * array and total records, then passes the response on to the superclass. getResult and getRoasts
 * return the same roast list.
 */
package lorlatro.com.roastproject.network.request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.JsonParser;
import lorlatro.com.roastproject.util.Logger;

public class CategoryRoastsRequest extends ApiRequest {

    private String userId;
    private String categoryId;

    /**
     * Starts empty, so getResult returns an empty list rather than null before any response is
     * parsed or when the response is empty.
     */
    private ArrayList<Roast> roasts = new ArrayList<>();
    private int totalCount;

    private int offset = 0;
    private int limit = 15;

    /**
     * Uses the default paging of offset 0 and limit 15.
     */
    public CategoryRoastsRequest(String userId, String categoryId) {
        this.userId = userId;
        this.categoryId = categoryId;
    }

    public CategoryRoastsRequest(String userId, String categoryId, int offset, int limit) {
        this(userId, categoryId);
        this.offset = offset;
        this.limit = limit;
    }

    /**
     * Errors are printed and swallowed. Each field is assigned only after its own call returns, so
     * a failure in parseRoasts leaves both roasts and totalCount at their earlier values.
     */
    private void parseResponse(String response) {
        Logger.logMessage("RESPONSE= "+response);
        if(response == null || response.isEmpty()) {
            return;
        }
        try {
            JSONObject jObj = new JSONObject(response);
            JSONArray objJsonArray = jObj.optJSONArray("roast_list");
            roasts = JsonParser.parseRoasts(objJsonArray);
            totalCount = parseTotalRecords(jObj);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void handleResponse(Object response) {
        // Only JSONObject responses are parsed, and error fields are read before the body; any
        // other response goes straight to the superclass.
        if(response instanceof JSONObject) {
            parseErrorFields(response);
            parseResponse(response.toString());
        }
        super.handleResponse(response);
    }

    @Override
    public Object getResult() {
        return roasts;
    }

    @Override
    public Object buildRequest() {
        JSONObject jObj = new JSONObject();

        try {
            jObj.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_GET_DATA_CATEGORY_WISE"));
            jObj.put("user_id", AppUtils.encodeIfEnabled(userId));
            addPagingParams(jObj, offset, limit);
            jObj.put("category_id", AppUtils.encodeIfEnabled(categoryId));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Logger.logMessage("REQUEST= " + jObj);
        return jObj;
    }

    public ArrayList<Roast> getRoasts() {
        return roasts;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
