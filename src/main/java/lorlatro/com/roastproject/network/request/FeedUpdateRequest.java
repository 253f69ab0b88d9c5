/*
 * Builds the JSON body for the "SERVICE_GET_FEEDS_UPDATE" service call and turns the JSON reply
 * into a list of Roast objects plus a timestamp and counters. buildRequest takes the values given
 * to the constructor and passes each through AppUtils.encodeIfEnabled. handleResponse then reads
 * the error fields, parses the reply into items, totalCount, timestamp and versionNumber, and
 * finally defers to the superclass. getResult and getItems return the same list, so callers see an
 * empty list until a JSON reply has been parsed.
 */
package lorlatro.com.roastproject.network.request;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.JsonParser;

public class FeedUpdateRequest extends ApiRequest
{
    private ArrayList<Roast> items=new ArrayList<>();
    private int totalCount;
    private String userId,timestamp="";
    private int flag=0;
    private String timeStampCreatedOn="";
    private String timeStampUpdatedOn="";

    /**
     * Nothing in this class assigns offset after its declaration, so the paging sent by
     * buildRequest always starts at 0.
     */
    private int offset=0;
    private int pageLimit=15,versionNumber;

    public FeedUpdateRequest(String id,int limit,int flg,String createdOn,String udpdatedOn)
    {
        userId=id;
        pageLimit=limit;
        flag=flg;
        timeStampCreatedOn=createdOn;
        timeStampUpdatedOn=udpdatedOn;
    }

    /**
     * Fields are assigned one after another inside the try, so a failure part-way keeps the
     * earlier ones. For example, a non-numeric version_number throws only after items, totalCount
     * and timestamp have already been updated.
     */
    private void parseResponse(String response)
    {
        Log.e("UPDATEFEEDRESPONSE= ",""+response);
        if(response!=null && !response.isEmpty())
        {
            try
            {
                JSONObject object=new JSONObject(response);

                JSONArray itemList=object.optJSONArray("roast_list");
                items= JsonParser.parseRoastUpdates(itemList);

                totalCount=parseTotalRecords(object);
                timestamp=AppUtils.decodeIfEnabled(object.optString("timestamp",""));
                // A missing version_number defaults to "0". The value is decoded before
                // Integer.parseInt, so the decoded text must be a plain integer.
                versionNumber=Integer.parseInt(AppUtils.decodeIfEnabled(object.optString("version_number", "0")));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleResponse(Object response)
    {
        // A reply that is not a JSONObject skips error and body parsing but still reaches
        // super.handleResponse.
        if(response instanceof JSONObject)
        {
            parseErrorFields(response);
            parseResponse(response.toString());
        }
        super.handleResponse(response);
    }

    @Override
    public Object getResult()
    {
        return items;
    }

    @Override
    public Object buildRequest()
    {
        JSONObject object=new JSONObject();
        try
        {
            object.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_GET_FEEDS_UPDATE"));
            object.put("user_id", AppUtils.encodeIfEnabled(userId));
            addPagingParams(object, offset, pageLimit);
            object.put("flag", AppUtils.encodeIfEnabled(String.valueOf(flag)));
            object.put("time_stamp_created_on", AppUtils.encodeIfEnabled(timeStampCreatedOn));
            // time_stamp_updated_on is always sent. When no updated-on value was given, it falls
            // back to the created-on value. For example, createdOn "T1" with updatedOn "" sends
            // "T1" (encoded) under both keys.
            if(timeStampUpdatedOn!=null && !timeStampUpdatedOn.isEmpty())
            {
                object.put("time_stamp_updated_on", AppUtils.encodeIfEnabled(timeStampUpdatedOn));
            }
            else
            {
                object.put("time_stamp_updated_on", AppUtils.encodeIfEnabled(timeStampCreatedOn));
            }
            object.put("visiting_user_id", AppUtils.encodeIfEnabled(userId));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Log.e("UPDATEFEEDREQUEST= "+object,"chreckk");
        return object;
    }

    public ArrayList<Roast> getItems()
    {
        return items;
    }

    public String getTimestamp()
    {
        return timestamp;
    }
}
