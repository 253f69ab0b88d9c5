/*
 * Requests one page of news for a category and parses the reply's news_list into Roast models,
 * keeping both the list as returned and a copy ordered by JsonParser.sortNews. handleResponse
 * reads error fields and the list, then hands the reply to the base class. getResult yields the
 * unsorted list, while getSortedNews and getTotalCount expose the other parsed values.
 */
package lorlatro.com.roastproject.network.request;

import java.util.ArrayList;

import org.json.JSONObject;

import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.JsonParser;
import lorlatro.com.roastproject.util.Logger;

/**
 * Loads news list for a given news category,
 * supporting pagination via offset/pageLimit.
 */
public class CategoryNewsRequest extends ApiRequest {

    private String userId;
    private String categoryId;
    private ArrayList<Roast> newsList = new ArrayList<>();
    private ArrayList<Roast> sortedNews = new ArrayList<>();

    /**
     * Defaults used by the two-argument constructor: offset 0 with up to 15 items; the
     * four-argument constructor replaces both.
     */
    private int offset = 0;
    private int pageLimit = 15;

    private int totalCount;

    public CategoryNewsRequest(String userId, String categoryId) {
        this.userId = userId;
        this.categoryId = categoryId;
    }

    public CategoryNewsRequest(String userId, String categoryId, int offset, int pageLimit) {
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
            // Fields are set in order, so if sorting or the total count fails, newsList already
            // holds the new page while the later fields keep their old values.
            newsList = JsonParser.parseRoasts(object.optJSONArray("news_list"));
            sortedNews = JsonParser.sortNews(newsList);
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
        return newsList;
    }

    @Override
    public Object buildRequest() {
        JSONObject object = new JSONObject();
        try {
            object.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_GET_NEWS_LIST_CATEGORY_WISE"));
            object.put("user_id", AppUtils.encodeIfEnabled(userId));
            object.put("category_id", AppUtils.encodeIfEnabled(categoryId));
            // The flag and creation timestamp are fixed here as "0" and an empty string; paging
            // comes only from offset and pageLimit.
            object.put("flag", AppUtils.encodeIfEnabled("0"));
            object.put("time_stamp_created_on", AppUtils.encodeIfEnabled(""));
            addPagingParams(object, offset, pageLimit);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.logMessage("REQUEST= " + object);
        return object;
    }

    public ArrayList<Roast> getSortedNews() {
        return sortedNews;
    }

    public int getTotalCount() {
        return totalCount;
    }

}
