/*
 * Fetches the explore news list for a user, together with the topic the server sends with it.
 * buildRequest sends only the encoded request type and the user id. handleResponse reads error
 * fields, then parses news_list into NewsItem objects and decodes the topic, then calls the
 * superclass. getResult and getNews return the same list, and getTopic returns the decoded topic.
 */
package lorlatro.com.roastproject.network.request;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import lorlatro.com.roastproject.models.NewsItem;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.JsonParser;

public class ExploreNewsRequest extends ApiRequest {

    private String userId;

    /**
     * Starts empty, so getNews returns an empty list rather than null before any response is
     * parsed.
     */
    private ArrayList<NewsItem> newsItems = new ArrayList<>();
    /**
     * Stays null until a response is parsed.
     */
    private String topic;
    private int limit = 15;
    private String offset = "0";
    private String emptyOffset = "";

    public ExploreNewsRequest(String userId) {
        this.userId = userId;
    }

    private void parseResponse(String response) {
        Log.e("RESPONSEEXPLORENEWS= ", "" + response );
        if(response == null || response.isEmpty()) {
            return;
        }
        try {
            JSONObject jObj = new JSONObject(response);
            JSONArray objJsonArray = jObj.optJSONArray("news_list");
            newsItems = JsonParser.parseNewsItems(objJsonArray);
            // A missing topic key is read as an empty string before decoding. The topic is set
            // only after news_list has parsed without throwing.
            topic = AppUtils.decodeIfEnabled(jObj.optString("topic", ""));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void handleResponse(Object response) {
        if(response instanceof JSONObject) {
            parseErrorFields(response);
            parseResponse(response.toString());
        }
        super.handleResponse(response);
    }

    @Override
    public Object getResult() {
        return newsItems;
    }

    @Override
    public Object buildRequest() {
        JSONObject jObj = new JSONObject();

        try {
            jObj.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_GET_EXPLORE_NEWS"));
            jObj.put("user_id", AppUtils.encodeIfEnabled(userId));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Log.e("REQUESTEXPLORENEWS= ", "" + jObj);
        return jObj;
    }

    public ArrayList<NewsItem> getNews() {
        return newsItems;
    }

    public String getTopic() {
        return topic;
    }
}
