/*
 * Sends the device's local contacts to the server and keeps the contact list the server returns.
 * buildRequest writes each entry of localContacts under contact_list as an object with mobile_no,
 * id and name. handleResponse hands a JSONObject reply to JsonParser.parseContacts, and getResult
 * returns that parsed list.
 */
package lorlatro.com.roastproject.network.request;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorlatro.com.roastproject.models.Contact;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.JsonParser;

public class ContactSyncRequest extends ApiRequest {
    /**
     * Holds the server's answer. It stays an empty list until a reply parses without a
     * JSONException.
     */
    ArrayList<Contact> contacts = new ArrayList<>();
    /**
     * Holds the contacts to upload; the constructor's list replaces this empty default.
     */
    ArrayList<Contact> localContacts = new ArrayList<>();

    String userId;

    public ContactSyncRequest(ArrayList<Contact> localContacts, String userId){
        Log.e("to", "check");
        this.userId = userId;
        this.localContacts =localContacts;
    }

    private void parseResponse(String response){
        Log.e("CONTACTSRESPONSE= ", "" + response.toString());
        Log.e("inside", "parse");


        if (response != null && !response.isEmpty()) {
            try {
                JSONObject obj = new JSONObject(response);
                contacts = JsonParser.parseContacts(obj);
            }catch(JSONException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleResponse(Object response){
        Log.e("inside", "populate");
        // Replies that are not a JSONObject are not parsed, so contacts keeps its previous value
        // before super.handleResponse runs.
        if(response instanceof JSONObject){
            parseErrorFields(response);
            parseResponse(response.toString());
        }
        super.handleResponse(response);
    }

    @Override
    public Object getResult(){
        return getContacts();
    }

    @Override
    public Object buildRequest(){


        JSONObject jobj = new JSONObject();
        try {
            Log.e(userId, "bh");
            jobj.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_SEARCH_CONTACT_LIST"));
            jobj.put("user_id", AppUtils.encodeIfEnabled(userId));

            JSONArray array = new JSONArray();



            JSONObject json_obj;
            // Builds one object per local contact, in list order, sending the phone number under
            // mobile_no; each value goes through AppUtils.encodeIfEnabled.
            for(int i = 0;i<localContacts.size();i++){
                json_obj = new JSONObject();
                json_obj.put("mobile_no", AppUtils.encodeIfEnabled(localContacts.get(i).phoneNumber));
                json_obj.put("id", AppUtils.encodeIfEnabled(localContacts.get(i).id));
                json_obj.put("name", AppUtils.encodeIfEnabled(localContacts.get(i).name));
                array.put(json_obj);
            }

            jobj.put("contact_list", array);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("CONTACTSREQUEST= ", "" + jobj);

        return jobj;
    }

    public ArrayList<Contact> getContacts() {
        return contacts;
    }
}
