/*
 * Fetches a page of news updates for a user, bounded by a page limit, two timestamps and a flag.
 * It parses the reply into a list of Roast items, a total record count and a new timestamp.
 * buildRequest sends the stored values, and handleResponse fills newsList, totalRecords and
 * timestamp. getResult, getNewsList and getTimestamp read these back.
 */
package lorlatro.com.roastproject.network.request;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONObject;

import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.JsonParser;

public class NewsUpdateRequest extends ApiRequest {
    private String userId;
    private  String timeStampUpdatedOn,timeStampCreatedOn;
    private ArrayList<Roast> newsList;
    /**
     * The constructor always replaces the flag default with its argument; timestamp stays empty
     * until a reply is parsed.
     */
    private String timestamp="",flag="1";
    /**
     * The default of 15 is overwritten by the constructor argument as well.
     */
    private int pageLimit = 15;
    private int totalRecords;
    public NewsUpdateRequest(String userId, int pageLimit,String timeStampUpdatedOn,String timeStampCreatedOn,String flag) {
        this.newsList = new ArrayList<>();
        this.userId = userId;
        this.pageLimit = pageLimit;
        this.timeStampUpdatedOn = timeStampUpdatedOn;
        this.timeStampCreatedOn = timeStampCreatedOn;
        this.flag = flag;
    }

    private void parseResponse(String response) {
        Log.e("NEWS_UPDATERESPONSE= ",""+response);
        if (response != null && !response.isEmpty()) {
            try {
                JSONObject object = new JSONObject(response);
                // The three fields are set in order inside one try, so an exception at any step
                // leaves the later ones at their earlier values.
                newsList = JsonParser.parseNewsList(object.optJSONArray("news_list"));
                totalRecords = parseTotalRecords(object);
                // The timestamp is stored as decoded text, for the caller to pass back into a
                // later request through getTimestamp.
                timestamp = AppUtils.decodeIfEnabled( object.optString("timestamp"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleResponse(Object response) {
        if (response instanceof JSONObject) {
            parseErrorFields(response);
            parseResponse(response.toString());
        }
        super.handleResponse(response);
    }

    @Override
    public Object getResult() {
        return newsList;
    }

    @Override
    public Object buildRequest() {
        JSONObject object = new JSONObject();
        try {
            object.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_GET_NEWS_UPDATE"));
            object.put("user_id", AppUtils.encodeIfEnabled(userId));
            // The limit is sent as text, so 15 becomes "15" before encoding.
            object.put("page_limit", AppUtils.encodeIfEnabled(""+pageLimit));
            object.put("time_stamp_updated_on", AppUtils.encodeIfEnabled(timeStampUpdatedOn));
            object.put("time_stamp_created_on", AppUtils.encodeIfEnabled(timeStampCreatedOn));
            object.put("flag", AppUtils.encodeIfEnabled(flag));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("NEWS_UPDATEREQUEST= ",""+object);
        return object;
    }

    public ArrayList<Roast> getNewsList() {
        return newsList;
    }

    public String getTimestamp(){
        return timestamp;
    }
}
