/*
 * Builds model objects from service JSON. Scalar reads go through str, which turns a missing key
 * into "" before decoding, and num and bool read through str. As a result, absent values give
 * empty text or false instead of throwing. Each list parser walks its array by index, accepts a
 * null array and skips entries that are not objects. The user, roast and news parsers also write
 * state into PreferenceStore keyed by id, but only when that id is non-empty, so the last record
 * parsed for an id decides what is stored. Several public methods only forward to another parser,
 * and friend entries go whole to FacebookFriend rather than through str.
 */
package lorlatro.com.roastproject.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import lorlatro.com.roastproject.PreferenceStore;
import lorlatro.com.roastproject.models.Contact;
import lorlatro.com.roastproject.models.FacebookFriend;
import lorlatro.com.roastproject.models.HashTag;
import lorlatro.com.roastproject.models.MediaCollection;
import lorlatro.com.roastproject.models.MediaItem;
import lorlatro.com.roastproject.models.NewsItem;
import lorlatro.com.roastproject.models.PushPayload;
import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.models.RoastItem;
import lorlatro.com.roastproject.models.SocialPost;
import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.models.Video;

/**
 * Turns service replies into models. Every value is decoded with AppUtils.decodeIfEnabled; a
 * missing array gives an empty list. Users, roasts and news also refresh the states that the
 * lists read from PreferenceStore (following, names, images, likes, comment counts).
 */
public class JsonParser {

    private static String str(JSONObject object, String key) {
        // A missing key reaches the decoder as "", and a JSON number such as 12 reaches it as the
        // text "12".
        return AppUtils.decodeIfEnabled(object.optString(key, ""));
    }

    private static int num(JSONObject object, String key) {
        // Parses the decoded text, so a numeric 12 and a quoted "12" read the same.
        return AppUtils.parseIntOrZero(str(object, key));
    }

    private static boolean bool(JSONObject object, String key) {
        String value = str(object, key);
        // Only "1" or "true" in any case count as true. A JSON true or 1 arrives as that text and
        // passes, while "yes", "0" or a missing key give false.
        return value.equals("1") || value.equalsIgnoreCase("true");
    }

    // ---- users ----

    public static UserProfile parseUser(JSONObject object) {
        // Gives the same result and the same PreferenceStore writes as parseUserProfile.
        return parseUserProfile(object);
    }

    public static UserProfile parseUserProfile(JSONObject object) {
        UserProfile user = new UserProfile();
        user.id = str(object, "user_id");
        user.userName = str(object, "user_name");
        user.name = str(object, "name");
        user.imageUrl = str(object, "image_url");
        user.email = str(object, "email");
        user.gender = str(object, "gender");
        user.age = num(object, "age");
        user.bio = str(object, "bio");
        user.location = str(object, "location");
        user.website = str(object, "website");
        user.contact = str(object, "contact");
        user.roastHandle = str(object, "roast_handle");
        user.isFollowing = bool(object, "is_following");
        user.isVerified = bool(object, "is_verified");
        user.roastCount = num(object, "roast_count");
        user.followerCount = num(object, "follower_count");
        user.followingCount = num(object, "following_count");
        user.blocked = bool(object, "is_blocked");
        user.isPrivate = bool(object, "is_private");
        user.isSelf = bool(object, "is_self");
        user.coverPic = str(object, "cover_pic");
        user.region = str(object, "region");
        user.authToken = str(object, "auth_token");
        // Runs after every field is set, so what is stored matches this record. The profile is
        // returned whether or not it was remembered.
        rememberUser(user);
        return user;
    }

