/*
 * Stand-in for the app's server: the in-memory state behind RoastServer and one handler per
 * REQUEST_TYPE_SENT. Every value read is Base64-decoded and every value sent is Base64-encoded,
 * as the app's AppUtils.encodeIfEnabled/decodeIfEnabled do. Replies are computed from state.
 */
package roastserver;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds users, roasts, news, videos, comments, notifications, tags, and the follow,
 * category-follow and block relations in memory. It answers each request through handle, which
 * decodes the body's Base64 values, dispatches on REQUEST_TYPE_SENT under one lock and turns any
 * runtime exception into a 500 error object. Every reply value passes through put, which
 * Base64-encodes strings, numbers and booleans (booleans as "1" or "0"). Ids for every kind of
 * item and tag come from one counter starting at 1000. visible applies blocks in both directions,
 * and likes, comments, follows and new roasts add notes for the affected user and for the actor's
 * followers. News and videos are read from the seed once at construction, while categories and
 * links are read from it on each request.
 */
public class RoastStore {

    static class Item { String id; long created, updated; boolean deleted; }

    static class User {
        String id, email = "", password = "", userName = "", name = "", imageUrl = "", gender = "", age = "",
                bio = "", location = "", website = "", contact = "", roastHandle = "", region = "";
        Set<String> socialIds = new HashSet<>(), deviceTokens = new HashSet<>();
    }

    static class Roast extends Item {
        String userId, content = "", image = "", categoryId = "";
        List<String> tagIds = new ArrayList<>(), mentionIds = new ArrayList<>();
        Set<String> likes = new LinkedHashSet<>();
    }

    static class News extends Item {
        String title, desc, categoryId, image, video, link, linkName, linkImage, authorName, source, altSource,
                altSourceName, featured;
        Set<String> likes = new LinkedHashSet<>();
    }

    static class Video extends Item { String title, desc, thumbnail, url, source, sourceUrl; }

    static class Comment extends Item {
        String targetId, userId, content;
        boolean news;
        List<String> tagIds = new ArrayList<>(), mentionIds = new ArrayList<>();
    }

    static class Note extends Item {
        String userId, actorId, targetId = "", itemId = "", commentId = "";
        int type, category;
        boolean read;
    }

