/*
 * Fetches a page of feed roasts for a user. The page is anchored by a creation timestamp and a
 * flag sent with the request. buildRequest sends the user id twice, the paging values, the flag
 * and the timestamp. handleResponse reads error fields, then the roast list, total records, server
 * timestamp and version number, then calls the superclass. getResult and getItems return the list;
 * the timestamp and version have their own getters.
 */
package lorlatro.com.roastproject.network.request;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.JsonParser;

public class FeedRequest extends ApiRequest {

    private String userId;

    private ArrayList<Roast> items = new ArrayList<>();
    private int totalCount;
    private int versionNumber;
    private String timestamp = "";
    /**
     * Sent as a string. The value 2 also logs the request, the response and the last parsed
     * roast's timestamp.
     */
    private int flag = 0;
    private String timeStampCreatedOn= "";
    /**
     * No constructor sets offset, so offset is always 0 and only limit comes from the caller.
     */
    private int offset = 0;
    private int limit = 15;

    public FeedRequest(String userId, int limit,int flag,String timeStampCreatedOn) {
        this.userId = userId;
        this.limit = limit;
        this.flag=flag;
        this.timeStampCreatedOn=timeStampCreatedOn;
    }

    private void parseResponse(String response) {
            Log.e("RESPONSEFEED= ", "" + response );
        if(response == null || response.isEmpty()) {
            return;
        }
        // Fields are assigned in order, so an exception at any step leaves that field and all
        // later ones at their previous values.
        try {
            JSONObject jObj = new JSONObject(response);
            JSONArray objJsonArray = jObj.optJSONArray("roast_list");
            items = JsonParser.parseRoasts(objJsonArray);
            totalCount = parseTotalRecords(jObj);
            timestamp = AppUtils.decodeIfEnabled(jObj.optString("timestamp", ""));
            // A missing version is read as "0" and parses to 0. A value that is not an int throws
            // and is caught below.
            versionNumber = Integer.parseInt(AppUtils.decodeIfEnabled(jObj.optString("version_number", "0")));
            if (flag==2){
                Log.e("MYFEED_RES= ", "" + response);
                Log.e("MYFEED_RES _TIME= ", "" + items.get(items.size()-1).timestamp);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void handleResponse(Object response) {
        // Error fields are read before the body, and the superclass is always called afterwards.
        if(response instanceof JSONObject) {
            parseErrorFields(response);
            parseResponse(response.toString());
        }
        super.handleResponse(response);
    }

    @Override
    public Object getResult() {
        return items;
    }

    @Override
    public Object buildRequest() {
        JSONObject jObj = new JSONObject();

        try {
            jObj.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_GET_FEEDS"));
            jObj.put("user_id", AppUtils.encodeIfEnabled(userId));
            addPagingParams(jObj, offset, limit);
            jObj.put("flag", AppUtils.encodeIfEnabled(String.valueOf(flag)));
            jObj.put("time_stamp_created_on", AppUtils.encodeIfEnabled(timeStampCreatedOn));
            // visiting_user_id is the same id as user_id.
            jObj.put("visiting_user_id", AppUtils.encodeIfEnabled(userId));
            if (flag==2){
                Log.e("MYFEED_Times_SENT= ", "" + timeStampCreatedOn);
                Log.e("MYFEED_REQ= ", "" + jObj);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Log.e("REQUESTFEED= ", "" + jObj );
        return jObj;
    }

    public ArrayList<Roast> getItems() {
        return items;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