    public static ArrayList<UserProfile> parseUsers(JSONArray array) {
        ArrayList<UserProfile> users = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                users.add(parseUserProfile(object));
            }
        }
        return users;
    }

    public static Object parsePeople(JSONArray array) {
        // Returns Object, so callers must cast the result to ArrayList<UserProfile>.
        return parseUsers(array);
    }

    private static void rememberUser(UserProfile user) {
        // A record without user_id is parsed but not stored. Otherwise the writes are
        // unconditional, so a record lacking is_following stores false over an earlier true.
        if (!user.id.isEmpty()) {
            PreferenceStore.setFollowing(user.id, user.isFollowing);
            PreferenceStore.setVerified(user.id, user.isVerified);
            PreferenceStore.setName(user.id, user.name);
            PreferenceStore.setUserImage(user.id, user.imageUrl);
        }
    }

    /**
     * Users of a tag list: {user_id, user_name, name}.
     */
    private static ArrayList<UserProfile> parseTaggedUsers(JSONArray array) {
        // Only these three fields are read, and nothing is written to PreferenceStore for these
        // users.
        ArrayList<UserProfile> users = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                UserProfile user = new UserProfile();
                user.id = str(object, "user_id");
                user.userName = str(object, "user_name");
                user.name = str(object, "name");
                users.add(user);
            }
        }
        return users;
    }

    // ---- hash tags ----

    private static ArrayList<HashTag> parseHashTags(JSONArray array) {
        ArrayList<HashTag> tags = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                HashTag tag = new HashTag();
                tag.id = str(object, "hash_tag_id");
                tag.name = str(object, "hash_tag_title");
                tag.status = str(object, "status");
                tags.add(tag);
            }
        }
        return tags;
    }

    public static Object parseTags(JSONArray array) {
        // Returns Object; the value is an ArrayList<HashTag>.
        return parseHashTags(array);
    }

    // ---- roasts ----

    public static Roast parseRoast(JSONObject object) {
        Roast roast = new Roast();
        roast.id = str(object, "roast_id");
        roast.text = str(object, "content");
        roast.imageUrl = str(object, "roast_image");
        roast.category = str(object, "category_name");
        // category_name wins; category is read only when category_name is missing or empty.
        if (roast.category.isEmpty()) {
            roast.category = str(object, "category");
        }
        roast.categoryId = str(object, "category_id");
        // categoryUrl holds the category id, not a URL taken from the reply.
        roast.categoryUrl = roast.categoryId;
        roast.likeCount = num(object, "like_count");
        roast.shareCount = num(object, "share_count");
        roast.commentCount = num(object, "comment_count");
        roast.liked = bool(object, "is_liked");
        roast.createdAt = str(object, "created_on");
        roast.updatedAt = str(object, "updated_on");
        roast.timestamp = str(object, "timestamp");
        // With no timestamp, the value falls back to created_on, so both fields hold the same
        // text.
        if (roast.timestamp.isEmpty()) {
            roast.timestamp = roast.createdAt;
        }

        roast.owner = new UserProfile();
        // The owner is read from the roasting_ prefixed keys, and only these six fields are set.
        // rememberUser then stores the owner's follow, verified, name and image states.
        roast.owner.id = str(object, "roasting_user_id");
        roast.owner.userName = str(object, "roasting_user_name");
        roast.owner.name = str(object, "roasting_name");
        roast.owner.imageUrl = str(object, "roasting_image_url");
        roast.owner.isFollowing = bool(object, "roasting_is_following");
        roast.owner.isVerified = bool(object, "roasting_is_verified");
        rememberUser(roast.owner);

        roast.tags = parseHashTags(object.optJSONArray("hash_tags"));
        // Each flag mirrors whether its list came back non-empty, so a missing array gives false.
        roast.hasHashTag = !roast.tags.isEmpty();
        roast.mentionedUsers = parseTaggedUsers(object.optJSONArray("tagged_users"));
        roast.hasTaggedUsers = !roast.mentionedUsers.isEmpty();

        String commentId = str(object, "comment_id");
        // The inline comment is built only when comment_id is non-empty. Its id goes in title, its
        // hash tags in likers and its tagged users in comments.
        if (!commentId.isEmpty()) {
            RoastItem comment = new RoastItem();
            comment.title = commentId;
            comment.body = str(object, "comment_content");
            comment.author.id = str(object, "comment_user_id");
            comment.author.name = str(object, "comment_user_name");
            comment.author.userName = str(object, "comment_user_user_name");
            comment.author.imageUrl = str(object, "comment_user_image");
            // For a comment author, only the name and image are stored, and only when that author
            // has an id.
            if (!comment.author.id.isEmpty()) {
                PreferenceStore.setName(comment.author.id, comment.author.name);
                PreferenceStore.setUserImage(comment.author.id, comment.author.imageUrl);
            }
            comment.likers = parseHashTags(object.optJSONArray("comment_hash_tags"));
            comment.comments = parseTaggedUsers(object.optJSONArray("comment_tagged_users"));
            roast.roastItem = comment;
            roast.hasComment = true;
            // These flags are set only inside this branch, so a roast without a comment leaves
            // them untouched.
            roast.hasCommentHashTag = !comment.likers.isEmpty();
            roast.hasCommentTaggedUsers = !comment.comments.isEmpty();
        }

        roast.isNews = bool(object, "is_news");
        // News fields are read only when is_news is true. Other roasts copy their comment count
        // into counters instead.
        if (roast.isNews) {
            // Fills the NewsItem that the roast already holds in counters rather than a new one.
            NewsItem news = roast.counters;
            news.id = str(object, "news_ids");
            // news_ids is preferred, and news_id is read only when news_ids is missing or empty.
            if (news.id.isEmpty()) {
                news.id = str(object, "news_id");
            }
            news.title = str(object, "news_title");
            news.description = str(object, "news_description");
            news.category = str(object, "news_category");
            news.categoryName = str(object, "news_category_name");
            news.categoryUrl = news.category;
            news.link = str(object, "news_link");
            news.source = str(object, "news_link_name");
            news.imageUrl = str(object, "news_image");
            news.videoUrl = str(object, "news_video");
            news.likeCount = num(object, "news_like_count");
            news.liked = bool(object, "is_news_liked");
            news.authorId = str(object, "author_id");
            news.authorName = str(object, "author_name");
            news.commentCount = num(object, "news_comment_count");
            // The news times and cursor come from the roast's own fields, so the timestamp
            // fallback above applies to them too.
            news.createdOn = roast.createdAt;
            news.updatedOn = roast.updatedAt;
            news.cursor = roast.timestamp;
            if (!news.id.isEmpty()) {
                // News like state is stored under the news id, separate from the roast's own
                // entries below.
                PreferenceStore.setNewsLiked(news.id, news.liked);
                PreferenceStore.setNewsLikeCount(news.id, news.likeCount);
            }
        } else {
            roast.counters.commentCount = roast.commentCount;
        }

        // Read for every roast, so plain list records and update records share one path. A missing
        // is_deleted gives false.
        roast.updateType = num(object, "update_type");
        roast.deleted = bool(object, "is_deleted");
        if (!roast.id.isEmpty()) {
            // Stored only for a non-empty roast id, so a later record for the same id overwrites
            // these values.
            PreferenceStore.setLiked(roast.id, roast.liked);
            PreferenceStore.setLikeCount(roast.id, roast.likeCount);
            PreferenceStore.setCommentCount(roast.id, roast.commentCount);
        }
        return roast;
    }

    public static ArrayList<Roast> parseRoasts(JSONArray array) {
        ArrayList<Roast> roasts = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                roasts.add(parseRoast(object));
            }
        }
        return roasts;
    }

    public static ArrayList<Roast> parseRoastList(JSONArray array) {
        return parseRoasts(array);
    }

    /**
     * Update records have the roast shape plus update_type and is_deleted.
     */
    public static ArrayList<Roast> parseRoastUpdates(JSONArray array) {
        return parseRoasts(array);
    }

    public static ArrayList<Roast> parseRoastsUpdate(JSONArray array) {
        return parseRoastUpdates(array);
    }

    public static ArrayList<Roast> parseNewsList(JSONArray array) {
        // Like the forwarding methods above, news lists use the roast shape and make the same
        // PreferenceStore writes.
        return parseRoasts(array);
    }

    /**
     * Newest first by the news creation time; returns a new list.
     */
    public static ArrayList<Roast> sortNews(ArrayList<Roast> news) {
        // Sorts a copy, so the caller's list keeps its order.
        ArrayList<Roast> sorted = new ArrayList<>(news);
        Collections.sort(sorted, new Comparator<Roast>() {
            @Override
            public int compare(Roast a, Roast b) {
                // This is a plain string comparison in reverse, so newest-first holds only when
                // every createdOn has one fixed-width layout. For example, "9" sorts ahead of
                // "10", and empty strings end up last.
                return b.counters.createdOn.compareTo(a.counters.createdOn);
            }
        });
        return sorted;
    }

    // ---- comments ----

    public static RoastItem parseRoastItem(JSONObject object) {
        RoastItem comment = new RoastItem();
        comment.title = str(object, "comment_id");
        comment.body = str(object, "content");
        // Unlike the inline comment in parseRoast, the author is read from unprefixed keys and
        // nothing is stored in PreferenceStore.
        comment.author = new UserProfile();
        comment.author.id = str(object, "user_id");
        comment.author.userName = str(object, "user_name");
        comment.author.name = str(object, "name");
        comment.author.imageUrl = str(object, "image_url");
        comment.author.isSelf = bool(object, "is_self");
        // Hash tags go in likers and tagged users in comments, the same mapping parseRoast uses.
        comment.likers = parseHashTags(object.optJSONArray("hash_tags"));
        comment.comments = parseTaggedUsers(object.optJSONArray("tagged_users"));
        comment.setCreatedOn(str(object, "created_on"));
        return comment;
    }

    public static ArrayList<RoastItem> parseComments(JSONArray array) {
        ArrayList<RoastItem> comments = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                comments.add(parseRoastItem(object));
            }
        }
        return comments;
    }

    // ---- news and videos ----

    public static ArrayList<NewsItem> parseNewsItems(JSONArray array) {
        ArrayList<NewsItem> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }
            NewsItem news = new NewsItem();
            news.id = str(object, "news_id");
            // Standalone news uses its own keys, such as title, desc, link_url and
            // news_created_on, rather than the news_ prefixed keys found inside a roast.
            news.title = str(object, "title");
            news.description = str(object, "desc");
            news.imageUrl = str(object, "image_url");
            news.videoUrl = str(object, "video_url");
            news.link = str(object, "link_url");
            news.linkImageUrl = str(object, "link_image_url");
            news.source = str(object, "source");
            if (news.source.isEmpty()) {
                // link_name is read only when source is missing or empty.
                news.source = str(object, "link_name");
            }
            news.altSource = str(object, "alternate_source");
            news.altSourceName = str(object, "alternate_source_name");
            news.likeCount = num(object, "like_count");
            news.commentCount = num(object, "comment_count");
            news.liked = bool(object, "is_news_liked");
            news.featured = bool(object, "featured_news");
            news.createdOn = str(object, "news_created_on");
            news.updatedOn = str(object, "news_updated_on");
            // category_id fills category, and categoryUrl repeats the same id.
            news.category = str(object, "category_id");
            news.categoryName = str(object, "category_name");
            news.categoryUrl = news.category;
            news.isDeleted = bool(object, "is_news_deleted");
            news.authorId = str(object, "author_id");
            news.authorName = str(object, "author_name");
            news.cursor = news.createdOn;
            if (!news.id.isEmpty()) {
                // Makes the same PreferenceStore calls as news inside a roast, keyed by news_id.
                PreferenceStore.setNewsLiked(news.id, news.liked);
                PreferenceStore.setNewsLikeCount(news.id, news.likeCount);
            }
            items.add(news);
        }
        return items;
    }

    public static ArrayList<Video> parseVideos(JSONArray array) {
        ArrayList<Video> videos = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }
            // Videos are only mapped; nothing is written to PreferenceStore.
            Video video = new Video();
            video.videoId = str(object, "video_id");
            video.title = str(object, "title");
            video.description = str(object, "description");
            video.thumbnailUrl = str(object, "thumbnail_url");
            video.videoUrl = str(object, "video_url");
            video.sourceName = str(object, "video_source");
            video.sourceUrl = str(object, "video_source_url");
            video.createdOn = str(object, "created_on");
            video.updatedOn = str(object, "updated_on");
            // isDeleted is kept as text: "1" when the flag is true, and "0" for anything else,
            // including a missing key.
            video.isDeleted = bool(object, "is_video_deleted") ? "1" : "0";
            video.timestamp = str(object, "timestamp");
            if (video.timestamp.isEmpty()) {
                // As with roasts, created_on stands in when timestamp is missing or empty.
                video.timestamp = video.createdOn;
            }
            videos.add(video);
        }
        return videos;
    }

    // ---- notifications ----

    /**
     * [0] the notifications, [1] whether any of them is unread.
     */
    public static Object[] parseNotifications(JSONArray array) {
        ArrayList<PushPayload> notifications = new ArrayList<>();
        boolean unread = false;
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                PushPayload payload = parsePushPayload(object);
                // A record without is_read counts as unread, so one such record is enough to set
                // the flag.
                unread = unread || !payload.read;
                notifications.add(payload);
            }
        }
        // The boolean is boxed, so callers cast [0] to ArrayList<PushPayload> and [1] to Boolean.
        // A null or empty array gives an empty list and false.
        return new Object[]{notifications, unread};
    }

    public static PushPayload parsePushPayload(JSONObject object) {
        PushPayload payload = new PushPayload();
        payload.id = str(object, "notification_id");
        payload.read = bool(object, "is_read");
        payload.type = PushPayload.NotificationType.fromCode(num(object, "notification_type"));
        payload.category = PushPayload.NotificationCategory.fromCode(num(object, "notification_category"));
        String title = str(object, "title");
        // An empty title leaves whatever title the payload already had.
        if (!title.isEmpty()) {
            payload.title = title;
        }
        payload.message = str(object, "message");
        payload.summary = str(object, "summary");
        payload.link = str(object, "link");
        payload.dateTime = str(object, "date_time");
        payload.redirectPage = str(object, "redirect_page");
        payload.newsName = str(object, "news_name");
        payload.videoName = str(object, "video_name");
        payload.newsUrl = str(object, "news_url");
        payload.userId = str(object, "user_id");

        // Actor, target, roast and comment are filled in place. Unlike in parseRoast, nothing here
        // is written to PreferenceStore, not even actor_is_following.
        payload.actor.id = str(object, "actor_user_id");
        payload.actor.name = str(object, "actor_name");
        payload.actor.userName = str(object, "actor_user_name");
        payload.actor.imageUrl = str(object, "actor_image_url");
        payload.actor.isFollowing = bool(object, "actor_is_following");
        payload.target.id = str(object, "target_user_id");
        payload.target.name = str(object, "target_name");
        payload.target.userName = str(object, "target_user_name");
        payload.target.imageUrl = str(object, "target_image_url");

        payload.roast.id = str(object, "roast_id");
        payload.roast.text = str(object, "roast_content");
        payload.roast.imageUrl = str(object, "roast_image");
        payload.roast.isNews = bool(object, "is_news");
        // Only news_ids is read here, with no news_id fallback as in parseRoast.
        payload.roast.counters.id = str(object, "news_ids");
        payload.comment.body = str(object, "comment_content");
        return payload;
    }

    // ---- categories, contacts, links, friends ----

    public static ArrayList<SocialPost> parseCategories(String json) {
        ArrayList<SocialPost> categories = new ArrayList<>();
        try {
            // Takes raw text. Malformed JSON throws in the constructor and is caught, so the
            // method returns an empty list.
            JSONArray array = new JSONObject(json).optJSONArray("category_list");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    SocialPost category = new SocialPost();
                    // The category fields go into SocialPost setters by this mapping: id in
                    // authToken, name in title, description in imageUrl, icon_url in message and
                    // status in link. Readers must use the same mapping.
                    category.setAuthToken(str(object, "id"));
                    category.setTitle(str(object, "name"));
                    category.setImageUrl(str(object, "description"));
                    category.setMessage(str(object, "icon_url"));
                    category.setLink(str(object, "status"));
                    categories.add(category);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categories;
    }

    public static ArrayList<SocialPost> parse(String json) {
        return parseCategories(json);
    }

    public static ArrayList<Contact> parseContacts(JSONObject object) {
        ArrayList<Contact> contacts = new ArrayList<>();
        // object must not be null, since optJSONArray is called on it directly.
        JSONArray array = object.optJSONArray("contact_list");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            Contact contact = new Contact();
            contact.phoneNumber = str(item, "mobile_no");
            contact.id = str(item, "id");
            contact.name = str(item, "name");
            contact.userId = str(item, "user_id");
            contact.username = str(item, "user_name");
            contact.imageUrl = str(item, "image_url");
            contact.email = str(item, "email");
            contact.detail = contact.username;
            if (!contact.userId.isEmpty()) {
                // Only contacts with a user_id get a profile. parseUserProfile re-reads the same
                // item, so its user keys also update PreferenceStore.
                contact.registeredUser = parseUserProfile(item);
            }
            contacts.add(contact);
        }
        return contacts;
    }

    /**
     * Each group holds up to three items; the item whose caption is the selected one is marked
     * through isVideo, the flag the filter screen uses for the selection.
     */
    public static ArrayList<MediaCollection> parseLinks(JSONArray array, String selectedCaption) {
        ArrayList<MediaCollection> groups = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }
            MediaCollection group = new MediaCollection();
            // A group without an items array is still added, as an empty group.
            JSONArray items = object.optJSONArray("items");
            for (int j = 0; items != null && j < items.length(); j++) {
                JSONObject itemObject = items.optJSONObject(j);
                if (itemObject != null) {
                    MediaItem item = new MediaItem();
                    item.url = str(itemObject, "url");
                    item.caption = str(itemObject, "caption");
                    item.thumbnailUrl = str(itemObject, "thumbnail_url");
                    // A null selectedCaption marks nothing. Every item whose caption matches is
                    // marked, so two items captioned "Intro" would both be flagged.
                    item.isVideo = selectedCaption != null && selectedCaption.equals(item.caption);
                    group.items.add(item);
                }
            }
            groups.add(group);
        }
        return groups;
    }

    /**
     * Graph /me/friends reply ({"data":[{id, name}]}); not a service reply, so nothing is decoded.
     */
    public static ArrayList<FacebookFriend> parseFacebookFriends(JSONObject object) {
        ArrayList<FacebookFriend> friends = new ArrayList<>();
        // A null object or a missing data array gives an empty list. Each entry object goes whole
        // to the FacebookFriend constructor.
        JSONArray array = object != null ? object.optJSONArray("data") : null;
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                friends.add(new FacebookFriend(item));
            }
        }
        return friends;
    }
}
