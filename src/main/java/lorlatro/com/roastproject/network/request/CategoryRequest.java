/*
 * Fetches the category setup for a user. buildRequest sends the user id under the
 * SERVICE_CATEGORY_SET_UP type, and handleResponse passes the whole reply text to
 * JsonParser.parseCategories. getResult and getCategories return the list that parser produces.
 */
package lorlatro.com.roastproject.network.request;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import lorlatro.com.roastproject.models.SocialPost;
import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.JsonParser;

public class CategoryRequest extends ApiRequest {
    private ArrayList<SocialPost> categories;
    /**
     * Stays empty with the no-argument constructor, so that request goes out with an empty
     * user_id.
     */
    String userId="";

    public CategoryRequest() {
        this.categories = new ArrayList<>();
    }

    /**
     * A null user id is stored as null unless debug mode replaces it.
     */
    public CategoryRequest(String userId) {
        this.categories = new ArrayList<>();
        this.userId=userId;
        // In debug mode an empty user id falls back to "1"
        if (AppConfig.debugMode && (userId == null || userId.equals(""))) {
            this.userId = "1";
        }
    }

    @Override
    public void handleResponse(Object response) {
        Log.e("CATEGORY_RES= "," "+response);
        if (response instanceof JSONObject) {
            parseErrorFields(response);
            // Replaces the list made in the constructor; a reply that is not a JSONObject keeps
            // the earlier list, which is empty on a new request.
            categories = JsonParser.parseCategories(response.toString());
        }
        super.handleResponse(response);
    }

    @Override
    public Object getResult() {
        return getCategories();
    }

    @Override
    public Object buildRequest() {
        JSONObject object = new JSONObject();
        try {
            object.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_CATEGORY_SET_UP"));
            object.put("user_id", AppUtils.encodeIfEnabled(userId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("CATEGORY_REQUEST= "," "+object);
        return object;
    }

    public ArrayList<SocialPost> getCategories() {
        return categories;
    }
}
