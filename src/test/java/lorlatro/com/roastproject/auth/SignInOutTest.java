/*
 * Drives the getting-in and getting-out flows through the real activities under Robolectric, with
 * the Backend rule wrapping each test. Each test builds activities with Robolectric.buildActivity
 * and acts on them through the statically imported Backend helpers, such as type, click, next,
 * awaitNext, awaitStarted, awaitMessage and okMessage. It then checks the visible screen and what
 * UserSession holds. Several tests go on to send request objects straight to the server after the
 * UI flow, which confirms what the server stored and not just what the form accepted. The helpers
 * at the bottom collect StartActivity's category chips and count rows in a local database table.
 */
package lorlatro.com.roastproject.auth;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import lorlatro.com.roastproject.AppDatabaseHelper;
import lorlatro.com.roastproject.Backend;
import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.activity.AfterLoginActivity;
import lorlatro.com.roastproject.activity.CreateAccountActivity;
import lorlatro.com.roastproject.activity.HomeActivity;
import lorlatro.com.roastproject.activity.InterestActivity;
import lorlatro.com.roastproject.activity.LoginActivity;
import lorlatro.com.roastproject.activity.PasswordActivity;
import lorlatro.com.roastproject.activity.PrivacyActivity;
import lorlatro.com.roastproject.activity.RecoverActivity;
import lorlatro.com.roastproject.activity.SignupLoginActivity;
import lorlatro.com.roastproject.activity.StartActivity;
import lorlatro.com.roastproject.activity.TermsActivity;
import lorlatro.com.roastproject.activity.UpdateUsernameActivity;
import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.network.callbacks.ServiceException;
import lorlatro.com.roastproject.network.request.LoginRequest;
import lorlatro.com.roastproject.network.request.MyNotificationRequest;
import lorlatro.com.roastproject.network.request.SocialRegistrationRequest;
import lorlatro.com.roastproject.network.request.UserProfileRequest;
import lorlatro.com.roastproject.util.UserSession;

