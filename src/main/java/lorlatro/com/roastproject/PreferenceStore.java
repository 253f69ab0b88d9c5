package lorlatro.com.roastproject;

import android.content.Context;
import android.content.SharedPreferences;

import lorlatro.com.roastproject.util.AppUtils;

/**
 * Per-entity state shown in lists (liked, counts, following, names, pictures), keyed by the roast,
 * news or user id, in one SharedPreferences file. Everything is static; the file is opened from
 * AppUtils.getAppContext(), which RoastApplication sets. Each concept has one stored value; the
 * extra names are thin delegations to it.
 */
public class PreferenceStore {

    private static final String PREFS_NAME = "entity_state";

    private static final String VERIFIED = "verified_";
    private static final String FOLLOWING = "following_";
    private static final String BLOCKED = "blocked_";
    private static final String ROAST_LIKED = "roast_liked_";
    private static final String ROAST_LIKES = "roast_likes_";
    private static final String ROAST_COMMENTS = "roast_comments_";
    private static final String NEWS_LIKED = "news_liked_";
    private static final String NEWS_LIKES = "news_likes_";
    private static final String NEWS_COMMENTED = "news_commented_";
    private static final String USER_NAME = "user_name_";
    private static final String USER_IMAGE = "user_image_";

    private static SharedPreferences preferences;

