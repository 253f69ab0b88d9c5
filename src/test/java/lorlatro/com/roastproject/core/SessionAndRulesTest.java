package lorlatro.com.roastproject.core;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import lorlatro.com.roastproject.PreferenceStore;
import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.util.UserSession;

import static lorlatro.com.roastproject.util.ValidationUtils.isValid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The form rules of ValidationUtils, and the session and per-entity state written under one
 * name and read under another, as the app's callers do.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionAndRulesTest {

    @Before
    public void setUp() {
        UserSession.clearUserData(RuntimeEnvironment.getApplication());
        UserSession.clearLoginData();
    }

    @Test
    public void formRulesAndTheirEdges() {
        assertTrue(isValid(" ann.b+1@mail.example.com ", "email"));
        assertFalse(isValid("ann@example", "email"));
        assertFalse(isValid("ann.example.com", "email"));
        assertFalse(isValid("", "email"));

        assertTrue(isValid("x", "pass"));
        assertFalse(isValid("   ", "pass"));

        assertTrue(isValid("Ann_b.2", "user"));
        assertFalse(isValid("ann b", "user"));
        assertFalse(isValid("ann-b", "user"));
        assertFalse(isValid("", "user"));

        assertTrue(isValid("0123456789", "phone_number"));
        assertTrue(isValid("+491511234567890", "phone_number"));
        assertFalse(isValid("012345678", "phone_number"));
        assertFalse(isValid("0123456789012345", "phone_number"));
        assertFalse(isValid("0151 1234567", "phone_number"));
        assertFalse(isValid("01511234567x", "phone_number"));

        assertFalse(isValid(null, "pass"));
        assertFalse(isValid("x", "name"));
    }

    @Test
    public void sessionIsReadBackUnderTheNamesCallersUse() {
        ArrayList<String> categories = new ArrayList<>(Arrays.asList("1", "3", "4"));
        UserSession.saveSelectedCategories(categories);
        assertEquals(categories, UserSession.getCategories());

        UserSession.saveAuthToken("token-1");
        assertEquals("token-1", UserSession.getSessionToken());

        UserSession.setSocialLogin("1", true);
        UserSession.setSocialLoginState("2", true);
        assertTrue(UserSession.isUserType("1"));
        assertTrue(UserSession.isLoginType("1"));
        assertTrue(UserSession.isPostEnabled("2"));
        assertFalse(UserSession.isLoginType("3"));

        UserSession.saveUser(user("u1"));
        assertEquals("u1", UserSession.getCurrentUser().id);
        UserSession.saveUserProfile(user("u2"));
        assertEquals("u2", UserSession.getUser().id);
        UserSession.setCurrentUser(user("u3"));
        assertEquals("u3", UserSession.getCurrentUserId());
        UserSession.setUser(user("u4"));
        assertEquals("u4", UserSession.getInstance().userId);

        // A user saved without saveAuthToken (social sign-up) still answers for the token.
        UserSession.clearLoginData();
        assertEquals("auth-u4", UserSession.getSessionToken());
        UserSession.clearUserData(RuntimeEnvironment.getApplication());
        assertNull(UserSession.getUserId());
        assertNull(UserSession.getAuthToken());
    }

    @Test
    public void listStateIsReadBackUnderTheNamesCallersUse() {
        PreferenceStore.setVerified("u1", true);
        PreferenceStore.saveVerifiedState("u2", true);
        assertTrue(PreferenceStore.isUserOnline("u1"));
        assertTrue(PreferenceStore.isUserOnline("u2"));

        PreferenceStore.saveFollowingState("u1", true);
        assertTrue(PreferenceStore.isFollowing("u1"));
        PreferenceStore.setUserFollowed("u1", false);
        assertFalse(PreferenceStore.isFollowing("u1"));

        PreferenceStore.setLiked("r1", true);
        PreferenceStore.saveLikedState("r2", true);
        assertTrue(PreferenceStore.isRoastLiked("r1") && PreferenceStore.isRoastLiked("r2"));
        PreferenceStore.saveLikeCount("r1", 4);
        PreferenceStore.updateRoastLikes("r1", true);
        assertEquals(5, PreferenceStore.getRoastLikes("r1"));

        PreferenceStore.saveCommentCount("r1", 2);
        PreferenceStore.markCommented("r1");
        PreferenceStore.markRoastCommented("r1");
        PreferenceStore.removeRoastId("r1");
        assertEquals(3, PreferenceStore.getRoastComments("r1"));

        // News counts are their own: a news id equal to a roast id reads its own value.
        PreferenceStore.saveNewsLikedState("r1", true);
        PreferenceStore.saveNewsLikeCount("r1", 7);
        PreferenceStore.updateNewsLikes("r1", false);
        assertTrue(PreferenceStore.isNewsLiked("r1"));
        assertEquals(6, PreferenceStore.getStoredCount("r1"));
        assertEquals(5, PreferenceStore.getLikeCount("r1"));

        PreferenceStore.setRoastingName("u1", "Ann");
        PreferenceStore.saveProfileImage("u1", "http://img/ann.png");
        assertEquals("Ann", PreferenceStore.getUserName("u1"));
        assertEquals("http://img/ann.png", PreferenceStore.getUserImage("u1"));
    }

    private static UserProfile user(String id) {
        UserProfile user = new UserProfile();
        user.id = id;
        user.authToken = "auth-" + id;
        return user;
    }
}
