/*
 * Asks the "SERVICE_GET_LINKS_DEATILS" service for a page of links for one user and parses the
 * "link" array of the reply into MediaCollection objects. buildRequest sends the user id with a
 * page start and page limit, and handleResponse parses the error fields and then the body before
 * calling the superclass. getResult and getLinks both hand back the same list.
 */
package lorlatro.com.roastproject.network.request;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import lorlatro.com.roastproject.models.MediaCollection;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.JsonParser;

public class LinksRequest extends ApiRequest
{
    private ArrayList<MediaCollection> links =new ArrayList<>();
    private int totalCount;
    private String userId;
    private int pageLimit=15,pageStart=0;
    /**
     * linkKey is never sent to the server. It is only forwarded to JsonParser.parseLinks while the
     * reply is parsed.
     */
    private String linkKey=null;

    public LinksRequest(String id,int start,int limit,String key)
    {
        userId=id;
        pageLimit=limit;
        pageStart=start;
        linkKey=key;
    }

    /**
     * If the reply cannot be read, the exception is printed and links keeps its previous value,
     * which is an empty list before the first reply.
     */
    private void parseResponse(String response)
    {
        Log.e("RESPONSELinks= ",""+response);
        if(response!=null && !response.isEmpty())
        {
            try
            {
                JSONObject object=new JSONObject(response);
                // optJSONArray yields null when the reply has no "link" array, and that null is
                // passed straight to parseLinks.
                JSONArray itemList=object.optJSONArray("link");
                links= JsonParser.parseLinks(itemList,linkKey);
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
        return links;
    }

    @Override
    public Object buildRequest()
    {
        JSONObject object=new JSONObject();
        try
        {
            object.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_GET_LINKS_DEATILS"));
            object.put("user_id", AppUtils.encodeIfEnabled(userId));
            // Here paging is written directly as page_limit and page_start strings instead of
            // going through addPagingParams. For example, start 30 with limit 15 sends "15" and
            // "30" before encoding.
            object.put("page_limit", AppUtils.encodeIfEnabled(""+pageLimit));
            object.put("page_start", AppUtils.encodeIfEnabled(""+pageStart));
            Log.e("REQUESTLinks= ",""+object);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return object;
    }

    public ArrayList<MediaCollection> getLinks()
    {
        return links;
    }
}
