/*
 * Every accessor goes through prefs(), which opens the file on first use and loads the stored
 * UserProfile into currentUser once. Until an application context exists, reads give their
 * defaults and writes are dropped without error. Plain values use the SharedPreferences types
 * directly. Profiles and lists are turned into strings by ObjectSerializer and read back as new
 * objects. Logout is split by LOGIN_KEYS: clearUserData empties the rest of the file and
 * clearLoginData empties those keys. Writes use apply(), so the in-memory preferences change at
 * once and the disk write follows later.
 */
package lorlatro.com.roastproject.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import lorlatro.com.roastproject.activity.PushNotificationActivity.PushPreference;
import lorlatro.com.roastproject.activity.PushNotificationActivity.PushPreferenceType;
import lorlatro.com.roastproject.models.Contact;
import lorlatro.com.roastproject.models.FacebookFriend;
import lorlatro.com.roastproject.models.MediaCollection;
import lorlatro.com.roastproject.models.NewsItem;
import lorlatro.com.roastproject.models.PushPayload;
import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.models.Video;

/**
 * The signed-in user's session and the app's small caches, kept in one SharedPreferences file.
 * Everything is static; the file is opened from AppUtils.getAppContext(), which RoastApplication
 * sets before any screen is created. Several names reach the same stored value (see the notes).
 */
public class UserSession {

    /**
     * Every key below lives in this one file, so renaming it would leave existing sessions unread
     * in the old file.
     */
    private static final String PREFS_NAME = "user_session";

    private static final String KEY_USER = "user";
    private static final String KEY_AUTH_TOKEN = "auth_token";
    private static final String KEY_DEVICE_TOKEN = "device_token";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_REMEMBER_LOGIN = "remember_login";
    private static final String KEY_PROFILE_COMPLETED = "profile_completed";
    private static final String KEY_PROFILE_SELECTION_DONE = "is_profile_selection_done";
    private static final String KEY_LOGIN_STEP = "login_step";
    private static final String KEY_INTERESTS_SELECTED = "interests_selected";
    /**
     * Prefix only; the network string is appended, so network "2" is stored under
     * "social_login_2".
     */
    private static final String KEY_SOCIAL_LOGIN = "social_login_";
    private static final String KEY_PROFILE_PIC = "profile_pic";
    private static final String KEY_COVER_PIC = "cover_pic";
    private static final String KEY_DISPLAY_NAME = "display_name";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_MOBILE_NUMBER = "mobile_number";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_REGION = "region";
    private static final String KEY_CATEGORIES = "selected_categories";
    /**
     * Prefix only; the PushPreferenceType constant's name is appended, giving one int key per
     * type.
     */
    private static final String KEY_PUSH_PREFERENCE = "push_preference_";
    private static final String KEY_RECENT_SEARCHES = "recent_searches";
    private static final String KEY_KEYBOARD_CHECK = "keyboard_check_enabled";
    private static final String KEY_HOME_TAB = "selected_home_tab";
    private static final String KEY_FILTERS = "news_filters";
    private static final String KEY_EXPLORE_VIDEOS = "explore_videos";
    private static final String KEY_EXPLORE_NEWS = "explore_news";
    private static final String KEY_EXPLORE_TITLE = "explore_title";
    private static final String KEY_FOLLOWING_NOTIFICATIONS = "following_notifications";
    private static final String KEY_OWN_NOTIFICATIONS = "own_notifications";
    private static final String KEY_CONTACTS = "contacts";
    private static final String KEY_FACEBOOK_FRIENDS = "facebook_friends";
    /**
     * These counters and the two id keys below are not in LOGIN_KEYS, so clearUserData removes
     * them and each sequence starts again at -1.
     */
    private static final String KEY_NEWS_COUNTER = "news_counter";
    private static final String KEY_LIKE_COUNTER = "like_counter";
    private static final String KEY_FEED_COUNTER = "feed_counter";
    private static final String KEY_NEWS_ID = "news_id";
    private static final String KEY_FEED_ID = "feed_id";