    private final Object lock = new Object();
    private long nextId = 1000, lastTime;
    private final JSONObject seed;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Roast> roasts = new LinkedHashMap<>();
    private final Map<String, News> news = new LinkedHashMap<>();
    private final Map<String, Video> videos = new LinkedHashMap<>();
    private final Map<String, Comment> comments = new LinkedHashMap<>();
    private final List<Note> notes = new ArrayList<>();
    private final Map<String, String> tagTitles = new LinkedHashMap<>(); // id -> title
    private final Map<String, Set<String>> following = new HashMap<>(), categoryFollows = new HashMap<>(),
            blocked = new HashMap<>();
    private final List<String[]> supportMessages = new ArrayList<>();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final SimpleDateFormat cursorFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    public RoastStore(JSONObject seed) {
        this.seed = seed;
        JSONArray list = seed.optJSONArray("news");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            News n = new News();
            n.id = newId();
            n.created = n.updated = tick();
            n.title = o.optString("title");
            n.desc = o.optString("description");
            n.categoryId = o.optString("category_id");
            n.image = o.optString("image_url");
            n.video = o.optString("video_url");
            n.link = o.optString("link_url");
            n.linkName = o.optString("link_name");
            n.linkImage = o.optString("link_image_url");
            n.authorName = o.optString("author_name");
            n.source = o.optString("source");
            n.altSource = o.optString("alternate_source");
            n.altSourceName = o.optString("alternate_source_name");
            n.featured = o.optString("featured", "0");
            news.put(n.id, n);
        }
        list = seed.optJSONArray("videos");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            Video v = new Video();
            v.id = newId();
            v.created = v.updated = tick();
            v.title = o.optString("title");
            v.desc = o.optString("description");
            v.thumbnail = o.optString("thumbnail_url");
            v.url = o.optString("video_url");
            v.source = o.optString("video_source");
            v.sourceUrl = o.optString("video_source_url");
            videos.put(v.id, v);
        }
    }

    // ---- encoding ----

    static String enc(String value) {
        return Base64.getEncoder().encodeToString((value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
    }

    static String dec(String value) {
        if (value == null) return "";
        try {
            return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value; // not encoded, as the app's decodeIfEnabled leaves it
        }
    }

    static JSONObject put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value instanceof String || value == null ? enc((String) value)
                    : value instanceof Boolean ? enc((Boolean) value ? "1" : "0")
                    : value instanceof Number ? enc(String.valueOf(value)) : value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    static JSONObject error(String code, String desc) {
        return put(put(new JSONObject(), "error_code", code), "error_desc", desc);
    }

    static JSONObject success(JSONObject o) { return put(o, "success", "1"); }

    /** The request body with its values decoded. */
    static class Req {
        final JSONObject json;
        Req(JSONObject json) { this.json = json; }
        String s(String key) { return dec(json.optString(key, "")).trim(); }
        int i(String key, int def) {
            try { return Integer.parseInt(s(key)); } catch (NumberFormatException e) { return def; }
        }
        List<String> strings(String key) {
            List<String> out = new ArrayList<>();
            JSONArray a = json.optJSONArray(key);
            for (int k = 0; a != null && k < a.length(); k++) {
                String v = dec(a.optString(k, "")).trim();
                if (!v.isEmpty()) out.add(v);
            }
            return out;
        }
        List<Req> objects(String key) {
            List<Req> out = new ArrayList<>();
            JSONArray a = json.optJSONArray(key);
            for (int k = 0; a != null && k < a.length(); k++) {
                if (a.optJSONObject(k) != null) out.add(new Req(a.optJSONObject(k)));
            }
            return out;
        }
    }

    // ---- time and ids ----

    private String newId() { return String.valueOf(nextId++); }

    /** A new time at least a second after the last, so no two items share the app's whole-second cursors. */
    private long tick() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1000);
        return lastTime;
    }

    private String date(long t) { return dateFormat.format(new Date(t)); }

    private String cursor(long t) { return cursorFormat.format(new Date(t)); }

    /** {low, high} bounds of a cursor sent back by the app; null when empty. */
    private long[] parseCursor(String text) {
        if (text == null || text.isEmpty()) return null;
        try {
            long t = cursorFormat.parse(text).getTime();
            return new long[]{t, t};
        } catch (ParseException e) {
            // fall through
        }
        try {
            long t = dateFormat.parse(text).getTime();
            return new long[]{t, t + 999};
        } catch (ParseException e) {
            return null;
        }
    }

    // ---- relations ----

    private static Set<String> setOf(Map<String, Set<String>> map, String key) {
        Set<String> set = map.get(key);
        if (set == null) {
            set = new LinkedHashSet<>();
            map.put(key, set);
        }
        return set;
    }

    private boolean follows(String a, String b) { return setOf(following, a).contains(b); }

    private boolean blocks(String a, String b) { return setOf(blocked, a).contains(b); }

    private boolean visible(String viewer, String author) { return !blocks(viewer, author) && !blocks(author, viewer); }

    private List<String> followersOf(String id) {
        List<String> out = new ArrayList<>();
        for (String u : users.keySet()) if (follows(u, id)) out.add(u);
        return out;
    }

    private int roastCount(String userId) {
        int n = 0;
        for (Roast r : roasts.values()) if (!r.deleted && r.userId.equals(userId)) n++;
        return n;
    }

    private User userByName(String userName) {
        for (User u : users.values()) if (!u.userName.isEmpty() && u.userName.equalsIgnoreCase(userName)) return u;
        return null;
    }

    private User userByEmail(String email) {
        for (User u : users.values()) if (!u.email.isEmpty() && u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    private String categoryName(String id) {
        JSONObject c = category(id);
        return c == null ? "" : c.optString("name");
    }

    private JSONObject category(String idOrName) {
        JSONArray list = seed.optJSONArray("categories");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject c = list.optJSONObject(i);
            if (c.optString("id").equals(idOrName) || c.optString("name").equalsIgnoreCase(idOrName)) return c;
        }
        return null;
    }

    private List<String> tagIds(List<String> titles) {
        List<String> ids = new ArrayList<>();
        for (String title : titles) {
            String id = null;
            for (Map.Entry<String, String> e : tagTitles.entrySet())
                if (e.getValue().equalsIgnoreCase(title)) id = e.getKey();
            if (id == null) {
                id = newId();
                tagTitles.put(id, title);
            }
            if (!ids.contains(id)) ids.add(id);
        }
        return ids;
    }

    private List<String> mentionIds(List<String> names) {
        List<String> ids = new ArrayList<>();
        for (String name : names) {
            User u = userByName(name.startsWith("@") ? name.substring(1) : name);
            if (u != null && !ids.contains(u.id)) ids.add(u.id);
        }
        return ids;
    }

    private void notify(String to, String actor, int type, int category, String itemId, String commentId, String target) {
        if (to == null || to.equals(actor) || !users.containsKey(to) || !visible(to, actor)) return;
        Note n = new Note();
        n.id = newId();
        n.created = n.updated = tick();
        n.userId = to;
        n.actorId = actor;
        n.type = type;
        n.category = category;
        n.itemId = itemId == null ? "" : itemId;
        n.commentId = commentId == null ? "" : commentId;
        n.targetId = target == null ? "" : target;
        notes.add(n);
    }

    private void notifyFollowers(String actor, int type, String itemId, String commentId, String target) {
        for (String f : followersOf(actor)) if (!f.equals(target)) notify(f, actor, type, 2, itemId, commentId, target);
    }

    // ---- JSON of the models (keys as in /tmp/roast/SERVER_KEYS.md) ----

    private JSONObject userJson(User u, String viewer) {
        JSONObject o = new JSONObject();
        put(o, "user_id", u.id);
        put(o, "user_name", u.userName);
        put(o, "name", u.name);
        put(o, "image_url", u.imageUrl);
        put(o, "email", u.email);
        put(o, "gender", u.gender);
        put(o, "age", u.age);
        put(o, "bio", u.bio);
        put(o, "location", u.location);
        put(o, "website", u.website);
        put(o, "link", u.website);
        put(o, "contact", u.contact);
        put(o, "mobile_no", u.contact);
        put(o, "roast_handle", u.roastHandle);
        put(o, "is_following", follows(viewer, u.id));
        put(o, "is_verified", false);
        put(o, "roast_count", roastCount(u.id));
        put(o, "follower_count", followersOf(u.id).size());
        put(o, "following_count", setOf(following, u.id).size());
        put(o, "is_blocked", blocks(viewer, u.id));
        put(o, "is_private", false);
        put(o, "is_self", u.id.equals(viewer));
        put(o, "cover_pic", "");
        put(o, "auth_token", u.id);
        put(o, "region", u.region);
        return o;
    }

    private JSONArray tagsJson(List<String> ids) {
        JSONArray a = new JSONArray();
        for (String id : ids) a.put(put(put(new JSONObject(), "hash_tag_id", id), "hash_tag_title", tagTitles.get(id)));
        return a;
    }

    private JSONArray mentionsJson(List<String> ids) {
        JSONArray a = new JSONArray();
        for (String id : ids) {
            User u = users.get(id);
            a.put(put(put(put(new JSONObject(), "user_id", u.id), "user_name", u.userName), "name", u.name));
        }
        return a;
    }

    private List<Comment> commentsOn(String targetId, String viewer) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments.values())
            if (!c.deleted && c.targetId.equals(targetId) && visible(viewer, c.userId)) out.add(c);
        return out;
    }

    private JSONObject commentJson(Comment c, String viewer) {
        User u = users.get(c.userId);
        JSONObject o = new JSONObject();
        put(o, "comment_id", c.id);
        put(o, "content", c.content);
        put(o, "created_on", date(c.created));
        put(o, "user_id", u.id);
        put(o, "user_name", u.userName);
        put(o, "name", u.name);
        put(o, "image_url", u.imageUrl);
        put(o, "is_self", u.id.equals(viewer));
        put(o, c.news ? "news_id" : "roast_id", c.targetId);
        put(o, "is_news", c.news);
        put(put(o, "hash_tags", tagsJson(c.tagIds)), "tagged_users", mentionsJson(c.mentionIds));
        return o;
    }

    /** Adds the flat latest-comment fields to a roast or news item. */
    private void latestComment(JSONObject o, String targetId, String viewer) {
        List<Comment> list = commentsOn(targetId, viewer);
        if (list.isEmpty()) return;
        Comment c = list.get(list.size() - 1);
        User u = users.get(c.userId);
        put(o, "comment_id", c.id);
        put(o, "comment_content", c.content);
        put(o, "comment_user_id", u.id);
        put(o, "comment_user_name", u.name);
        put(o, "comment_user_user_name", u.userName);
        put(o, "comment_user_image", u.imageUrl);
        put(put(o, "comment_hash_tags", tagsJson(c.tagIds)), "comment_tagged_users", mentionsJson(c.mentionIds));
    }

    private JSONObject roastJson(Roast r, String viewer) {
        User u = users.get(r.userId);
        JSONObject o = new JSONObject();
        put(o, "roast_id", r.id);
        put(o, "content", r.content);
        put(o, "roast_image", r.image);
        put(o, "category", categoryName(r.categoryId));
        put(o, "category_id", r.categoryId);
        put(o, "category_name", categoryName(r.categoryId));
        put(o, "like_count", r.likes.size());
        put(o, "share_count", 0);
        put(o, "comment_count", commentsOn(r.id, viewer).size());
        put(o, "is_liked", r.likes.contains(viewer));
        put(o, "created_on", date(r.created));
        put(o, "updated_on", date(r.updated));
        put(o, "timestamp", cursor(r.created));
        put(o, "roasting_user_id", u.id);
        put(o, "roasting_user_name", u.userName);
        put(o, "roasting_name", u.name);
        put(o, "roasting_image_url", u.imageUrl);
        put(o, "roasting_is_following", follows(viewer, u.id));
        put(o, "roasting_is_verified", false);
        put(put(o, "hash_tags", tagsJson(r.tagIds)), "tagged_users", mentionsJson(r.mentionIds));
        put(o, "is_news", false);
        put(o, "is_deleted", r.deleted);
        put(o, "update_type", r.deleted ? "0" : "1");
        latestComment(o, r.id, viewer);
        return o;
    }

    /** A news item in the roast shape of news_list / roast_list. */
    private JSONObject newsRoastJson(News n, String viewer) {
        JSONObject o = new JSONObject();
        int commentCount = commentsOn(n.id, viewer).size();
        put(o, "roast_id", n.id);
        put(o, "content", n.desc);
        put(o, "roast_image", n.image);
        put(o, "category", categoryName(n.categoryId));
        put(o, "category_id", n.categoryId);
        put(o, "category_name", categoryName(n.categoryId));
        put(o, "like_count", n.likes.size());
        put(o, "share_count", 0);
        put(o, "comment_count", commentCount);
        put(o, "is_liked", n.likes.contains(viewer));
        put(o, "created_on", date(n.created));
        put(o, "updated_on", date(n.updated));
        put(o, "timestamp", cursor(n.created));
        put(o, "is_news", true);
        put(o, "news_ids", n.id);
        put(o, "news_title", n.title);
        put(o, "news_description", n.desc);
        put(o, "news_category", n.categoryId);
        put(o, "news_category_name", categoryName(n.categoryId));
        put(o, "news_link", n.link);
        put(o, "news_link_name", n.linkName);
        put(o, "news_image", n.image);
        put(o, "news_video", n.video);
        put(o, "news_like_count", n.likes.size());
        put(o, "is_news_liked", n.likes.contains(viewer));
        put(o, "author_id", "");
        put(o, "author_name", n.authorName);
        put(o, "news_comment_count", commentCount);
        put(o, "is_deleted", n.deleted);
        put(o, "update_type", n.deleted ? "3" : "1");
        latestComment(o, n.id, viewer);
        return o;
    }

    private JSONObject newsItemJson(News n, String viewer) {
        JSONObject o = new JSONObject();
        put(o, "news_id", n.id);
        put(o, "title", n.title);
        put(o, "desc", n.desc);
        put(o, "image_url", n.image);
        put(o, "video_url", n.video);
        put(o, "link_url", n.link);
        put(o, "link_image_url", n.linkImage);
        put(o, "link_name", n.linkName);
        put(o, "like_count", n.likes.size());
        put(o, "is_news_liked", n.likes.contains(viewer));
        put(o, "featured_news", n.featured);
        put(o, "news_created_on", date(n.created));
        put(o, "news_updated_on", date(n.updated));
        put(o, "category_id", n.categoryId);
        put(o, "category_name", categoryName(n.categoryId));
        put(o, "is_news_deleted", n.deleted);
        put(o, "author_id", "");
        put(o, "author_name", n.authorName);
        put(o, "source", n.source);
        put(o, "alternate_source", n.altSource);
        put(o, "alternate_source_name", n.altSourceName);
        put(o, "comment_count", commentsOn(n.id, viewer).size());
        return o;
    }

    private JSONObject videoJson(Video v) {
        JSONObject o = new JSONObject();
        put(o, "video_id", v.id);
        put(o, "title", v.title);
        put(o, "description", v.desc);
        put(o, "thumbnail_url", v.thumbnail);
        put(o, "video_url", v.url);
        put(o, "video_source", v.source);
        put(o, "video_source_url", v.sourceUrl);
        put(o, "created_on", date(v.created));
        put(o, "updated_on", date(v.updated));
        put(o, "is_video_deleted", v.deleted);
        put(o, "timestamp", cursor(v.created));
        return o;
    }

    private JSONObject itemJson(Item item, String viewer) {
        return item instanceof Roast ? roastJson((Roast) item, viewer)
                : item instanceof News ? newsRoastJson((News) item, viewer) : videoJson((Video) item);
    }

    private static final String[] NOTE_TEXT = {"", "%s liked your roast", "%s commented on your roast",
            "%s started following you", "%s mentioned you in a comment", "%s mentioned you in a roast",
            "%s liked a roast", "%s commented on a roast", "%s started following %s",
            "%s commented on their own roast", "%s added a roast", "", "", "", "Your friend %s joined"};

    private JSONObject noteJson(Note n) {
        User actor = users.get(n.actorId), target = users.get(n.targetId);
        Roast roast = roasts.get(n.itemId);
        News item = news.get(n.itemId);
        Comment comment = comments.get(n.commentId);
        JSONObject o = new JSONObject();
        put(o, "notification_id", n.id);
        put(o, "is_read", n.read);
        put(o, "notification_type", n.type);
        put(o, "notification_category", n.category);
        put(o, "title", actor.name);
        put(o, "message", String.format(NOTE_TEXT[n.type], actor.name, target == null ? "" : target.name));
        put(o, "summary", comment != null ? comment.content : roast != null ? roast.content : item != null ? item.title : "");
        put(o, "link", "");
        put(o, "date_time", date(n.created));
        put(o, "redirect_page", "");
        put(o, "news_name", item != null ? item.title : "");
        put(o, "video_name", "");
        put(o, "news_url", item != null ? item.link : "");
        put(o, "user_id", actor.id);
        put(o, "actor_user_id", actor.id);
        put(o, "actor_name", actor.name);
        put(o, "actor_user_name", actor.userName);
        put(o, "actor_image_url", actor.imageUrl);
        put(o, "actor_is_following", follows(n.userId, actor.id));
        put(o, "target_user_id", target == null ? "" : target.id);
        put(o, "target_name", target == null ? "" : target.name);
        put(o, "target_user_name", target == null ? "" : target.userName);
        put(o, "target_image_url", target == null ? "" : target.imageUrl);
        put(o, "roast_id", n.itemId);
        put(o, "roast_content", roast != null ? roast.content : item != null ? item.title : "");
        put(o, "roast_image", roast != null ? roast.image : item != null ? item.image : "");
        put(o, "is_news", item != null);
        put(o, "news_ids", item != null ? item.id : "");
        put(o, "comment_content", comment != null ? comment.content : "");
        return o;
    }

    // ---- lists ----

    private static <T extends Item> List<T> newestFirst(List<T> list) {
        Collections.sort(list, (a, b) -> a.created != b.created ? Long.compare(b.created, a.created)
                : Long.compare(Long.parseLong(b.id), Long.parseLong(a.id)));
        return list;
    }

    /** page_start/page_limit, a limit of 0 or less meaning all. */
    private static <T> List<T> page(List<T> list, int start, int limit) {
        start = Math.max(0, Math.min(start, list.size()));
        int end = limit <= 0 ? list.size() : Math.min(list.size(), start + limit);
        return list.subList(start, end);
    }

    private JSONObject listReply(String key, JSONArray array, int total) {
        JSONObject o = new JSONObject();
        put(o, key, array);
        put(o, "total_records", total);
        return success(o);
    }

    /**
     * The timeline lists: flag 0 newest page, 1 items newer than time_stamp_created_on, 2 items
     * older than it; the *_UPDATE variants return the items changed since time_stamp_updated_on.
     */
    private JSONObject timeline(Req r, List<? extends Item> scope, String key, String viewer, boolean update) {
        int flag = r.i("flag", 0);
        long[] created = parseCursor(r.s("time_stamp_created_on"));
        List<Item> selected = new ArrayList<>();
        if (update) {
            long[] updated = parseCursor(r.s("time_stamp_updated_on"));
            updated = updated == null ? created : updated;
            for (Item it : scope) if (updated == null || it.updated > updated[1]) selected.add(it);
            Collections.sort(selected, (a, b) -> Long.compare(b.updated, a.updated));
        } else {
            for (Item it : scope) {
                if (!it.deleted && (created == null || flag == 0 || (flag == 1 ? it.created > created[1] : it.created < created[0])))
                    selected.add(it);
            }
            newestFirst(selected);
        }
        JSONArray array = new JSONArray();
        for (Item it : page(selected, flag == 0 && !update ? r.i("page_start", 0) : 0, r.i("page_limit", 0)))
            array.put(itemJson(it, viewer));
        JSONObject o = listReply(key, array, selected.size());
        put(o, "timestamp", cursor(lastTime));
        put(o, "version_number", "0");
        put(o, "maintenance_mode", "0");
        return o;
    }

    private List<Item> roastScope(String viewer, String kind) {
        List<Item> out = new ArrayList<>();
        Set<String> cats = setOf(categoryFollows, viewer);
        for (Roast r : roasts.values()) {
            if (!visible(viewer, r.userId)) continue;
            boolean in = kind.equals("explore")
                    || (kind.equals("feed") && (r.userId.equals(viewer) || follows(viewer, r.userId) || cats.contains(r.categoryId)))
                    || (kind.equals("likes") && r.likes.contains(viewer));
            if (in) out.add(r);
        }
        if (kind.equals("likes")) for (News n : news.values()) if (n.likes.contains(viewer)) out.add(n);
        return out;
    }

    private JSONObject roastList(Req r, List<Roast> list, String viewer) {
        newestFirst(list);
        JSONArray array = new JSONArray();
        for (Roast x : page(list, r.i("page_start", 0), r.i("page_limit", 0))) array.put(roastJson(x, viewer));
        return listReply("roast_list", array, list.size());
    }

    private JSONObject userList(Req r, String key, List<String> ids, String viewer) {
        JSONArray array = new JSONArray();
        for (String id : page(ids, r.i("page_start", 0), r.i("page_limit", 0))) array.put(userJson(users.get(id), viewer));
        return listReply(key, array, ids.size());
    }

    private JSONObject profileReply(User u, String message) {
        JSONObject o = userJson(u, u.id);
        // Done once the user follows categories (sign-up) or accounts (the interest screen).
        put(o, "is_profile_selection_done", !setOf(categoryFollows, u.id).isEmpty() || !setOf(following, u.id).isEmpty());
        put(o, "message", message);
        return success(o);
    }

    // ---- dispatch ----

    public JSONObject handle(JSONObject body) {
        synchronized (lock) {
            Req r = new Req(body);
            String type = r.s("REQUEST_TYPE_SENT");
            try {
                return dispatch(type, r);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return error("500", "Server error in " + type + ": " + e);
            }
        }
    }

    private JSONObject dispatch(String type, Req r) {
        String uid = r.s("user_id");
        User me = users.get(uid);
        switch (type) {
            case "SERVICE_USER_LOGIN": {
                User u = userByEmail(r.s("email"));
                if (u == null || u.password.isEmpty() || !u.password.equals(r.s("password")))
                    return error("401", "Invalid email or password");
                return profileReply(u, "Login successful");
            }
            case "SERVICE_USER_REGISTRATION_EMAIL": {
                if (r.s("email").isEmpty() || r.s("password").isEmpty()) return error("400", "Email and password are required");
                if (userByEmail(r.s("email")) != null) return error("409", "This email is already registered");
                if (!r.s("user_name").isEmpty() && userByName(r.s("user_name")) != null) return error("409", "This username is taken");
                User u = newUser(r);
                u.password = r.s("password");
                u.userName = r.s("user_name");
                u.contact = r.s("mobile_no");
                return profileReply(u, "Registration successful");
            }
            case "SERVICE_REGISTRATION_BY_SOCIAL_SITE": {
                String social = r.s("platform_id") + ":" + r.s("social_app_id");
                if (r.s("social_app_id").isEmpty()) return error("400", "social_app_id is required");
                for (User u : users.values()) if (u.socialIds.contains(social)) return profileReply(u, "Login successful");
                User u = newUser(r);
                u.socialIds.add(social);
                u.location = r.s("location");
                u.bio = r.s("bio");
                u.website = r.s("website");
                u.age = r.s("age");
                return profileReply(u, "Registration successful");
            }
            case "SERVICE_ACCOUNT_SET_UP": {
                JSONArray array = new JSONArray();
                for (User u : users.values()) {
                    if (u.id.equals(uid) || !visible(uid, u.id)) continue;
                    JSONObject o = new JSONObject();
                    put(o, "email", u.email);
                    put(o, "is_main_account", "0");
                    put(o, "user_id", u.id);
                    put(o, "user_name", u.userName);
                    put(o, "image_url", u.imageUrl);
                    put(o, "name", u.name);
                    array.put(o);
                }
                return listReply("account_setup_list", array, array.length());
            }
            case "SERVICE_CATEGORY_SET_UP": {
                JSONArray array = new JSONArray(), list = seed.optJSONArray("categories");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject c = list.optJSONObject(i), o = new JSONObject();
                    for (String k : new String[]{"id", "name", "description", "icon_url", "status"}) put(o, k, c.optString(k));
                    put(o, "created_on", "2016-01-01 00:00:00");
                    array.put(o);
                }
                return listReply("category_list", array, array.length());
            }
            case "SERVICE_FOLLOW_MULTIPLE_CATEGORY": {
                if (me == null) return error("404", "Unknown user");
                Set<String> cats = setOf(categoryFollows, uid);
                cats.clear();
                for (String id : r.strings("following_account")) if (category(id) != null) cats.add(category(id).optString("id"));
                return success(new JSONObject());
            }
            case "SERVICE_FOLLOW_MULTIPLE_ACCOUNT":
            case "SERVICE_FOLLOW_SINGLE_ACCOUNT": {
                if (me == null) return error("404", "Unknown user");
                List<String> ids = type.equals("SERVICE_FOLLOW_SINGLE_ACCOUNT")
                        ? Collections.singletonList(r.s("following_to")) : r.strings("following_account");
                if (ids.size() == 1 && (!users.containsKey(ids.get(0)) || ids.get(0).equals(uid)))
                    return error("404", "Unknown user " + ids.get(0));
                if (ids.size() == 1 && !visible(uid, ids.get(0))) return error("403", "You cannot follow this user");
                for (String id : ids) {
                    if (users.containsKey(id) && !id.equals(uid) && visible(uid, id) && setOf(following, uid).add(id)) {
                        notify(id, uid, 3, 1, null, null, id);
                        notifyFollowers(uid, 8, null, null, id);
                    }
                }
                return success(new JSONObject());
            }
            case "SERVICE_UNFOLLOW_SINGLE_ACCOUNT": {
                if (me == null) return error("404", "Unknown user");
                setOf(following, uid).remove(r.s("following_to"));
                return success(new JSONObject());
            }
            case "SERVICE_BLOCK_USER":
            case "SERVICE_UNBLOCK_USER": {
                String other = r.s("to_user_id");
                if (me == null || !users.containsKey(other) || other.equals(uid)) return error("404", "Unknown user");
                if (type.equals("SERVICE_BLOCK_USER")) {
                    setOf(blocked, uid).add(other);
                    setOf(following, uid).remove(other);
                    setOf(following, other).remove(uid);
                } else {
                    setOf(blocked, uid).remove(other);
                }
                return success(new JSONObject());
            }
            case "SERVICE_GET_USERS_PROFILE": {
                User u = users.get(r.s("visiting_user_id"));
                if (u == null) return error("404", "User not found");
                if (blocks(u.id, uid)) return error("403", "This user has blocked you");
                return success(userJson(u, uid));
            }
            case "SERVICE_EDIT_MY_PROFILE": {
                if (me == null) return error("404", "Unknown user");
                if (r.json.has("name")) me.name = r.s("name");
                if (r.json.has("roast_handle")) me.roastHandle = r.s("roast_handle");
                if (r.json.has("link")) me.website = r.s("link");
                if (r.json.has("bio")) me.bio = r.s("bio");
                if (r.json.has("location")) me.location = r.s("location");
                if (r.json.has("gender")) me.gender = r.s("gender");
                if (r.json.has("contact")) me.contact = r.s("contact");
                if (r.json.has("age")) me.age = r.s("age");
                if (r.json.has("image_url")) me.imageUrl = r.s("image_url");
                return success(userJson(me, uid));
            }
            case "SERVICE_UPDATE_UESRNAME": {
                if (me == null) return error("404", "Unknown user");
                String name = r.s("user_name");
                if (name.isEmpty()) return error("400", "Username is required");
                User other = userByName(name);
                if (other != null && other != me) return error("409", "This username is taken");
                me.userName = name;
                if (!r.s("mobile_no").isEmpty()) me.contact = r.s("mobile_no");
                return success(userJson(me, uid));
            }
            case "SERVICE_CHANGE_PASSWORD": {
                if (me == null) return error("404", "Unknown user");
                if (!me.password.equals(r.s("old_password"))) return error("401", "The old password is wrong");
                if (r.s("new_password").isEmpty()) return error("400", "The new password is empty");
                me.password = r.s("new_password");
                return success(new JSONObject());
            }
            case "SERVICE_RECOVER_PASSWORD": {
                if (userByEmail(r.s("email")) == null) return put(new JSONObject(), "failure", "No account uses this email");
                return success(new JSONObject());
            }
            case "SERVICE_SEND_SUPPORT":
            case "SERVICE_MAIL_ON_CRASH": {
                supportMessages.add(new String[]{type, uid, r.s(type.equals("SERVICE_SEND_SUPPORT") ? "support_text" : "message")});
                return success(new JSONObject());
            }
            case "SERVICE_SEARCH_CONTACT_LIST": {
                JSONArray array = new JSONArray();
                for (Req c : r.objects("contact_list")) {
                    JSONObject o = new JSONObject();
                    put(o, "mobile_no", c.s("mobile_no"));
                    put(o, "id", c.s("id"));
                    put(o, "name", c.s("name"));
                    for (User u : users.values()) {
                        if (!u.id.equals(uid) && samePhone(u.contact, c.s("mobile_no")) && visible(uid, u.id)) {
                            put(o, "user_id", u.id);
                            put(o, "user_name", u.userName);
                            put(o, "image_url", u.imageUrl);
                            put(o, "email", u.email);
                            put(o, "is_following", follows(uid, u.id));
                            break;
                        }
                    }
                    array.put(o);
                }
                return listReply("contact_list", array, array.length());
            }
            case "SERVICE_GET_FACEBOOK_CONTACT_LIST": {
                if (me == null) return error("404", "Unknown user");
                for (Req c : r.objects("contact_list")) {
                    for (User u : users.values())
                        if (!u.id.equals(uid) && u.socialIds.contains("1:" + c.s("social_app_id"))) notify(u.id, uid, 14, 6, null, null, u.id);
                }
                return success(new JSONObject());
            }
            case "SERVICE_GET_FEEDS":
            case "SERVICE_GET_FEEDS_UPDATE":
                return timeline(r, roastScope(uid, "feed"), "roast_list", uid, type.endsWith("_UPDATE"));
            case "SERVICE_GET_EXPLORE":
            case "SERVICE_GET_EXPLORE_UPDATE":
                return timeline(r, roastScope(uid, "explore"), "roast_list", uid, type.endsWith("_UPDATE"));
            case "SERVICE_GET_MY_LIKES":
            case "SERVICE_GET_MY_LIKES_UPDATE":
                return timeline(r, roastScope(uid, "likes"), "roast_list", uid, type.endsWith("_UPDATE"));
            case "SERVICE_GET_NEWS":
            case "SERVICE_GET_NEWS_UPDATE":
                return timeline(r, new ArrayList<>(news.values()), "news_list", uid, type.endsWith("_UPDATE"));
            case "SERVICE_GET_VIDEOS":
            case "SERVICE_GET_VIDEOS_UPDATES":
                return timeline(r, new ArrayList<>(videos.values()), "video_list", uid, type.endsWith("_UPDATES"));
            case "SERVICE_GET_VIDEOS_STRIP":
                return timeline(r, new ArrayList<>(videos.values()), "video_list", uid, false);
            case "SERVICE_GET_NEWS_LIST_CATEGORY_WISE": {
                List<Item> list = new ArrayList<>();
                for (News n : news.values()) if (n.categoryId.equals(r.s("category_id"))) list.add(n);
                return timeline(r, list, "news_list", uid, false);
            }
            case "SERVICE_GET_NEWS_BY_ID": {
                News n = news.get(r.s("news_id"));
                if (n == null || n.deleted) return error("404", "News not found");
                return listReply("news_list", new JSONArray().put(newsRoastJson(n, uid)), 1);
            }
            case "SERVICE_GET_EXPLORE_NEWS": {
                List<News> list = newestFirst(new ArrayList<>(news.values()));
                JSONArray array = new JSONArray();
                for (News n : list) if ("1".equals(n.featured) && !n.deleted) array.put(newsItemJson(n, uid));
                for (News n : list) if (!"1".equals(n.featured) && !n.deleted) array.put(newsItemJson(n, uid));
                return put(listReply("news_list", array, array.length()), "topic", seed.optString("explore_topic"));
            }
            case "SERVICE_GET_DATA_CATEGORY_WISE":
            case "SERVICE_GET_ROAST_LIST_CATEGORY_WISE":
            case "SERVICE_GET_ROAST_LIST_HASH_TAG_WISE":
            case "SERVICE_GET_USERS_ROAST": {
                String visiting = r.s("visiting_user_id");
                if (type.equals("SERVICE_GET_USERS_ROAST") && blocks(visiting, uid)) return error("403", "This user has blocked you");
                List<Roast> list = new ArrayList<>();
                for (Roast x : roasts.values()) {
                    if (x.deleted || !visible(uid, x.userId)) continue;
                    if (type.equals("SERVICE_GET_USERS_ROAST") ? x.userId.equals(visiting)
                            : type.equals("SERVICE_GET_ROAST_LIST_HASH_TAG_WISE") ? x.tagIds.contains(r.s("hash_tag_id"))
                            : x.categoryId.equals(r.s("category_id"))) list.add(x);
                }
                return roastList(r, list, uid);
            }
            case "SERVICE_GET_ROAST_BY_ROAST_ID": {
                Roast x = roasts.get(r.s("roast_id"));
                if (x == null || x.deleted) return error("404", "Roast not found");
                if (!visible(uid, x.userId)) return error("403", "This user has blocked you");
                return success(roastJson(x, uid));
            }
            case "SERVICE_ADD_ROAST": {
                if (me == null) return error("404", "Unknown user");
                if (r.s("content").isEmpty() && r.s("roast_image").isEmpty()) return error("400", "The roast is empty");
                Roast x = new Roast();
                x.id = newId();
                x.created = x.updated = tick();
                x.userId = uid;
                x.content = r.s("content");
                x.image = r.s("roast_image");
                JSONObject c = category(r.s("category"));
                x.categoryId = c == null ? "" : c.optString("id");
                x.tagIds = tagIds(r.strings("hash_tags"));
                x.mentionIds = mentionIds(r.strings("tagged_users"));
                roasts.put(x.id, x);
                for (String m : x.mentionIds) notify(m, uid, 5, 1, x.id, null, m);
                notifyFollowers(uid, 10, x.id, null, uid);
                return success(roastJson(x, uid));
            }
            case "SERVICE_DELETE_ROAST": {
                Roast x = roasts.get(r.s("roast_id"));
                if (x == null || x.deleted) return error("404", "Roast not found");
                if (!x.userId.equals(uid)) return error("401", "Only the author can delete this roast");
                x.deleted = true;
                x.updated = tick();
                return success(new JSONObject());
            }
            case "SERVICE_LIKE_ROAST":
            case "SERVICE_UNLIKE_ROAST": {
                Roast x = roasts.get(r.s("roast_id"));
                if (me == null) return error("404", "Unknown user");
                if (x == null || x.deleted) return error("404", "Roast not found");
                if (!visible(uid, x.userId)) return error("403", "This user has blocked you");
                if (type.equals("SERVICE_LIKE_ROAST") ? x.likes.add(uid) : x.likes.remove(uid)) x.updated = tick();
                if (type.equals("SERVICE_LIKE_ROAST")) {
                    notify(x.userId, uid, 1, 1, x.id, null, x.userId);
                    notifyFollowers(uid, 6, x.id, null, x.userId);
                }
                return success(new JSONObject());
            }
            case "SERVICE_LIKE_NEWS":
            case "SERVICE_UNLIKE_NEWS": {
                News n = news.get(r.s("news_id"));
                if (me == null) return error("404", "Unknown user");
                if (n == null || n.deleted) return error("404", "News not found");
                if (type.equals("SERVICE_LIKE_NEWS") ? n.likes.add(uid) : n.likes.remove(uid)) n.updated = tick();
                return success(new JSONObject());
            }
            case "SERVICE_ROAST_COMMENTATOR_LIST": {
                String target = r.s("roast_id");
                Roast x = roasts.get(target);
                if (x == null && !news.containsKey(target)) return error("404", "Roast not found");
                List<Comment> list = commentsOn(target, uid);
                JSONArray array = new JSONArray();
                for (Comment c : page(list, r.i("page_start", 0), r.i("page_limit", 0))) array.put(commentJson(c, uid));
                boolean allowed = x == null || (!x.deleted && visible(uid, x.userId));
                // The app hides the comment box when is_comment_allowed is 1, so an allowed thread sends 0.
                return put(listReply("comments_list", array, list.size()), "is_comment_allowed", !allowed);
            }
            case "SERVICE_COMMENT_ON_ROAST":
            case "SERVICE_COMMENT_ON_NEWS": {
                boolean onNews = type.equals("SERVICE_COMMENT_ON_NEWS");
                String target = r.s(onNews ? "news_id" : "roast_id");
                Roast x = roasts.get(target);
                if (me == null) return error("404", "Unknown user");
                if (onNews ? !news.containsKey(target) : x == null || x.deleted) return error("404", "Not found");
                if (x != null && !visible(uid, x.userId)) return error("403", "This user has blocked you");
                if (r.s("content").isEmpty()) return error("400", "The comment is empty");
                Comment c = new Comment();
                c.id = newId();
                c.created = c.updated = tick();
                c.targetId = target;
                c.news = onNews;
                c.userId = uid;
                c.content = r.s("content");
                c.tagIds = tagIds(r.strings("hash_tags"));
                c.mentionIds = mentionIds(r.strings("tagged_users"));
                comments.put(c.id, c);
                Item item = onNews ? news.get(target) : x;
                item.updated = tick();
                if (x != null) {
                    notify(x.userId, uid, 2, 1, x.id, c.id, x.userId);
                    notifyFollowers(uid, x.userId.equals(uid) ? 9 : 7, x.id, c.id, x.userId);
                }
                for (String m : c.mentionIds) notify(m, uid, 4, 1, target, c.id, m);
                return success(commentJson(c, uid));
            }
            case "SERVICE_COMMENT_DELETE": {
                Comment c = comments.get(r.s("comment_id"));
                if (c == null || c.deleted) return error("404", "Comment not found");
                Roast x = roasts.get(c.targetId);
                if (!c.userId.equals(uid) && (x == null || !x.userId.equals(uid)))
                    return error("401", "Only the author can delete this comment");
                c.deleted = true;
                Item item = x != null ? x : news.get(c.targetId);
                if (item != null) item.updated = tick();
                return success(new JSONObject());
            }
            case "SERVICE_SERACH_DATA": {
                String q = r.s("search_string").toLowerCase();
                String bare = q.startsWith("#") || q.startsWith("@") ? q.substring(1) : q;
                String kind = r.s("search_type");
                JSONArray array = new JSONArray();
                List<Object> found = new ArrayList<>();
                if (kind.equals("1")) {
                    for (Map.Entry<String, String> e : tagTitles.entrySet())
                        if (e.getValue().toLowerCase().contains(bare)) found.add(e.getKey());
                } else if (kind.equals("2")) {
                    for (User u : users.values())
                        if (!blocks(u.id, uid) && (u.userName.toLowerCase().contains(bare) || u.name.toLowerCase().contains(bare))) found.add(u);
                } else {
                    List<Roast> list = new ArrayList<>();
                    for (Roast x : roasts.values())
                        if (!x.deleted && visible(uid, x.userId) && x.content.toLowerCase().contains(q)) list.add(x);
                    found.addAll(newestFirst(list));
                }
                for (Object f : page(found, r.i("page_start", 0), r.i("page_limit", 0))) {
                    if (f instanceof User) array.put(userJson((User) f, uid));
                    else if (f instanceof Roast) array.put(roastJson((Roast) f, uid));
                    else {
                        int n = 0;
                        for (Roast x : roasts.values()) if (!x.deleted && x.tagIds.contains(f)) n++;
                        array.put(put(tagsJson(Collections.singletonList((String) f)).optJSONObject(0), "status", n + (n == 1 ? " roast" : " roasts")));
                    }
                }
                return listReply("search_result", array, found.size());
            }
            case "SERVICE_GET_USERS_FOLLOWER":
            case "SERVICE_GET_USERS_FOLLOWING": {
                String visiting = r.s("visiting_user_id");
                if (!users.containsKey(visiting)) return error("404", "User not found");
                boolean followers = type.equals("SERVICE_GET_USERS_FOLLOWER");
                List<String> ids = new ArrayList<>();
                for (String id : followers ? followersOf(visiting) : new ArrayList<>(setOf(following, visiting)))
                    if (!blocks(id, uid)) ids.add(id);
                return userList(r, followers ? "follower_list" : "following_list", ids, uid);
            }
            case "SERVICE_GET_FOLLOWING_NOTIFICATION":
            case "SERVICE_GET_MY_NOTIFICATION": {
                boolean followingList = type.equals("SERVICE_GET_FOLLOWING_NOTIFICATION");
                List<Note> list = new ArrayList<>();
                for (Note n : notes) if (n.userId.equals(uid) && (n.category == 2) == followingList) list.add(n);
                newestFirst(list);
                JSONArray array = new JSONArray();
                for (Note n : page(list, r.i("page_start", 0), r.i("page_limit", 0))) array.put(noteJson(n));
                return listReply("notification_list", array, list.size());
            }
            case "SERVICE_READ_NOTIFICATION": {
                Set<String> ids = new HashSet<>();
                for (String id : r.s("notification_ids").split(",")) ids.add(id.trim());
                for (Note n : notes) if (n.userId.equals(uid) && ids.contains(n.id)) n.read = true;
                return success(new JSONObject());
            }
            case "SERVICE_GET_LINKS_DEATILS": {
                JSONArray groups = seed.optJSONArray("links"), all = new JSONArray();
                for (int i = 0; groups != null && i < groups.length(); i++) {
                    JSONObject g = groups.optJSONObject(i), o = new JSONObject();
                    JSONArray items = new JSONArray(), src = g.optJSONArray("items");
                    for (int k = 0; src != null && k < src.length(); k++) {
                        JSONObject s = src.optJSONObject(k), t = new JSONObject();
                        for (String key : new String[]{"url", "caption", "thumbnail_url", "is_video"}) put(t, key, s.optString(key));
                        items.put(t);
                    }
                    all.put(put(put(o, "caption", g.optString("caption")), "items", items));
                }
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < all.length(); i++) list.add(all.opt(i));
                JSONArray array = new JSONArray();
                for (Object o : page(list, r.i("page_start", 0), r.i("page_limit", 0))) array.put(o);
                return listReply("link", array, list.size());
            }
            case "SERVICE_PUSH_REGISTER_UNREGISTER": {
                if (me == null) return error("404", "Unknown user");
                if (r.s("action_type").equals("2")) me.deviceTokens.remove(r.s("device_token"));
                else me.deviceTokens.add(r.s("device_token"));
                return success(new JSONObject());
            }
            default:
                return error("400", "Unknown request type " + type);
        }
    }

    private User newUser(Req r) {
        User u = new User();
        u.id = newId();
        u.email = r.s("email");
        u.name = r.s("name");
        u.gender = r.s("gender");
        u.imageUrl = r.s("image_url");
        users.put(u.id, u);
        return u;
    }

    private static boolean samePhone(String a, String b) {
        a = a.replaceAll("[^0-9]", "");
        b = b.replaceAll("[^0-9]", "");
        if (a.isEmpty() || b.isEmpty()) return false;
        int n = Math.min(10, Math.min(a.length(), b.length()));
        return a.substring(a.length() - n).equals(b.substring(b.length() - n));
    }

    /** The support and crash messages received so far, each {request type, user id, text}. */
    public List<String[]> supportMessages() {
        synchronized (lock) {
            return new ArrayList<>(supportMessages);
        }
    }

    /** The push tokens registered for a user (empty for an unknown user). */
    public Set<String> deviceTokens(String userId) {
        synchronized (lock) {
            User u = users.get(userId);
            return u == null ? new HashSet<String>() : new HashSet<>(u.deviceTokens);
        }
    }

    /** Called by the upload endpoint: the uploaded image becomes the roast's image. */
    public void attachImage(String roastId, String userId, String url) {
        synchronized (lock) {
            Roast x = roasts.get(roastId);
            if (x == null) x = roasts.get(dec(roastId).trim());
            if (x != null && (userId.isEmpty() || x.userId.equals(userId) || x.userId.equals(dec(userId).trim()))) {
                x.image = url;
                x.updated = tick();
            }
        }
    }
}
