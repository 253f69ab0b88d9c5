/*
 * Requests a single news entry by news ID for a user, sending the device type and token from
 * AppConfig. The reply's news_list is parsed with JsonParser.parseRoasts, so the entry arrives
 * wrapped in a list that getResult and getNewsList both return. handleResponse reads error fields
 * first and always forwards the reply to the base class.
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
 * Loads a single news entry by its ID.
 */
public class NewsDetailRequest extends ApiRequest {

    private String userId;
    private String newsId;
    /**
     * Holds the parsed entries; it stays the initial empty list when the reply is empty, and keeps
     * the previous value when parsing throws.
     */
    private ArrayList<Roast> newsList = new ArrayList<>();


    public NewsDetailRequest(String userId, String newsId) {
        this.userId = userId;
        this.newsId = newsId;
    }


    private void parseResponse(String json) {
        Logger.logMessage("RESPONSE= " + json);
        try {
            if (json == null || json.isEmpty()) {
                return;
            }

            JSONObject object = new JSONObject(json);
            newsList = JsonParser.parseRoasts(object.optJSONArray("news_list"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleResponse(Object jsonObject) {
        // Only JSONObject replies are parsed; other reply types go straight to the base handler.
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
            object.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_GET_NEWS_BY_ID"));
            object.put("user_id", AppUtils.encodeIfEnabled(userId));
            object.put("news_id", AppUtils.encodeIfEnabled(newsId));
            object.put("device_type", AppUtils.encodeIfEnabled(AppConfig.deviceType));
            object.put("device_token", AppUtils.encodeIfEnabled(AppConfig.deviceToken));

        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.logMessage("REQUEST= " + object);
        return object;
    }

    public ArrayList<Roast> getNewsList() {
        return newsList;
    }


}