    public static void init(Context context) {
        if (preferences == null && context != null) {
            preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    private static SharedPreferences prefs() {
        if (preferences == null) {
            init(AppUtils.getAppContext());
        }
        return preferences;
    }

    private static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences p = prefs();
        return p != null ? p.getBoolean(key, defaultValue) : defaultValue;
    }

    private static void putBoolean(String key, boolean value) {
        SharedPreferences p = prefs();
        if (p != null) p.edit().putBoolean(key, value).apply();
    }

    private static int getInt(String key) {
        SharedPreferences p = prefs();
        return p != null ? p.getInt(key, 0) : 0;
    }

    private static void putInt(String key, int value) {
        SharedPreferences p = prefs();
        if (p != null) p.edit().putInt(key, value).apply();
    }

    private static String getString(String key) {
        SharedPreferences p = prefs();
        return p != null ? p.getString(key, null) : null;
    }

    private static void putString(String key, String value) {
        SharedPreferences p = prefs();
        if (p != null) p.edit().putString(key, value).apply();
    }

    /**
     * Drops all stored state (logout).
     */
    public static void clear() {
        SharedPreferences p = prefs();
        if (p != null) p.edit().clear().apply();
    }

    // ---- user verified (shown as the badge by AppUtils.updateVisibility) ----

    public static void setVerified(String userId, boolean verified) {
        putBoolean(VERIFIED + userId, verified);
    }

    public static void saveVerifiedState(String userId, boolean verified) {
        setVerified(userId, verified);
    }

    public static boolean isVerified(String userId) {
        return getBoolean(VERIFIED + userId, false);
    }

    // ---- following ----

    public static void setFollowing(String userId, boolean following) {
        putBoolean(FOLLOWING + userId, following);
    }

    public static void saveFollowingState(String userId, boolean following) {
        setFollowing(userId, following);
    }

    public static void setUserFollowed(String userId, boolean following) {
        setFollowing(userId, following);
    }

    public static boolean isFollowing(String userId) {
        return getBoolean(FOLLOWING + userId, false);
    }

    // ---- blocked ----

    public static void setUserBlocked(String userId, boolean blocked) {
        putBoolean(BLOCKED + userId, blocked);
    }

    // ---- roast liked ----

    public static void setRoastLiked(String roastId, boolean liked) {
        putBoolean(ROAST_LIKED + roastId, liked);
    }

    public static void setLiked(String roastId, boolean liked) {
        setRoastLiked(roastId, liked);
    }

    public static void saveLikedState(String roastId, boolean liked) {
        setRoastLiked(roastId, liked);
    }

    public static boolean isRoastLiked(String roastId) {
        return getBoolean(ROAST_LIKED + roastId, false);
    }

    // ---- roast like count ----

    public static void setLikeCount(String roastId, int count) {
        putInt(ROAST_LIKES + roastId, count);
    }

    public static void saveLikeCount(String roastId, int count) {
        setLikeCount(roastId, count);
    }

    /**
     * Adds one like, or takes one away when up is false.
     */
    public static void updateRoastLikes(String roastId, boolean up) {
        setLikeCount(roastId, getLikeCount(roastId) + (up ? 1 : -1));
    }

    public static int getLikeCount(String roastId) {
        return getInt(ROAST_LIKES + roastId);
    }

    public static int getRoastLikes(String roastId) {
        return getLikeCount(roastId);
    }

    // ---- roast comment count ----

    public static void setCommentCount(String roastId, int count) {
        putInt(ROAST_COMMENTS + roastId, count);
    }

    public static void saveCommentCount(String roastId, int count) {
        setCommentCount(roastId, count);
    }

    /**
     * One comment more.
     */
    public static void markRoastCommented(String roastId) {
        setCommentCount(roastId, getCommentCount(roastId) + 1);
    }

    public static void markCommented(String roastId) {
        markRoastCommented(roastId);
    }

    /**
     * One comment less.
     */
    public static void unmarkRoastCommented(String roastId) {
        setCommentCount(roastId, getCommentCount(roastId) - 1);
    }

    public static void decrementCommentCount(String roastId) {
        unmarkRoastCommented(roastId);
    }

    public static int getCommentCount(String roastId) {
        return getInt(ROAST_COMMENTS + roastId);
    }

    public static int getRoastComments(String roastId) {
        return getCommentCount(roastId);
    }

    // ---- news liked ----

    public static void setNewsLiked(String newsId, boolean liked) {
        putBoolean(NEWS_LIKED + newsId, liked);
    }

    public static void saveNewsLikedState(String newsId, boolean liked) {
        setNewsLiked(newsId, liked);
    }

    public static boolean isNewsLiked(String newsId) {
        return getBoolean(NEWS_LIKED + newsId, false);
    }

    // ---- news like count ----

    public static void setNewsLikeCount(String newsId, int count) {
        putInt(NEWS_LIKES + newsId, count);
    }

    public static void saveNewsLikeCount(String newsId, int count) {
        setNewsLikeCount(newsId, count);
    }

    public static void updateNewsLikes(String newsId, boolean up) {
        setNewsLikeCount(newsId, getNewsLikes(newsId) + (up ? 1 : -1));
    }

    public static int getNewsLikes(String newsId) {
        return getInt(NEWS_LIKES + newsId);
    }

    public static int getStoredCount(String newsId) {
        return getNewsLikes(newsId);
    }

    // ---- news commented ----

    public static void markNewsCommented(String newsId) {
        putBoolean(NEWS_COMMENTED + newsId, true);
    }

    // ---- user display name ----

    public static void setName(String userId, String name) {
        putString(USER_NAME + userId, name);
    }

    public static void setRoastingName(String userId, String name) {
        setName(userId, name);
    }

    public static void saveName(String userId, String name) {
        setName(userId, name);
    }

    public static String getName(String userId) {
        return getString(USER_NAME + userId);
    }

    public static String getUserName(String userId) {
        return getName(userId);
    }

    // ---- user image url ----

    public static void setUserImage(String userId, String url) {
        putString(USER_IMAGE + userId, url);
    }

    public static void saveUserImage(String userId, String url) {
        setUserImage(userId, url);
    }

    public static void setImageUrl(String userId, String url) {
        setUserImage(userId, url);
    }

    public static void saveProfileImage(String userId, String url) {
        setUserImage(userId, url);
    }

    public static String getImageUrl(String userId) {
        return getString(USER_IMAGE + userId);
    }

    public static String getUserImage(String userId) {
        return getImageUrl(userId);
    }
}
