package lorlatro.com.roastproject.network;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import lorlatro.com.roastproject.Backend;
import lorlatro.com.roastproject.PreferenceStore;
import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.network.callbacks.ServiceException;
import lorlatro.com.roastproject.network.request.EmailRegistrationRequest;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.JsonParser;

import static lorlatro.com.roastproject.Backend.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * ApiClient against the backend replacement (a reply and an error reply), and JsonParser on a
 * roast list as the server sends it (every value Base64).
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Rule
    public final TestRule backend = Backend.rule();

    @Test
    public void replyReachesTheRequestAndAnErrorReplyArrivesAsServiceException() throws Exception {
        EmailRegistrationRequest register = new EmailRegistrationRequest("ann@example.com", "Ann", "ann", "secret12", "", "", "", "");
        send(register);
        assertFalse(register.getRegisteredUser().id.isEmpty());
        assertEquals("ann", register.getRegisteredUser().userName);

        try {
            send(new EmailRegistrationRequest("ann@example.com", "Ann", "ann2", "secret12", "", "", "", ""));
            fail("the email is taken");
        } catch (ServiceException error) {
            assertEquals("409", error.getErrorCode());
            assertEquals("This email is already registered", error.getMessage());
        }
    }

    @Test
    public void roastListIsParsedWithUserTagsCommentAndCounts() throws Exception {
        JSONObject roast = values("roast_id", "7", "content", "Hot #funny @bob", "category_id", "2", "category_name", "Sports",
                "like_count", "3", "comment_count", "2", "share_count", "1", "is_liked", "true", "created_on", "2026-12-18 10:00:00",
                "roasting_user_id", "u1", "roasting_user_name", "ann", "roasting_name", "Ann", "roasting_is_verified", "true",
                "comment_id", "c9", "comment_content", "ouch", "comment_user_id", "u2", "comment_user_name", "Bob",
                "comment_user_user_name", "bob", "is_news", "false");
        roast.put("hash_tags", new JSONArray().put(values("hash_tag_id", "5", "hash_tag_title", "#funny")));
        roast.put("tagged_users", new JSONArray().put(values("user_id", "u2", "user_name", "bob", "name", "Bob")));
        JSONArray list = new JSONArray().put(roast).put(values("roast_id", "8", "content", "plain", "roasting_user_id", "u3"));

        ArrayList<Roast> roasts = JsonParser.parseRoasts(list);
        assertEquals(2, roasts.size());
        Roast parsed = roasts.get(0);
        assertEquals("7", parsed.id);
        assertEquals("Hot #funny @bob", parsed.text);
        assertEquals("2", parsed.categoryId);
        assertEquals("Sports", parsed.category);
        assertEquals("2026-12-18 10:00:00", parsed.timestamp);
        assertEquals("ann", parsed.owner.userName);
        assertEquals("Ann", parsed.owner.name);
        assertTrue(parsed.owner.isVerified);
        assertTrue(parsed.hasHashTag && parsed.hasTaggedUsers && parsed.hasComment);
        assertEquals("#funny", parsed.tags.get(0).name);
        assertEquals("bob", parsed.mentionedUsers.get(0).userName);
        assertEquals("ouch", parsed.roastItem.body);
        assertEquals("bob", parsed.roastItem.author.userName);
        assertEquals(3, parsed.likeCount);
        assertEquals(2, parsed.commentCount);
        assertEquals(1, parsed.shareCount);
        assertTrue(parsed.liked);
        assertFalse(parsed.isNews);
        // The lists draw likes, counts and the badge from PreferenceStore, which the parser fills.
        assertTrue(PreferenceStore.isRoastLiked("7"));
        assertEquals(3, PreferenceStore.getRoastLikes("7"));
        assertEquals(2, PreferenceStore.getRoastComments("7"));
        assertTrue(PreferenceStore.isUserOnline("u1"));

        Roast plain = roasts.get(1);
        assertFalse(plain.hasHashTag || plain.hasTaggedUsers || plain.hasComment || plain.liked);
        assertEquals(0, plain.likeCount);
        assertTrue(plain.tags.isEmpty());
    }

    /** A JSON object with its values Base64-encoded, as the server writes them. */
    private static JSONObject values(String... pairs) throws Exception {
        JSONObject object = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.put(pairs[i], AppUtils.encodeIfEnabled(pairs[i + 1]));
        }
        return object;
    }

}