import static lorlatro.com.roastproject.Backend.account;
import static lorlatro.com.roastproject.Backend.awaitMessage;
import static lorlatro.com.roastproject.Backend.awaitNext;
import static lorlatro.com.roastproject.Backend.awaitStarted;
import static lorlatro.com.roastproject.Backend.click;
import static lorlatro.com.roastproject.Backend.drawer;
import static lorlatro.com.roastproject.Backend.loginScreen;
import static lorlatro.com.roastproject.Backend.next;
import static lorlatro.com.roastproject.Backend.okMessage;
import static lorlatro.com.roastproject.Backend.roast;
import static lorlatro.com.roastproject.Backend.send;
import static lorlatro.com.roastproject.Backend.signIn;
import static lorlatro.com.roastproject.Backend.started;
import static lorlatro.com.roastproject.Backend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Getting in and out, each job from the launcher (StartActivity) against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInOutTest {

    /**
     * The rule from Backend.rule() wraps every test in this class, so whatever it sets up and
     * tears down frames each flow below.
     */
    @Rule
    public final TestRule backend = Backend.rule();

    // ---- the jobs ----

    @Test
    public void firstRunNeedsThreeCategoriesBeforeSignUpAndBackReturnsToSplash() throws Exception {
        // setup() drives the activity through create, start and resume, so the splash layout is
        // already in place when its visibility is checked.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertVisible(start, R.id.rel_splash_screen);
        click(start, R.id.btnGetStarted);
        assertVisible(start, R.id.rel_category_screen);
        // Chips are gathered row by row from linear_category_layout; at least three are needed for
        // the selection threshold checked next.
        List<TextView> chips = chips(start);
        assertTrue(chips.size() >= 3);
        chips.get(0).performClick();
        chips.get(1).performClick();
        // After two picks the continue buttons stay hidden and the third pick reveals them, so the
        // threshold is exactly three.
        assertEquals(View.GONE, start.findViewById(R.id.lin_category_button).getVisibility());
        chips.get(2).performClick();
        assertVisible(start, R.id.lin_category_button);
        // The picks are held in UserSession before any account exists, which is how a later
        // sign-up can follow them.
        assertEquals(3, UserSession.getCategories().size());

        // Back from the category screen returns to the splash instead of finishing the launcher,
        // and the same holds for the sign-in panel below.
        start.onBackPressed();
        assertVisible(start, R.id.rel_splash_screen);
        assertEquals(View.GONE, start.findViewById(R.id.rel_category_screen).getVisibility());
        assertFalse(start.isFinishing());
        click(start, R.id.txtSignIn);
        assertVisible(start, R.id.rel_signin_screen);
        start.onBackPressed();
        assertVisible(start, R.id.rel_splash_screen);
    }

    @Test
    public void logInWithEmailThenStartGoesStraightHome() throws Exception {
        // account() creates a server user; the later successful login with secret12 shows that
        // this is the password it gets.
        account("lena@example.com", "lena");
        LoginActivity login = loginScreen();

        type(login, R.id.edMail, "lena@example.com");
        type(login, R.id.edPass, "wrongpass");
        click(login, R.id.vLogin);
        // A wrong password shows the server's message in a dialog and leaves no auth token;
        // okMessage dismisses it so the next attempt can show its own dialog.
        assertEquals("Invalid email or password", awaitMessage());
        assertNull(UserSession.getAuthToken());
        okMessage();

        type(login, R.id.edPass, "secret12");
        click(login, R.id.vLogin);
        awaitNext(login, HomeActivity.class);
        assertEquals("lena@example.com", UserSession.getCurrentUser().email);

        // A fresh launch with a stored session skips the splash: StartActivity starts HomeActivity
        // and finishes itself.
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), started(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void signUpWithEmailFollowsThePickedCategories() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        pickThreeCategories(start);
        click(start, R.id.category_login_email);
        // With categories picked, email sign-up from the category screen starts
        // CreateAccountActivity directly; SignupLoginActivity's own email path is exercised
        // separately below.
        assertEquals(CreateAccountActivity.class.getName(), started(start).getComponent().getClassName());

        SignupLoginActivity signup = Robolectric.buildActivity(SignupLoginActivity.class).setup().get();
        TextView terms = (TextView) signup.findViewById(R.id.txPriv);
        // The terms text carries two clickable spans: the first opens TermsActivity and the second
        // opens PrivacyActivity.
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(terms);
        next(signup, TermsActivity.class);
        links[1].onClick(terms);
        next(signup, PrivacyActivity.class);
        // "mia@example" is refused: tapping Next starts no activity, while the full address on the
        // next try does.
        type(signup, R.id.edMail, "mia@example");
        click(signup, R.id.vNext);
        assertNull(started(signup));
        type(signup, R.id.edMail, "mia@example.com");
        click(signup, R.id.vNext);
        CreateAccountActivity create = next(signup, CreateAccountActivity.class);
        // The email typed on the sign-up screen carries over into the create-account form.
        assertEquals("mia@example.com", ((EditText) create.findViewById(R.id.edEmail)).getText().toString());

        type(create, R.id.edName, "Mia");
        type(create, R.id.edUser, "mia");
        type(create, R.id.edPass, "secret12");
        click(create, R.id.vCreate);
        // Creating the account completes asynchronously, so the test waits for the started intent
        // instead of reading it at once.
        Intent home = awaitStarted(create);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("mia", UserSession.getCurrentUser().userName);

        // A direct login for the new account checks the server side: it has the same id as the
        // session, and profile selection is flagged done because the picked categories were
        // followed at sign-up.
        LoginRequest login = new LoginRequest("mia@example.com", "secret12");
        send(login);
        assertEquals(UserSession.getUserId(), login.getUser().id);
        assertTrue("categories followed", login.isProfileSelectionDone());
    }

    @Test
    public void facebookSignUpAsksUsernameAndPhoneThenAnExistingUserGoesStraightHome() throws Exception {
        // The property is set before the first activity is built, so it is already present when
        // the social buttons are used below.
        System.setProperty("roast.test.signin", "true");
        // A Facebook friend of the test identity who is already on the app.
        SocialRegistrationRequest friend = new SocialRegistrationRequest("friend@example.com", "Friend", "friend",
                "", "", "", "", "", "", "100000000000004", "1", "");
        // Registering the friend first gives the new Facebook user someone already on the app to
        // be notified.
        send(friend);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        pickThreeCategories(start);
        click(start, R.id.fbSignUp);
        // A first-time Facebook user lands on AfterLoginActivity and must choose a username and
        // phone before reaching Home.
        AfterLoginActivity after = awaitNext(start, AfterLoginActivity.class);
        type(after, R.id.edUser_otp, "fbtester");
        type(after, R.id.edPhone_otp, "9876543210");
        click(after, R.id.next_otp);
        Intent home = awaitStarted(after);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        String id = UserSession.getUserId();
        UserProfileRequest profile = new UserProfileRequest(id, id);
        // Reading the profile back from the server confirms that both the username and the phone
        // were saved.
        send(profile);
        assertEquals("fbtester", profile.getProfile().userName);
        assertEquals("9876543210", profile.getProfile().contact);
        MyNotificationRequest notes = new MyNotificationRequest(friend.getRegisteredUser().id);
        send(notes);
        // Exactly one notification reaches the friend, and it names the new user's id.
        assertEquals("the friend hears of the sign-up", 1, notes.getNotifications().size());
        assertEquals(id, notes.getNotifications().get(0).userId);
        // Registering the same identity again returns the existing user instead of a new one, with
        // the category follow already recorded.
        SocialRegistrationRequest again = new SocialRegistrationRequest("test.user@example.com", "Test", "Test",
                "", "", "", "", "", "", "100000000000001", "1", "");
        send(again);
        assertEquals(id, again.getRegisteredUser().id);
        assertTrue("categories followed", again.isProfileSelectionDone());

        // A new install: the same Facebook identity signs in from the sign-in screen.
        UserSession.clearUserData(RuntimeEnvironment.getApplication());
        // Both user data and login data are cleared, as on a new install, before the launcher is
        // built again.
        UserSession.clearLoginData();
        StartActivity restart = Robolectric.buildActivity(StartActivity.class).setup().get();
        click(restart, R.id.txtSignIn);
        click(restart, R.id.fbSignIn);
        // Signing in with the known identity from the sign-in panel goes straight to Home, with
        // the same user id and an auth token set.
        home = awaitStarted(restart);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(id, UserSession.getUserId());
        assertNotNull(UserSession.getAuthToken());
    }

    @Test
    public void newTwitterUserMustSignUpNotSignInAndGoogleSignUpAsksForAccountPermission() throws Exception {
        System.setProperty("roast.test.signin", "true");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        click(start, R.id.txtSignIn);
        click(start, R.id.twitterSignIn);
        // Signing in with an unknown Twitter identity only shows a toast; no activity starts and
        // the launcher stays open.
        assertTrue(Backend.await(() -> "Please Sign up before Login".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(started(start));
        assertFalse(start.isFinishing());

        // The sign-up screen is not held back by the launcher's sign-in state.
        SignupLoginActivity signup = Robolectric.buildActivity(SignupLoginActivity.class).setup().get();
        click(signup, R.id.btnTwitter);
        Intent intent = awaitStarted(signup);
        assertEquals(AfterLoginActivity.class.getName(), intent.getComponent().getClassName());
        // The user created by Twitter sign-up is kept to compare with the Google user below.
        String twitterUser = ((UserProfile) intent.getSerializableExtra("user")).id;

        StartActivity google = Robolectric.buildActivity(StartActivity.class).setup().get();
        pickThreeCategories(google);
        click(google, R.id.googleSignUp);
        // Google sign-up first requests GET_ACCOUNTS. The test grants it and calls
        // onRequestPermissionsResult by hand, because Robolectric does not deliver that callback
        // on its own.
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(google).getLastRequestedPermission();
        assertEquals(Manifest.permission.GET_ACCOUNTS, asked.requestedPermissions[0]);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        google.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        intent = awaitStarted(google);
        assertEquals(AfterLoginActivity.class.getName(), intent.getComponent().getClassName());
        UserProfile googleUser = (UserProfile) intent.getSerializableExtra("user");
        assertEquals("test.user@example.com", googleUser.email);
        // Each provider yields a separate user id.
        assertNotEquals("a user of its own", twitterUser, googleUser.id);
    }

    @Test
    public void accountWithoutUsernameChoosesOneThenFollowsSuggestedAccounts() throws Exception {
        account("ann@example.com", "ann");
        account("bob@example.com", "bob");
        // This account is created with empty strings for its later fields. A login with it still
        // succeeds, but it opens UpdateUsernameActivity instead of Home.
        String id = account("new@example.com", "", "");
        LoginActivity login = loginScreen();
        type(login, R.id.edMail, "new@example.com");
        type(login, R.id.edPass, "secret12");
        click(login, R.id.vLogin);
        UpdateUsernameActivity username = awaitNext(login, UpdateUsernameActivity.class);
        type(username, R.id.edMail, "newbie");
        click(username, R.id.vNext);
        InterestActivity interests = awaitNext(username, InterestActivity.class);
        final GridView grid = (GridView) interests.findViewById(R.id.grid_view);
        // The suggested accounts load asynchronously, so the test waits for the grid's adapter.
        // Its two items match the other two accounts created above.
        assertTrue(Backend.await(() -> grid.getAdapter() != null));
        assertEquals(2, grid.getAdapter().getCount());
        // With one account picked, Proceed starts nothing; only after a second pick does it
        // continue to Home.
        grid.performItemClick(null, 0, 0);
        click(interests, R.id.tvProceed);
        assertNull(started(interests));
        grid.performItemClick(null, 1, 1);
        click(interests, R.id.tvProceed);
        assertEquals(HomeActivity.class.getName(), awaitStarted(interests).getComponent().getClassName());

        UserProfileRequest profile = new UserProfileRequest(id, id);
        send(profile);
        assertEquals("newbie", profile.getProfile().userName);
        // A followingCount of 2 confirms that both picks became follows on the server.
        assertEquals(2, profile.getProfile().followingCount);
        LoginRequest again = new LoginRequest("new@example.com", "secret12");
        send(again);
        assertTrue("set up: the next login goes Home", again.isProfileSelectionDone());
    }

    @Test
    public void recoverPasswordShowsTheServersAnswer() throws Exception {
        account("rita@example.com", "rita");
        LoginActivity login = loginScreen();
        click(login, R.id.txForgot);
        // The recovery screen's Done is a menu item, so it is clicked through the shadow's
        // clickMenuItem.
        RecoverActivity recover = next(login, RecoverActivity.class);

        type(recover, R.id.edMail, "nobody@example.com");
        Shadows.shadowOf(recover).clickMenuItem(R.id.action_done);
        assertEquals("No account uses this email", awaitMessage());
        okMessage();
        // An unknown email keeps the screen open; a known one shows the sent message and finishes
        // the screen once it is dismissed.
        assertFalse(recover.isFinishing());

        type(recover, R.id.edMail, "rita@example.com");
        Shadows.shadowOf(recover).clickMenuItem(R.id.action_done);
        assertEquals("Email with steps to recover your password has been sent", awaitMessage());
        okMessage();
        assertTrue(recover.isFinishing());
    }

    @Test
    public void changePasswordFromTheDrawer() throws Exception {
        account("carl@example.com", "carl");
        HomeActivity home = signIn("carl@example.com").get();
        drawer(home, "Change Password");
        PasswordActivity password = next(home, PasswordActivity.class);

        type(password, R.id.edPass, "guessed1");
        type(password, R.id.edNew, "newpass12");
        type(password, R.id.edRetype, "newpass12");
        click(password, R.id.vChangePassword);
        // The old password is wrong here. Only edPass is retyped for the retry; the new and
        // repeated fields keep their values.
        assertEquals("The old password is wrong", awaitMessage());
        okMessage();

        type(password, R.id.edPass, "secret12");
        click(password, R.id.vChangePassword);
        assertEquals("Password changed successfully.", awaitMessage());
        okMessage();
        assertTrue(password.isFinishing());

        // Afterwards the new password logs in, and the old one fails with error code 401.
        send(new LoginRequest("carl@example.com", "newpass12"));
        try {
            send(new LoginRequest("carl@example.com", "secret12"));
            fail("the old password still logs in");
        } catch (ServiceException expected) {
            assertEquals("401", expected.getErrorCode());
        }
    }

    @Test
    public void logoutFromTheDrawerClearsSessionAndTables() throws Exception {
        String other = account("ed@example.com", "ed");
        roast(other, "roasted", "1");
        account("dora@example.com", "dora");
        HomeActivity home = signIn("dora@example.com").get();
        // The same helper instance is read again after logout to show that the feed table was
        // emptied.
        AppDatabaseHelper database = AppDatabaseHelper.getInstance(home);
        // Home's feed stores the followed category's roast.
        assertTrue(Backend.await(() -> rows(database, "tbl_feed") > 0 && rows(database, "tbl_explore") > 0));
        // The user reads a moment before logging out (the pages' follow-up loads land meanwhile).
        final long settle = System.currentTimeMillis() + 2000;
        // The result is not asserted; this call only lets two seconds of wall time pass.
        Backend.await(() -> System.currentTimeMillis() > settle);
        drawer(home, "Logout");
        // Logout asks for confirmation in a dialog, and Yes is pressed on the latest one.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        Intent intent = awaitStarted(home);
        assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(home.isFinishing());
        // Logout clears the token and the current user, empties tbl_feed, starts StartActivity and
        // finishes Home.
        assertNull(UserSession.getAuthToken());
        assertNull(UserSession.getCurrentUser());
        assertEquals(0, rows(database, "tbl_feed"));
        // The launcher started with logout's intent shows the splash again, since the session is
        // gone.
        StartActivity start = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        assertVisible(start, R.id.rel_splash_screen);
    }

    // ---- helpers ----

    static int rows(AppDatabaseHelper database, String table) {
        // Counts rows with count(*); the table name is joined into the SQL as given, not bound as
        // an argument. The cursor is closed in finally even if reading fails.
        Cursor cursor = database.getReadableDatabase().rawQuery("select count(*) from " + table, null);
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    /** Get started, then the first three categories of the bundled list. */
    static void pickThreeCategories(StartActivity start) {
        click(start, R.id.btnGetStarted);
        // Picks exactly the first three chips, the minimum that reveals the sign-up buttons;
        // subList throws if fewer than three exist.
        for (TextView chip : chips(start).subList(0, 3)) {
            chip.performClick();
        }
    }

    static void assertVisible(Activity activity, int id) {
        assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
    }

    /**
     * Flattens two levels: each child of linear_category_layout is a row ViewGroup whose children
     * are TextView chips, collected in child order. A child of another type fails its cast.
     */
    static List<TextView> chips(Activity activity) {
        List<TextView> chips = new ArrayList<>();
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.linear_category_layout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                chips.add((TextView) row.getChildAt(j));
            }
        }
        return chips;
    }
}
