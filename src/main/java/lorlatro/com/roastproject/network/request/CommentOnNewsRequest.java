/*
 * Posts a comment on a news item with optional hash tags and tagged users, then reads back the new
 * comment's id and a parsed RoastItem. buildRequest turns each list into a JSON array, dropping
 * null and empty entries. It always sends both arrays, even when they end up empty. After
 * handleResponse, getResult and getCommentId give the id and getComment gives the item; both stay
 * null until a reply is parsed.
 */
package lorlatro.com.roastproject.network.request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import lorlatro.com.roastproject.models.RoastItem;
import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.JsonParser;
import lorlatro.com.roastproject.util.Logger;

public class CommentOnNewsRequest extends ApiRequest {

    private String userId, newsId, content;
    private RoastItem comment;
    private String commentId;
    /**
     * Both lists are held by reference, so changes the caller makes before buildRequest runs
     * appear in the arrays that are sent.
     */
    private final ArrayList<String> hashTags;
    private final ArrayList<String> taggedUsers;

    public CommentOnNewsRequest(String userId, String newsId, String content,
                                ArrayList<String> hashTags, ArrayList<String> taggedUsers) {
        this.userId = userId;
        this.newsId = newsId;
        this.content = content;
        this.hashTags = hashTags;
        this.taggedUsers = taggedUsers;
    }

    private void parseResponse(String response) {
        Logger.logMessage("RESPONSE= " + response);
        if (response != null && !response.isEmpty()) {
            try {
                JSONObject object = new JSONObject(response);
                // The null fallback keeps a missing comment_id null before decoding, instead of
                // turning it into an empty string.
                commentId = AppUtils.decodeIfEnabled(object.optString("comment_id", null));
                // The whole reply object goes to parseRoastItem, so the comment's fields are read
                // from the top level of the response; an exception here leaves commentId already
                // set.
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
        // Gives only the id, not the parsed item; callers that need the comment itself use
        // getComment.
        return commentId;
    }

    @Override
    public Object buildRequest() {
        JSONObject object = new JSONObject();
        try {
            object.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_COMMENT_ON_NEWS"));
            object.put("news_id", AppUtils.encodeIfEnabled(newsId));
            object.put("user_id", AppUtils.encodeIfEnabled(userId));
            object.put("content", AppUtils.encodeIfEnabled(content));
            JSONArray postHashTags = new JSONArray();
            // For example, ["fun", "", null, "roast"] is sent as a two-element array holding the
            // encoded "fun" and "roast"; a null or empty list gives an empty array.
            if (hashTags != null && hashTags.size() > 0) {
                for (int index = 0, size = hashTags.size(); index < size; index++) {
                    if (hashTags.get(index) == null || hashTags.get(index).isEmpty())
                        continue;
                    postHashTags.put(AppUtils.encodeIfEnabled(hashTags.get(index)));
                }
            }
            // Put even when empty, so the body always contains the hash_tags key.
            object.put("hash_tags", postHashTags);
            JSONArray postTaggedUsers = new JSONArray();
            if (taggedUsers != null && taggedUsers.size() > 0) {
                for (int index = 0, size = taggedUsers.size(); index < size; index++) {
                    if (taggedUsers.get(index) == null || taggedUsers.get(index).isEmpty())
                        continue;
                    postTaggedUsers.put(AppUtils.encodeIfEnabled(taggedUsers.get(index)));
                }
            }
            // Always put, like hash_tags, with the same filtering applied to each user entry.
            object.put("tagged_users", postTaggedUsers);
            object.put("device_type", AppUtils.encodeIfEnabled(AppConfig.deviceType));
            object.put("device_token", AppUtils.encodeIfEnabled(AppConfig.deviceToken));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.logMessage("REQUEST= " + object);
        return object;
    }

    public RoastItem getComment() {
        return comment;
    }

    public String getCommentId() {
        return commentId;
    }
}
