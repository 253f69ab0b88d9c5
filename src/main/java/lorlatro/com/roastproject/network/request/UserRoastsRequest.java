/*
 * Fetches one page of roasts for userId as seen by visitingUserId from the
 * "SERVICE_GET_USERS_ROAST" service and parses the "roast_list" reply into Roast objects and a
 * total count. The request also carries the device type and token read from AppConfig when the
 * body is built. handleResponse parses the error fields and then the body before calling the
 * superclass, and getResult and getItems return the same list.
 */
package lorlatro.com.roastproject.network.request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.JsonParser;
import lorlatro.com.roastproject.util.Logger;

public class UserRoastsRequest extends ApiRequest
{
    private String visitingUserId;
    private ArrayList<Roast> items=new ArrayList<>();
    private int totalCount;
    private String userId;
    private int offset=0;
    private int pageLimit=15;

    public UserRoastsRequest(String visUsrId,String usrId,int offst,int limit)
    {
        visitingUserId=visUsrId;
        userId=usrId;
        offset=offst;
        pageLimit=limit;
    }

    /**
     * This constructor leaves offset at 0 and pageLimit at 15, so it always asks for the first
     * page of 15.
     */
    public UserRoastsRequest(String visUsrId,String usrId)
    {
        visitingUserId=visUsrId;
        userId=usrId;
    }

    private void parseResponse(String response)
    {
        Logger.logMessage("RESPONSE= " + response);
        // An empty or null reply leaves items as the empty list it was created with.
        if(response!=null && !response.isEmpty())
        {
            try
            {
                JSONObject object=new JSONObject(response);
                JSONArray itemList=object.optJSONArray("roast_list");
                // Always parsed with parseRoastList. This request has no flag and does not use
                // parseRoastUpdates.
                items= JsonParser.parseRoastList(itemList);
                totalCount=parseTotalRecords(object);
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
        // Only JSONObject replies are parsed, but every reply is still passed on to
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
            object.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_GET_USERS_ROAST"));
            object.put("visiting_user_id", AppUtils.encodeIfEnabled(visitingUserId));
            object.put("user_id", AppUtils.encodeIfEnabled(userId));
            addPagingParams(object,offset,pageLimit);
            // device_type and device_token are read from AppConfig's static fields at the moment
            // buildRequest runs, so values set later are not picked up by a body that was already
            // built.
            object.put("device_type",AppUtils.encodeIfEnabled(AppConfig.deviceType));
            object.put("device_token",AppUtils.encodeIfEnabled(AppConfig.deviceToken));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        Logger.logMessage("REQUEST= "+object);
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
}
