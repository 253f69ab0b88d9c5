/*
 * Uploads a user's Facebook friends and reports whether the server accepted them. buildRequest
 * sends the user id and a contact_list array that holds one social_app_id object per friend.
 * handleResponse marks success when the JSON reply carries a success key, and getResult returns
 * that flag.
 */
package lorlatro.com.roastproject.network.request;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import lorlatro.com.roastproject.models.FacebookFriend;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.Logger;

public class FacebookContactsRequest extends ApiRequest{

    private String userId;
    /**
     * Starts false and stays false unless a JSONObject reply with a success key is handled.
     */
    private Boolean succeeded = false;
    private ArrayList<FacebookFriend> friends = new ArrayList<FacebookFriend>();



    public FacebookContactsRequest(String userId, ArrayList<FacebookFriend> friends) {
        this.userId = userId;
        // The given list replaces the empty default and may be null; buildRequest checks for that.
        this.friends = friends;
    }

    private void parseResponse(String response){
        Logger.logMessage("RESPONSE= " + response);

        if (response != null && !response.isEmpty()) {
            try {
                JSONObject object = new JSONObject(response);
                // Only the presence of the success key counts; its value is not read.
                succeeded = object.has("success");
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleResponse(Object response){
        if(response instanceof JSONObject){
            parseErrorFields(response);
            parseResponse(response.toString());
        }
        super.handleResponse(response);
    }

    @Override
    public Object getResult(){
        return getSucceeded();
    }

    @Override
    public Object buildRequest(){
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_GET_FACEBOOK_CONTACT_LIST"));
            jobj.put("user_id", AppUtils.encodeIfEnabled(userId));
            JSONArray array = new JSONArray();

            // A null or empty friend list, or null entries, just give fewer items, and an empty
            // contact_list is still sent. Only each friend's id is sent.
            if(friends!=null && friends.size()>0){
                int size = friends.size();
                JSONObject object;
                for(int i=0;i<size;i++){
                    if(friends.get(i)!=null){
                        object = new JSONObject();
                        object.put("social_app_id", AppUtils.encodeIfEnabled(friends.get(i).id));
                        array.put(object);
                    }
                }
            }

            jobj.put("contact_list", array);
            Log.e("REQUEST11= ", "" + jobj);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jobj;
    }


    public Boolean getSucceeded() {
        return succeeded;
    }
}
