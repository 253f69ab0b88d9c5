/*
 * Builds the add-roast call and reads its reply. buildRequest turns the user id, text, image,
 * hashtags, tagged users and category into one JSON object, passing each value through
 * AppUtils.encodeIfEnabled. handleResponse later fills roastId and roast from the server's JSON
 * reply. getResult hands back the roast id. getRoast and setRoastImageUrl work on the parsed
 * roast, so both need a reply to have been handled first.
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

public class AddRoastRequest extends ApiRequest {

    private String userId;
    private String content;
    private String category;
    private Roast roast;
    private String roastId;
    /**
     * The empty list is replaced by the constructor argument, which may be null; buildRequest
     * checks for null before reading it.
     */
    private ArrayList<String> hashTags = new ArrayList<String>();
    private ArrayList<String> taggedUsers = new ArrayList<String>();
    private String roastImage;


    public AddRoastRequest(String userId,String content,ArrayList<String> hashTags, ArrayList<String> taggedUsers, String category, String roastImage){
        this.userId = userId;
        this.category = category;
        this.content = content;
        this.hashTags = hashTags;
        this.taggedUsers = taggedUsers;
        this.roastImage = roastImage;
    }

    /**
     * Drops at most one trailing period or comma, so "fun." becomes "fun" and "fun,." becomes
     * "fun,"; an empty string, or one ending in any other character, comes back unchanged.
     */
    private String trimTrailingPunctuation(String text) {
        final int length = text.length();
        int end = length;
        if (end == 0) {
            return text;
        }
        char last = text.charAt(end - 1);
        if (last != '.' && last != ',') {
            return text;
        }
        return text.substring(0, end - 1);
    }

    private void parseResponse(String response){

        Logger.logMessage("RESPONSE= " + response);
        if (response != null && !response.isEmpty()) {
            try {
                JSONObject obj = new JSONObject(response);
                // roast_id is read before the roast is parsed. The count update runs only when a
                // roast id came back.
                roastId = AppUtils.decodeIfEnabled(obj.optString("roast_id", null));
                roast = JsonParser.parseRoast(obj);
                if (roastId != null && !roastId.isEmpty()) {
                    AppUtils.updateCountByCode("1");
                }

            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleResponse(Object response){
        // Only a JSONObject reply is parsed. Any other type leaves roastId and roast as they were
        // (null for a fresh request) before the call passes on to super.handleResponse.
        if(response instanceof JSONObject){
            parseErrorFields(response);
            parseResponse(response.toString());
        }
        super.handleResponse(response);
    }


    /**
     * Writes into the roast parsed from the reply, so it may only be called after handleResponse
     * has set one; before that, roast is null.
     */
    public void setRoastImageUrl(String imageUrl){
        this.roast.imageUrl = imageUrl;

    }

    /**
     * The result is the id string, not the parsed Roast; callers that want the roast itself use
     * getRoast.
     */
    @Override
    public Object getResult(){
        return getRoastId();
    }

    @Override
    public Object buildRequest(){
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_ADD_ROAST"));
            jobj.put("user_id", AppUtils.encodeIfEnabled(userId));
            jobj.put("content", AppUtils.encodeIfEnabled(content));
            jobj.put("roast_image",AppUtils.encodeIfEnabled(roastImage));
            JSONArray hashTagArray = new JSONArray();

            // Null or empty entries are skipped and a null list gives an empty array, so hash_tags
            // is always sent, possibly as an empty array. Each kept tag loses one trailing '.' or
            // ',' before it is encoded.
            if(hashTags!=null && hashTags.size()>0){
                int size = hashTags.size();
                for(int i=0;i<size;i++){
                    if(hashTags.get(i)!=null && !hashTags.get(i).isEmpty()){
                        hashTagArray.put(AppUtils.encodeIfEnabled(trimTrailingPunctuation(hashTags.get(i))));
                    }
                }
            }
            jobj.put("hash_tags",hashTagArray);

            JSONArray taggedUserArray = new JSONArray();

            // Follows the same rules as the hashtags: null or empty names are skipped, one
            // trailing '.' or ',' is dropped, and an empty array is still sent.
            if(taggedUsers!=null && taggedUsers.size()>0){
                int size = taggedUsers.size();
                for(int i=0;i<size;i++){
                    if(taggedUsers.get(i)!=null && !taggedUsers.get(i).isEmpty()){
                        taggedUserArray.put(AppUtils.encodeIfEnabled(trimTrailingPunctuation(taggedUsers.get(i))));
                    }
                }
            }
            jobj.put("tagged_users",taggedUserArray);

            Log.e("category value",category);

            // Only the category is trimmed of surrounding whitespace before encoding; the other
            // fields are sent as given.
            jobj.put("category", AppUtils.encodeIfEnabled(category.trim()));
            Log.e("REQUEST11= ", "" + jobj);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jobj;
    }


    public String getRoastId() {
        return roastId;
    }

    public Roast getRoast() {
        return roast;
    }
}
