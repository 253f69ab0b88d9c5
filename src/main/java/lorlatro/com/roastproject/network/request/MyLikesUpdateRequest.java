/*
 * Requests the "SERVICE_GET_MY_LIKES_UPDATE" service for one user and parses the "roast_list"
 * reply into Roast objects, along with a timestamp, a total count and a version number. The
 * request carries both a created-on and an updated-on timestamp, and the updated-on value falls
 * back to created-on when it is blank. handleResponse parses the error fields and then the body
 * before deferring to the superclass. getItems, getTotalCount and getTimestamp expose what the
 * last parsed reply left behind.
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

public class MyLikesUpdateRequest extends ApiRequest
{
    private ArrayList<Roast> items=new ArrayList<>();
    private int totalCount;
    private String userId,timestamp="";
    private int flag=0;
    private String timeStampCreatedOn="";
    private String timeStampUpdatedOn="";
    private int offset=0;
    private int pageLimit=15,versionNumber;

    /**
     * updatedOn may be null or empty; buildRequest substitutes createdOn in that case.
     */
    public MyLikesUpdateRequest(String id,int limit,int flg,String createdOn,String updatedOn)
    {
        userId=id;
        pageLimit=limit;
        flag=flg;
        timeStampCreatedOn=createdOn;
        timeStampUpdatedOn=updatedOn;
    }

    private void parseResponse(String response)
    {
        Logger.logMessage("RESPONSE= "+response);
        if(response!=null && !response.isEmpty())
        {
            try
            {
                JSONObject object=new JSONObject(response);

                JSONArray itemList=object.optJSONArray("roast_list");
                // The flag is sent to the server, but it does not affect parsing: the array is
                // always read with parseRoastUpdates.
                items= JsonParser.parseRoastUpdates(itemList);

                // The parsed total is exposed through getTotalCount and keeps its default of 0 if
                // parsing fails before this line.
                totalCount=parseTotalRecords(object);
                timestamp=AppUtils.decodeIfEnabled(object.optString("timestamp",""));
                // A missing version_number becomes "0". A non-integer value throws into the catch
                // below, leaving the fields set above it in place.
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
            object.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_GET_MY_LIKES_UPDATE"));
            object.put("user_id", AppUtils.encodeIfEnabled(userId));
            addPagingParams(object, offset, pageLimit);
            object.put("flag", AppUtils.encodeIfEnabled(String.valueOf(flag)));
            object.put("time_stamp_created_on", AppUtils.encodeIfEnabled(timeStampCreatedOn));
            // The null-or-empty check means time_stamp_updated_on is always present. For example,
            // createdOn "T1" with updatedOn null sends "T1" for both keys.
            if(timeStampUpdatedOn!=null && !timeStampUpdatedOn.isEmpty())
            {
                object.put("time_stamp_updated_on", AppUtils.encodeIfEnabled(timeStampUpdatedOn));
            }
            else
            {
                object.put("time_stamp_updated_on", AppUtils.encodeIfEnabled(timeStampCreatedOn));
            }
            // userId is repeated as visiting_user_id, so the service receives the same id in both
            // fields.
            object.put("visiting_user_id", AppUtils.encodeIfEnabled(userId));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Log.e("REQUEST= "+object,"chreckk");
        return object;
    }

    public ArrayList<Roast> getItems()
    {
        return items;
    }

    public int getTotalCount()
    {
        return totalCount;
    }

    public String getTimestamp()
    {
        return timestamp;
    }
}
