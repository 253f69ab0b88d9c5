/*
 * Requests the "SERVICE_GET_MY_LIKES" service for one user's liked roasts and parses the reply
 * into a list of Roast objects, a timestamp and counters. The flag given to the constructor does
 * two jobs: it is sent in the request, and it also picks which JsonParser method reads the
 * "roast_list" array. handleResponse parses the error fields, then the body, and then calls the
 * superclass. getResult and getItems return the same list.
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

public class MyLikesRequest extends ApiRequest
{
    private ArrayList<Roast> items=new ArrayList<>();
    private int totalCount;
    private String userId,timestamp="";
    private int flag=0;
    private String timeStampCreatedOn="";
    /**
     * offset is only set here, so the paging parameters always begin at 0.
     */
    private int offset=0;
    private int pageLimit=15,versionNumber;

    public MyLikesRequest(String id,int limit,int flg,String createdOn)
    {
        userId=id;
        pageLimit=limit;
        flag=flg;
        timeStampCreatedOn=createdOn;
    }

    private void parseResponse(String response)
    {
        Logger.logMessage("RESPONSE= " + response);
        if(response!=null && !response.isEmpty())
        {
            try
            {
                JSONObject object=new JSONObject(response);
                JSONArray itemList=object.optJSONArray("roast_list");
                // A flag of exactly 1 parses the array with parseRoastUpdates. Any other value,
                // including the default 0, uses parseRoastList.
                if(flag==1)
                {
                    items= JsonParser.parseRoastUpdates(itemList);
                }
                else
                {
                    items= JsonParser.parseRoastList(itemList);
                }

                totalCount=parseTotalRecords(object);
                timestamp= AppUtils.decodeIfEnabled(object.optString("timestamp", ""));
                // version_number defaults to "0" when absent. A parse failure is caught below
                // after items, totalCount and timestamp have already been set.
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
            // Unlike the update variant, this body carries only the created-on timestamp and no
            // time_stamp_updated_on key.
            object.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_GET_MY_LIKES"));
            object.put("user_id", AppUtils.encodeIfEnabled(userId));
            addPagingParams(object,offset,pageLimit);
            object.put("flag", AppUtils.encodeIfEnabled(String.valueOf(flag)));
            object.put("time_stamp_created_on", AppUtils.encodeIfEnabled(timeStampCreatedOn));
            // The same userId is sent under both user_id and visiting_user_id.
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

    public String getTimestamp()
    {
        return timestamp;
    }
}
