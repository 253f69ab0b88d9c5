/*
 * Requests a page of roasts for one category and user and parses the reply's roast_list with
 * JsonParser.parseRoastList along with the total record count. Paging values come from the
 * constructor, defaulting to offset 0 and 15 items, and are added by the base class's
 * addPagingParams. getResult and getRoasts return the same list; getTotalCount returns the parsed
 * count.
 */
package lorlatro.com.roastproject.network.request;

import java.util.ArrayList;

import org.json.JSONObject;

import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.JsonParser;
import lorlatro.com.roastproject.util.Logger;

/**
 * Loads roasts in a given category for the given user, with pagination
 * support (offset + pageLimit).
 */
public class RoastCategoryRequest extends ApiRequest {

    private String userId;
    private String categoryId;
    /**
     * Starts empty; replaced by each parsed reply, and kept as is when the reply is empty or
     * parsing throws.
     */
    private ArrayList<Roast> roasts = new ArrayList<>();
    private int totalCount;

    private int offset = 0;
    private int pageLimit = 15;


    public RoastCategoryRequest(String userId, String categoryId) {
        this.userId = userId;
        this.categoryId = categoryId;
    }


    public RoastCategoryRequest(String userId, String categoryId, int offset, int pageLimit) {
        this.userId = userId;
        this.categoryId = categoryId;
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

            roasts = JsonParser.parseRoastList(object.optJSONArray("roast_list"));
            // Parsed after the list, so if the list fails the count keeps its previous value, zero
            // on a first reply.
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

        // The base handler always runs, whether or not the reply was a JSONObject and whether or
        // not parsing succeeded.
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

            object.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_GET_ROAST_LIST_CATEGORY_WISE"));
            object.put("user_id", AppUtils.encodeIfEnabled(userId));
            addPagingParams(object, offset, pageLimit);
            object.put("category_id", AppUtils.encodeIfEnabled(categoryId));

        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.logMessage("REQUEST= " + object);
        return object;
    }


    public ArrayList<Roast> getRoasts() {
        return roasts;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
