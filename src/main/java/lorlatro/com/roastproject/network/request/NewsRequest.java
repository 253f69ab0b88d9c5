/*
 * Requests a feed page for a user, positioned by a creation timestamp and a flag rather than by an
 * offset, and reads back the news list plus a reply timestamp, version number and maintenance-mode
 * value. The news list is also kept in JsonParser.sortNews order. handleResponse parses error
 * fields and these values, then passes the reply to the base class.
 */
package lorlatro.com.roastproject.network.request;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONObject;

import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.JsonParser;

/**
 * Loads news feed items for the given user, timestamp and flag.
 */
public class NewsRequest extends ApiRequest {

    private String userId;
    private ArrayList<Roast> newsList = new ArrayList<>();
    private ArrayList<Roast> sortedNews = new ArrayList<>();

    /**
     * Both defaults are always overwritten, since the only constructor assigns pageLimit and flag.
     */
    private int pageLimit = 15;
    private String requestTimestamp;
    /**
     * Empty until a reply is parsed; set from the reply's timestamp key, which optString turns
     * into an empty string when absent.
     */
    private String responseTimestamp = "";

    private String flag = "0";

    private int versionNumber;
    private int maintenanceMode;
    private int totalCount;

    public NewsRequest(String userId, int pageLimit, String timestamp, String flag) {
        this.userId = userId;
        this.pageLimit = pageLimit;
        this.requestTimestamp = timestamp;
        this.flag = flag;
    }


    private void parseResponse(String json) {
        Log.e("NEWSRESPONSE= ", "" + json);
        try {
            if (json == null || json.isEmpty()) {
                return;
            }

            JSONObject object = new JSONObject(json);
            newsList = JsonParser.parseRoasts(object.optJSONArray("news_list"));
            sortedNews = JsonParser.sortNews(newsList);
            totalCount = parseTotalRecords(object);
            responseTimestamp = AppUtils.decodeIfEnabled(object.optString("timestamp"));
            // Both values default to "0" when missing; a non-numeric value makes parseInt throw,
            // which is caught, so that field and everything after it keep their previous values,
            // e.g. a bad version_number leaves maintenanceMode at 0 on a first reply.
            versionNumber = Integer.parseInt(AppUtils.decodeIfEnabled(object.optString("version_number", "0")));
            maintenanceMode = Integer.parseInt(AppUtils.decodeIfEnabled(object.optString("maintenance_mode", "0")));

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
            object.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_GET_NEWS"));
            object.put("user_id", AppUtils.encodeIfEnabled(userId));
            // Sent as text, e.g. pageLimit 15 becomes "15" before encoding.
            object.put("page_limit", AppUtils.encodeIfEnabled("" + pageLimit));
            object.put("time_stamp_created_on", AppUtils.encodeIfEnabled(requestTimestamp));
            object.put("flag", AppUtils.encodeIfEnabled(flag));

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("NEWSREQUEST= ", "" + object);
        return object;
    }

    public ArrayList<Roast> getNewsList() {
        return newsList;
    }


    public String getTimestamp() {
        return responseTimestamp;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    public int getMaintenanceMode() {
        return maintenanceMode;
    }
}
