/*
 * Fetches explore roasts that changed since given creation and update timestamps, along with the
 * server's timestamp and version. buildRequest sends the user id, the paging values, the flag and
 * both timestamps. If no update timestamp was given, the creation timestamp is used for it.
 * handleResponse reads error fields, then parses roast_list with the update parser, total records,
 * timestamp and version, then calls the superclass. getResult and getRoasts return the parsed
 * list.
 */
package lorlatro.com.roastproject.network.request;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.JsonParser;
import lorlatro.com.roastproject.util.Logger;

public class ExploreUpdateRequest extends ApiRequest {

    private String userId;

    private ArrayList<Roast> roasts = new ArrayList<>();
    private int totalCount;
    private int versionNumber;
    private String timestamp = "";
    private int flag = 0;
    private String timeStampCreatedOn = "";
    /**
     * May be null or empty on construction; buildRequest then replaces it with the created-on
     * timestamp.
     */
    private String timeStampUpdatedOn = "";

    /**
     * No constructor sets offset, so requests always send offset 0 with the given limit.
     */
    private int offset = 0;
    private int limit = 15;

    public ExploreUpdateRequest(String userId, int limit,int flag,String timeStampCreatedOn, String timeStampUpdatedOn) {
        this.userId = userId;
        this.limit = limit;
        this.flag=flag;
        this.timeStampCreatedOn=timeStampCreatedOn;
        this.timeStampUpdatedOn=timeStampUpdatedOn;
    }

    private void parseResponse(String response) {
        Logger.logMessage("RESPONSE= "+response);
        if(response == null || response.isEmpty()) {
            return;
        }
        try {
            JSONObject jObj = new JSONObject(response);
            JSONArray objJsonArray = jObj.optJSONArray("roast_list");
            // Uses parseRoastsUpdate rather than parseRoasts for the same roast_list key.
            roasts = JsonParser.parseRoastsUpdate(objJsonArray);
            totalCount =  parseTotalRecords(jObj);
            timestamp = AppUtils.decodeIfEnabled(jObj.optString("timestamp", ""));
            // A missing version becomes "0". A value that is not an int throws into the catch
            // below, keeping the roasts, count and timestamp already assigned.
            versionNumber = Integer.parseInt(AppUtils.decodeIfEnabled(jObj.optString("version_number", "0")));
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
        return roasts;
    }

    @Override
    public Object buildRequest() {
        JSONObject jObj = new JSONObject();

        try {
            jObj.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_GET_EXPLORE_UPDATE"));
            jObj.put("user_id", AppUtils.encodeIfEnabled(userId));
            addPagingParams(jObj, offset, limit);
            jObj.put("flag", AppUtils.encodeIfEnabled(String.valueOf(flag)));
            jObj.put("time_stamp_created_on", AppUtils.encodeIfEnabled(timeStampCreatedOn));
            // This overwrites the field itself, so a later buildRequest sends the same value. For
            // a created-on of "T1" and an updated-on of "", both keys carry "T1".
            if(timeStampUpdatedOn == null || timeStampUpdatedOn.isEmpty()) {
                timeStampUpdatedOn = timeStampCreatedOn;
            }
            jObj.put("time_stamp_updated_on", AppUtils.encodeIfEnabled(timeStampUpdatedOn));
            // visiting_user_id carries the same id as user_id.
            jObj.put("visiting_user_id", AppUtils.encodeIfEnabled(userId));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.e("REQUEST= ", "" + jObj);
        return jObj;
    }

    public ArrayList<Roast> getRoasts() {
        return roasts;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