    /**
     * Keys that clearLoginData removes; clearUserData removes every other key.
     */
    private static final String[] LOGIN_KEYS = {KEY_AUTH_TOKEN, KEY_LOGGED_IN, KEY_REMEMBER_LOGIN,
            KEY_PROFILE_COMPLETED, KEY_PROFILE_SELECTION_DONE, KEY_LOGIN_STEP, KEY_INTERESTS_SELECTED,
            KEY_SOCIAL_LOGIN + "1", KEY_SOCIAL_LOGIN + "2", KEY_SOCIAL_LOGIN + "3"};

    /**
     * Stays null until prefs() finds an application context; it is checked on every call, so a
     * context that appears later still opens the file.
     */
    private static SharedPreferences preferences;
    /**
     * The in-memory user is loaded once when the file opens and replaced by setUser. getUserId
     * reads it without deserializing.
     */
    private static UserProfile currentUser;
    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static UserSession instance;

    /**
     * Mirrors getUserId() each time getInstance() is called.
     */
    public String userId;

    /**
     * Opens the preferences file from the application context and loads the stored user.
     */
    public static void init() {
        // Optional: every accessor opens the file on demand in the same way.
        prefs();
    }

    private static SharedPreferences prefs() {
        // The file is opened and the user loaded only once; later calls return the cached handle.
        if (preferences == null) {
            Context context = AppUtils.getAppContext();
            // Without a context, preferences stays null, the caller takes its default path, and
            // the next call tries again.
            if (context != null) {
                preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                // readObject returns null on a decoding error, so an unreadable stored user
                // behaves as signed out.
                currentUser = (UserProfile) readObject(KEY_USER);
            }
        }
        return preferences;
    }

    private static String getString(String key, String defaultValue) {
        SharedPreferences p = prefs();
        // Before the file can be opened, the caller's default comes back unchanged; the other
        // typed getters below do the same.
        return p != null ? p.getString(key, defaultValue) : defaultValue;
    }

    private static void putString(String key, String value) {
        SharedPreferences p = prefs();
        // A null handle drops the write without error; the other put methods behave the same way.
        if (p != null) p.edit().putString(key, value).apply();
    }

