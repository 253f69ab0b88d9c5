/*
 * Covers the step from writing a roast to sharing it on a social network. Each test first
 * registers a social identity with a username on the server. It then signs in through the matching
 * button on StartActivity, opens Write a Roast from the drawer, submits a text and waits for the
 * screen to finish. runSocialPostService takes the intent the write screen started for
 * SocialPostService and runs it. The posts are read back from the static lists
 * GraphRequest.feedPosts and StatusesService.tweets, which setUp empties before each test.
 */
package lorlatro.com.roastproject.background;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.facebook.GraphRequest;
import com.twitter.sdk.android.core.services.StatusesService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import lorlatro.com.roastproject.Backend;
import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.activity.HomeActivity;
import lorlatro.com.roastproject.activity.StartActivity;
import lorlatro.com.roastproject.activity.WriteRoastActivity;
import lorlatro.com.roastproject.network.request.SocialRegistrationRequest;
import lorlatro.com.roastproject.network.request.UpdateUsernameRequest;
import lorlatro.com.roastproject.service.SocialPostService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Cross-posting: a Facebook user's roast posted with the Facebook switch on is handed to
 * SocialPostService, which posts it to the Facebook feed; a Twitter user's roast is tweeted.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialPostTest {

    private Application app;

    @Rule
    public final TestRule backend = Backend.rule();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.setProperty("roast.test.signin", "true");
        // Grants both storage permissions to the app before any screen is built.
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both lists are static, so they are emptied here to keep posts from an earlier test out
        // of the size checks.
        GraphRequest.feedPosts.clear();
        StatusesService.tweets.clear();
    }

    @Test
    public void roastWithFacebookSwitchOnIsPostedToTheFeed() throws Exception {
        // The Facebook test identity already has an account with a username.
        SocialRegistrationRequest register = new SocialRegistrationRequest("test.user@example.com", "Test", "Test",
                "", "", "", "", "male", "", "100000000000001", "1", "");
        // Completing the registration fills getRegisteredUser, whose id the username update needs.
        Backend.send(register);
        Backend.send(new UpdateUsernameRequest(register.getRegisteredUser().id, "", "tess", "", "", ""));

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.txtSignIn).performClick();
        start.findViewById(R.id.fbSignIn).performClick();
        // Sign-in ends on HomeActivity; awaitNext waits for StartActivity to start it, instead of
        // taking the next started activity at once as Backend.next does for the drawer.
        HomeActivity home = Backend.awaitNext(start, HomeActivity.class);
        Backend.drawer(home, "Write a Roast");
        WriteRoastActivity write = Backend.next(home, WriteRoastActivity.class);
        Switch facebook = (Switch) write.findViewById(R.id.switch_fb);
        // For the Facebook user the switch is visible. It must be on for the roast to reach the
        // feed.
        assertEquals(View.VISIBLE, facebook.getVisibility());
        facebook.setChecked(true);
        ((EditText) write.findViewById(R.id.et_roast)).setText("Mondays are a bug");
        write.findViewById(R.id.rel_btntext).performClick();
        // Waits until the write screen finishes before looking for the started service.
        assertTrue(Backend.await(write::isFinishing));

        runSocialPostService();
        assertEquals(1, GraphRequest.feedPosts.size());
        assertEquals("Mondays are a bug", GraphRequest.feedPosts.get(0));
        // The Facebook roast must not also be tweeted.
        assertEquals(0, StatusesService.tweets.size());
    }

    @Test
    public void twitterUsersRoastIsTweeted() throws Exception {
        SocialRegistrationRequest register = new SocialRegistrationRequest("test.user@example.com", "testuser", "testuser",
                "", "", "", "", "", "", "100000000000002", "2", "");
        Backend.send(register);
        Backend.send(new UpdateUsernameRequest(register.getRegisteredUser().id, "", "tweety", "", "", ""));

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.txtSignIn).performClick();
        start.findViewById(R.id.twitterSignIn).performClick();
        HomeActivity home = Backend.awaitNext(start, HomeActivity.class);
        Backend.drawer(home, "Write a Roast");
        WriteRoastActivity write = Backend.next(home, WriteRoastActivity.class);
        // For the Twitter user the Facebook switch is hidden, so no feed post is expected.
        assertEquals(View.GONE, write.findViewById(R.id.switch_fb).getVisibility());
        ((EditText) write.findViewById(R.id.et_roast)).setText("Tuesdays too");
        write.findViewById(R.id.rel_btntext).performClick();
        assertTrue(Backend.await(write::isFinishing));

        runSocialPostService();
        assertEquals(0, GraphRequest.feedPosts.size());
        assertEquals(1, StatusesService.tweets.size());
        // startsWith allows the tweet to carry more text after the roast.
        assertTrue(StatusesService.tweets.get(0).startsWith("Tuesdays too"));
    }

    /** Runs the sharing service with the intent the write screen started it with. */
    private void runSocialPostService() {
        // The intent started for SocialPostService, or null, which the next line reports as a
        // failure.
        Intent post = Backend.startedService(SocialPostService.class);
        assertNotNull("the roast was not handed on", post);
        // handleIntent runs the posting on the test thread, so the static lists are filled when
        // this method returns.
        Robolectric.buildIntentService(SocialPostService.class, post).create().handleIntent();
    }
}
