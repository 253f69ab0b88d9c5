/*
 * Posts a comment on a roast with optional hash tags and tagged users, and parses the reply into
 * the new comment's id and a RoastItem. buildRequest encodes each non-empty tag and user into JSON
 * arrays and sends both arrays even if they are empty. handleResponse fills commentId and comment.
 * getResult returns only the id, and getComment returns the item; both stay null until a reply has
 * been parsed.
 */
package lorlatro.com.roastproject.network.request;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import lorlatro.com.roastproject.models.RoastItem;
import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.JsonParser;

public class CommentOnRoastRequest extends ApiRequest {

    private String userId, roastId, content;
    private RoastItem comment;
    private String commentId;
    /**
     * Kept by reference rather than copied, so the content of these lists at buildRequest time is
     * what gets sent.
     */
    private final ArrayList<String> hashTags;
    private final ArrayList<String> taggedUsers;

    public CommentOnRoastRequest(String userId, String roastId, String content,
                                 ArrayList<String> hashTags, ArrayList<String> taggedUsers) {
        this.userId = userId;
        this.roastId = roastId;
        this.content = content;
        this.hashTags = hashTags;
        this.taggedUsers = taggedUsers;
    }

    private void parseResponse(String response) {
        Log.e("REQUESTCOMMENT_RES ",""+response);
        if (response != null && !response.isEmpty()) {
            try {
                JSONObject object = new JSONObject(response);
                // A missing comment_id stays null through the fallback instead of becoming an
                // empty string.
                commentId = AppUtils.decodeIfEnabled(object.optString("comment_id", null));
                // The item is parsed from the top-level reply object; if this throws, commentId
                // keeps the value set just above.
                comment = JsonParser.parseRoastItem(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleResponse(Object response) {
        if (response instanceof JSONObject) {
            parseErrorFields(response);
            parseResponse(response.toString());
        }
        super.handleResponse(response);
    }

    @Override
    public Object getResult() {
        // Returns the id string, not the RoastItem, so callers casting the result must expect a
        // String or null.
        return commentId;
    }

    @Override
    public Object buildRequest() {
        JSONObject object = new JSONObject();
        try {
            object.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_COMMENT_ON_ROAST"));
            object.put("user_id", AppUtils.encodeIfEnabled(userId));
            object.put("roast_id", AppUtils.encodeIfEnabled(roastId));
            object.put("content", AppUtils.encodeIfEnabled(content));
            JSONArray postHashTags = new JSONArray();
            // Entries that are null or empty are skipped, so ["a", "", null] becomes a one-element
            // array with the encoded "a".
            if (hashTags != null && hashTags.size() > 0) {
                for (int index = 0, size = hashTags.size(); index < size; index++) {
                    if (hashTags.get(index) == null || hashTags.get(index).isEmpty())
                        continue;
                    postHashTags.put(AppUtils.encodeIfEnabled(hashTags.get(index)));
                }
            }
            // Sent as an empty array when no tags remain, so the key is never absent.
            object.put("hash_tags", postHashTags);
            JSONArray postTaggedUsers = new JSONArray();
            if (taggedUsers != null && taggedUsers.size() > 0) {
                for (int index = 0, size = taggedUsers.size(); index < size; index++) {
                    if (taggedUsers.get(index) == null || taggedUsers.get(index).isEmpty())
                        continue;
                    postTaggedUsers.put(AppUtils.encodeIfEnabled(taggedUsers.get(index)));
                }
            }
            // Always present for the same reason, even with no tagged users.
            object.put("tagged_users", postTaggedUsers);
            object.put("device_type", AppUtils.encodeIfEnabled(AppConfig.deviceType));
            object.put("device_token", AppUtils.encodeIfEnabled(AppConfig.deviceToken));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("REQUESTCOMMENT= ",""+object);
        return object;
    }

    public RoastItem getComment() {
        return comment;
    }

    public String getCommentId() {
        return commentId;
    }
}