    private static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences p = prefs();
        return p != null ? p.getBoolean(key, defaultValue) : defaultValue;
    }

    private static void putBoolean(String key, boolean value) {
        SharedPreferences p = prefs();
        if (p != null) p.edit().putBoolean(key, value).apply();
    }

    private static int getInt(String key, int defaultValue) {
        SharedPreferences p = prefs();
        return p != null ? p.getInt(key, defaultValue) : defaultValue;
    }

    private static void putInt(String key, int value) {
        SharedPreferences p = prefs();
        if (p != null) p.edit().putInt(key, value).apply();
    }

    private static boolean contains(String key) {
        SharedPreferences p = prefs();
        return p != null && p.contains(key);
    }

    /**
     * Stores a Serializable through ObjectSerializer; null removes the key.
     */
    private static void writeObject(String key, Serializable value) {
        SharedPreferences p = prefs();
        if (p == null) return;
        if (value == null) {
            // Removing the key, instead of storing a marker, lets readObject's missing-key path
            // return null.
            p.edit().remove(key).apply();
            return;
        }
        try {
            // If serialization throws, nothing is put, so the previously stored value stays in
            // place.
            p.edit().putString(key, ObjectSerializer.serialize(value)).apply();
        } catch (Exception e) {
            Logger.logException("UserSession", e);
        }
    }

    /**
     * Null when nothing is stored or the stored value cannot be read back.
     */
    private static Object readObject(String key) {
        // Uses the field without opening the file, so it returns null until prefs() has run.
        // readList and getCurrentUser call prefs() first for that reason.
        SharedPreferences p = preferences;
        String encoded = p != null ? p.getString(key, null) : null;
        if (encoded == null) return null;
        try {
            return ObjectSerializer.deserialize(encoded);
        } catch (Exception e) {
            Logger.logException("UserSession", e);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> ArrayList<T> readList(String key) {
        // Opens the file first, because readObject alone would see a null handle on the very first
        // call.
        prefs();
        // Null when nothing is stored or decoding failed; the element type is not checked here.
        return (ArrayList<T>) readObject(key);
    }

    // ---- current user (one stored UserProfile; every name below reads or writes it) ----

    public static UserProfile getCurrentUser() {
        prefs();
        // A copy, so a screen's profile object and the stored session user never share counts.
        Object copy = currentUser != null ? readObject(KEY_USER) : null;
        // Only when decoding fails is the in-memory object itself returned and shared with the
        // caller.
        return copy != null ? (UserProfile) copy : currentUser;
    }

    public static UserProfile getUser() {
        return getCurrentUser();
    }

    public static void setUser(UserProfile user) {
        prefs();
        // Passing null signs the user out: currentUser becomes null and writeObject removes the
        // stored copy.
        currentUser = user;
        writeObject(KEY_USER, user);
    }

    public static void setCurrentUser(UserProfile user) {
        setUser(user);
    }

    public static void saveUser(UserProfile user) {
        setUser(user);
    }

    public static void saveUserProfile(UserProfile user) {
        setUser(user);
    }

    /**
     * The stored user's id, or null when nobody is signed in.
     */
    public static String getUserId() {
        prefs();
        UserProfile user = currentUser;
        // Reads the in-memory user, so no deserialization happens here, unlike getCurrentUser.
        return user != null ? user.id : null;
    }

    public static String getCurrentUserId() {
        return getUserId();
    }

    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        // Refreshed on every call, so a held instance's userId is only as current as its last
        // getInstance.
        instance.userId = getUserId();
        return instance;
    }

    // ---- token and login state ----

    public static void saveAuthToken(String token) {
        // Stored separately from the user; clearLoginData removes it and clearUserData keeps it.
        putString(KEY_AUTH_TOKEN, token);
    }

    /**
     * Null when no token was saved and the stored user has none.
     */
    public static String getAuthToken() {
        String token = getString(KEY_AUTH_TOKEN, null);
        // A user saved without saveAuthToken (social sign-up through AfterLoginActivity) still carries its token.
        UserProfile user = getCurrentUser();
        // The saved token wins. For example, with no saved token and user.authToken "abc", the
        // result is "abc"; with an empty user token, the result is null.
        return token == null && user != null && !user.authToken.isEmpty() ? user.authToken : token;
    }

    public static String getSessionToken() {
        return getAuthToken();
    }

    /**
     * The push registration id; empty until one is stored.
     */
    public static String getDeviceToken() {
        // Not in LOGIN_KEYS, so clearUserData removes it and this returns "" again.
        return getString(KEY_DEVICE_TOKEN, "");
    }

    public static void setDeviceToken(String token) {
        putString(KEY_DEVICE_TOKEN, token);
    }

    public static void setLoggedIn(boolean loggedIn) {
        putBoolean(KEY_LOGGED_IN, loggedIn);
    }

    public static void setRememberLogin(boolean remember) {
        putBoolean(KEY_REMEMBER_LOGIN, remember);
    }

    public static void setProfileCompleted(boolean completed) {
        putBoolean(KEY_PROFILE_COMPLETED, completed);
    }

    public static boolean isProfileSelectionDone() {
        return getBoolean(KEY_PROFILE_SELECTION_DONE, false);
    }

    public static void setProfileSelectionDone(boolean done) {
        putBoolean(KEY_PROFILE_SELECTION_DONE, done);
    }

    public static void setLoginStep(String step) {
        putString(KEY_LOGIN_STEP, step);
    }

    public static void setInterestsSelected(boolean selected) {
        putBoolean(KEY_INTERESTS_SELECTED, selected);
    }

    public static void putPreference(String key, String value) {
        // Writes under any key the caller chooses, in the same file; clearUserData removes it
        // unless the key is one of LOGIN_KEYS.
        putString(key, value);
    }

    /**
     * Network "1" is Facebook, "2" Twitter, "3" Google.
     */
    public static void setSocialLogin(String network, boolean loggedIn) {
        // Only networks "1" to "3" are in LOGIN_KEYS; a flag for any other value is cleared by
        // clearUserData, not by clearLoginData.
        putBoolean(KEY_SOCIAL_LOGIN + network, loggedIn);
    }

    public static void setSocialLoginState(String network, boolean loggedIn) {
        setSocialLogin(network, loggedIn);
    }

    /**
     * True when the user is signed in with that network.
     */
    public static boolean isUserType(String network) {
        // Reads the same key that setSocialLogin writes, as isLoginType and isPostEnabled do; an
        // unset key means false.
        return getBoolean(KEY_SOCIAL_LOGIN + network, false);
    }

    public static boolean isLoginType(String network) {
        return isUserType(network);
    }

    public static boolean isPostEnabled(String network) {
        return isUserType(network);
    }

    /**
     * Runs on every launch: per-launch state goes back to its default; the token and user stay.
     */
    public static void resetLaunchState() {
        // true matches isKeyboardCheckEnabled's default, so a check switched off during the last
        // run comes back on.
        putBoolean(KEY_KEYBOARD_CHECK, true);
        // "" is the no-tab-pending value that getSelectedHomeTab reports.
        putString(KEY_HOME_TAB, "");
    }

    /**
     * Runs on every launch: drops the offline list caches, keeps the login.
     */
    public static void clearCachedData() {
        SharedPreferences p = prefs();
        if (p != null) {
            // Filters, contacts, Facebook friends, categories and the id counters are not removed
            // here and survive the launch.
            p.edit().remove(KEY_EXPLORE_NEWS).remove(KEY_EXPLORE_TITLE).remove(KEY_EXPLORE_VIDEOS)
                    .remove(KEY_FOLLOWING_NOTIFICATIONS).remove(KEY_OWN_NOTIFICATIONS).apply();
        }
    }

    /**
     * Logout: removes everything but the login keys (clearLoginData removes those) and the
     * per-user state in PreferenceStore.
     */
    public static void clearUserData(Context context) {
        SharedPreferences p = prefs();
        if (p != null) {
            SharedPreferences.Editor editor = p.edit();
            // getAll() returns a snapshot and the removals are queued on the editor, so removing
            // keys does not disturb the loop.
            for (String key : p.getAll().keySet()) {
                boolean loginKey = false;
                // Scans all ten LOGIN_KEYS entries for each stored key.
                for (String k : LOGIN_KEYS) {
                    if (k.equals(key)) loginKey = true;
                }
                // Besides the caches, this removes KEY_USER, the device token, push preferences,
                // recent searches and the id counters.
                if (!loginKey) editor.remove(key);
            }
            editor.apply();
        }
        // Matches the removed KEY_USER, so getUserId and getCurrentUser report nobody at once.
        currentUser = null;
        lorlatro.com.roastproject.PreferenceStore.clear();
    }

    public static void clearLoginData() {
        SharedPreferences p = prefs();
        if (p != null) {
            SharedPreferences.Editor editor = p.edit();
            // The stored user is kept, so getAuthToken can still fall back to the user's token
            // until clearUserData runs.
            for (String key : LOGIN_KEYS) {
                editor.remove(key);
            }
            editor.apply();
        }
    }

    // ---- profile details written at sign-up ----

    public static void saveProfilePic(Context context, String url) {
        // These sign-up fields are separate keys and do not change the stored UserProfile;
        // clearUserData removes them.
        putString(KEY_PROFILE_PIC, url);
    }

    public static void saveProfileImage(Context context, String url) {
        saveProfilePic(context, url);
    }

    public static void setProfileImage(String url) {
        saveProfilePic(null, url);
    }

    public static void saveCoverPic(Context context, String url) {
        putString(KEY_COVER_PIC, url);
    }

    public static void saveDisplayName(Context context, String name) {
        putString(KEY_DISPLAY_NAME, name);
    }

    public static void saveEmail(Context context, String email) {
        putString(KEY_EMAIL, email);
    }

    public static void saveMobileNumber(Context context, String number) {
        putString(KEY_MOBILE_NUMBER, number);
    }

    public static void saveGender(Context context, String gender) {
        putString(KEY_GENDER, gender);
    }

    public static void saveRegion(Context context, String region) {
        putString(KEY_REGION, region);
    }

    // ---- categories picked before sign-in ----

    public static void saveSelectedCategories(ArrayList<String> categoryIds) {
        // Serialized as one string; passing null removes the key.
        writeObject(KEY_CATEGORIES, categoryIds);
    }

    public static ArrayList<String> getCategories() {
        // Null until categories are saved, and again after clearUserData.
        return readList(KEY_CATEGORIES);
    }

    // ---- settings ----

    public static PushPreference getPushPreference(PushPreferenceType type, Context context) {
        // With nothing stored under the type's key, the default level's own value is read, which
        // maps back to that default.
        PushPreference preference = PushPreference.fromValue(getInt(KEY_PUSH_PREFERENCE + type.name(), type.defaultLevel.value));
        // A stored int that fromValue does not recognise yields null, which also falls back to the
        // type's default.
        return preference != null ? preference : type.defaultLevel;
    }

    public static void setPushPreference(PushPreferenceType type, Context context, PushPreference preference) {
        putInt(KEY_PUSH_PREFERENCE + type.name(), preference.value);
    }

    public static void saveRecentSearch(String query, Context context) {
        // Works on a copy and writes it back, because the set from getStringSet must not be
        // modified in place. As a set, it keeps a repeated query once and does not keep order.
        Set<String> searches = new HashSet<>(getRecentSearches(context));
        searches.add(query);
        SharedPreferences p = prefs();
        if (p != null) p.edit().putStringSet(KEY_RECENT_SEARCHES, searches).apply();
    }

    public static Set<String> getRecentSearches(Context context) {
        SharedPreferences p = prefs();
        Set<String> searches = p != null ? p.getStringSet(KEY_RECENT_SEARCHES, null) : null;
        // Always a new set, empty when nothing is stored, so callers may change it.
        return searches != null ? new HashSet<>(searches) : new HashSet<String>();
    }

    /**
     * True unless a failure turned it off.
     */
    public static boolean isKeyboardCheckEnabled() {
        return getBoolean(KEY_KEYBOARD_CHECK, true);
    }

    public static void setKeyboardCheckEnabled(boolean enabled) {
        putBoolean(KEY_KEYBOARD_CHECK, enabled);
    }

    /**
     * "" when no tab is pending, never null.
     */
    public static String getSelectedHomeTab() {
        String tab = getString(KEY_HOME_TAB, "");
        // Both a missing key and a null result become "", so callers never get null.
        return tab != null ? tab : "";
    }

    public static void setSelectedHomeTab(Context context, String tab) {
        putString(KEY_HOME_TAB, tab);
    }

    // ---- offline caches ----

    public static void saveFilters(ArrayList<MediaCollection> filters) {
        writeObject(KEY_FILTERS, filters);
    }

    public static ArrayList<MediaCollection> getSavedFilters() {
        // Null when nothing is cached or decoding failed; clearCachedData leaves this key in
        // place.
        return readList(KEY_FILTERS);
    }

    public static void saveExploreVideos(ArrayList<Video> videos) {
        writeObject(KEY_EXPLORE_VIDEOS, videos);
    }

    public static ArrayList<Video> getExploreVideos() {
        // Null after clearCachedData until saveExploreVideos runs again.
        return readList(KEY_EXPLORE_VIDEOS);
    }

    public static void cacheNews(ArrayList<NewsItem> news) {
        writeObject(KEY_EXPLORE_NEWS, news);
    }

    public static ArrayList<NewsItem> loadCachedNews() {
        return readList(KEY_EXPLORE_NEWS);
    }

    public static void saveTitle(Context context, String title) {
        putString(KEY_EXPLORE_TITLE, title);
    }

    public static String loadCachedTitle() {
        // Null when no title is cached; clearCachedData removes it together with the news list.
        return getString(KEY_EXPLORE_TITLE, null);
    }

    public static void saveCachedNotifications(ArrayList<PushPayload> notifications) {
        writeObject(KEY_FOLLOWING_NOTIFICATIONS, notifications);
    }

    public static void saveFollowingNotifications(ArrayList<PushPayload> notifications) {
        // Uses the same key as saveCachedNotifications and is read back by getCachedNotifications.
        saveCachedNotifications(notifications);
    }

    public static ArrayList<PushPayload> getCachedNotifications() {
        return readList(KEY_FOLLOWING_NOTIFICATIONS);
    }

    public static void saveOwnNotifications(ArrayList<PushPayload> notifications) {
        // Uses a key separate from the following list; clearCachedData drops both.
        writeObject(KEY_OWN_NOTIFICATIONS, notifications);
    }

    public static ArrayList<PushPayload> getOwnNotifications() {
        return readList(KEY_OWN_NOTIFICATIONS);
    }

    public static void saveContacts(ArrayList<Contact> contacts) {
        writeObject(KEY_CONTACTS, contacts);
    }

    public static ArrayList<Contact> getSavedContacts() {
        // Kept across clearCachedData; only clearUserData removes it.
        return readList(KEY_CONTACTS);
    }

    public static void saveFacebookFriends(Context context, ArrayList<FacebookFriend> friends) {
        writeObject(KEY_FACEBOOK_FRIENDS, friends);
    }

    public static ArrayList<FacebookFriend> getFacebookFriends(Context context) {
        return readList(KEY_FACEBOOK_FRIENDS);
    }

    // ---- local (negative) row ids: set(-1) on first use, then next, then set(next - 1) ----

    public static boolean hasNewsCounter() {
        // Tells a first use (false) apart from a stored value, since nextNewsCounter also returns
        // -1 when the key is missing.
        return contains(KEY_NEWS_COUNTER);
    }

    public static int nextNewsCounter() {
        // Only reads and never advances. For example, a stored -3 comes back on every call until
        // the caller stores -4 with setNewsCounter.
        return getInt(KEY_NEWS_COUNTER, -1);
    }

    public static void setNewsCounter(int value) {
        putInt(KEY_NEWS_COUNTER, value);
    }

    public static boolean hasLikeCounter() {
        return contains(KEY_LIKE_COUNTER);
    }

    public static int nextLikeCounter() {
        // Like nextNewsCounter, this only reads; the caller stores the next, lower value.
        return getInt(KEY_LIKE_COUNTER, -1);
    }

    public static void setLikeCounter(int value) {
        putInt(KEY_LIKE_COUNTER, value);
    }

    public static boolean hasFeedCounter() {
        return contains(KEY_FEED_COUNTER);
    }

    public static int nextFeedCounter() {
        // Returns -1 both when nothing is stored and on first use after setFeedCounter(-1).
        return getInt(KEY_FEED_COUNTER, -1);
    }

    public static void setFeedCounter(int value) {
        putInt(KEY_FEED_COUNTER, value);
    }

    public static boolean isNewsIdAvailable() {
        return contains(KEY_NEWS_ID);
    }

    public static int nextNewsId() {
        // Only reads; setNewsId must store the following id, or the same id is handed out again.
        return getInt(KEY_NEWS_ID, -1);
    }

    public static void setNewsId(int value) {
        putInt(KEY_NEWS_ID, value);
    }

    public static boolean isFeedIdAvailable() {
        return contains(KEY_FEED_ID);
    }

    public static int nextFeedId() {
        // Only reads; the value is -1 until a lower id is stored with setFeedId.
        return getInt(KEY_FEED_ID, -1);
    }

    public static void setFeedId(int value) {
        putInt(KEY_FEED_ID, value);
    }
}
