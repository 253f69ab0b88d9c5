package lorlatro.com.roastproject.auth;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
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
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.callbacks.ServiceException;
import lorlatro.com.roastproject.network.request.AddRoastRequest;
import lorlatro.com.roastproject.network.request.ApiRequest;
import lorlatro.com.roastproject.network.request.EmailRegistrationRequest;
import lorlatro.com.roastproject.network.request.FollowCategoriesRequest;
import lorlatro.com.roastproject.network.request.LoginRequest;
import lorlatro.com.roastproject.network.request.MyNotificationRequest;
import lorlatro.com.roastproject.network.request.SocialRegistrationRequest;
import lorlatro.com.roastproject.network.request.UserProfileRequest;
import lorlatro.com.roastproject.util.UserSession;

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

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // The session is static and outlives the previous test's application: start signed out.
        UserSession.clearUserData(RuntimeEnvironment.getApplication());
        UserSession.clearLoginData();
    }

    @After
    public void tearDown() {
        // The app shows one message at a time (DialogUtils keeps it statically): close them all.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        System.clearProperty("roast.test.signin");
        Backend.stop();
    }

    // ---- the jobs ----

    @Test
    public void firstRunNeedsThreeCategoriesBeforeSignUpAndBackReturnsToSplash() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertVisible(start, R.id.rel_splash_screen);
        click(start, R.id.btnGetStarted);
        assertVisible(start, R.id.rel_category_screen);
        List<TextView> chips = chips(start);
        assertTrue(chips.size() >= 3);
        chips.get(0).performClick();
        chips.get(1).performClick();
        assertEquals(View.GONE, start.findViewById(R.id.lin_category_button).getVisibility());
        chips.get(2).performClick();
        assertVisible(start, R.id.lin_category_button);
        assertEquals(3, UserSession.getCategories().size());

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
        registerOnServer("lena@example.com", "lena", "secret12", true);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        click(start, R.id.txtSignIn);
        click(start, R.id.signin_login_email);
        LoginActivity login = next(start, LoginActivity.class);

        type(login, R.id.edMail, "lena@example.com");
        type(login, R.id.edPass, "wrongpass");
        click(login, R.id.vLogin);
        assertEquals("Invalid email or password", awaitMessage());
        assertNull(UserSession.getAuthToken());
        okMessage();

        type(login, R.id.edPass, "secret12");
        click(login, R.id.vLogin);
        Intent home = awaitStarted(login);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("lena@example.com", UserSession.getCurrentUser().email);
        Robolectric.buildActivity(HomeActivity.class, home).setup();

        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), started(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void signUpWithEmailFollowsThePickedCategories() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        pickThreeCategories(start);
        click(start, R.id.category_login_email);
        assertEquals(CreateAccountActivity.class.getName(), started(start).getComponent().getClassName());

        SignupLoginActivity signup = Robolectric.buildActivity(SignupLoginActivity.class).setup().get();
        TextView terms = (TextView) signup.findViewById(R.id.txPriv);
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(terms);
        next(signup, TermsActivity.class);
        links[1].onClick(terms);
        next(signup, PrivacyActivity.class);
        type(signup, R.id.edMail, "mia@example");
        click(signup, R.id.vNext);
        assertNull(started(signup));
        type(signup, R.id.edMail, "mia@example.com");
        click(signup, R.id.vNext);
        CreateAccountActivity create = next(signup, CreateAccountActivity.class);
        assertEquals("mia@example.com", ((EditText) create.findViewById(R.id.edEmail)).getText().toString());

        type(create, R.id.edName, "Mia");
        type(create, R.id.edUser, "mia");
        type(create, R.id.edPass, "secret12");
        click(create, R.id.vCreate);
        Intent home = awaitStarted(create);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("mia", UserSession.getCurrentUser().userName);

        LoginRequest login = new LoginRequest("mia@example.com", "secret12");
        send(login);
        assertEquals(UserSession.getUserId(), login.getUser().id);
        assertTrue("categories followed", login.isProfileSelectionDone());
    }

    @Test
    public void facebookSignUpAsksUsernameAndPhoneThenAnExistingUserGoesStraightHome() throws Exception {
        System.setProperty("roast.test.signin", "true");
        // A Facebook friend of the test identity who is already on the app.
        SocialRegistrationRequest friend = new SocialRegistrationRequest("friend@example.com", "Friend", "friend",
                "", "", "", "", "", "", "100000000000004", "1", "");
        send(friend);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        pickThreeCategories(start);
        click(start, R.id.fbSignUp);
        Intent intent = awaitStarted(start);
        assertEquals(AfterLoginActivity.class.getName(), intent.getComponent().getClassName());
        AfterLoginActivity after = Robolectric.buildActivity(AfterLoginActivity.class, intent).setup().get();
        type(after, R.id.edUser_otp, "fbtester");
        type(after, R.id.edPhone_otp, "9876543210");
        click(after, R.id.next_otp);
        Intent home = awaitStarted(after);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        String id = UserSession.getUserId();
        UserProfileRequest profile = new UserProfileRequest(id, id);
        send(profile);
        assertEquals("fbtester", profile.getProfile().userName);
        assertEquals("9876543210", profile.getProfile().contact);
        MyNotificationRequest notes = new MyNotificationRequest(friend.getRegisteredUser().id);
        send(notes);
        assertEquals("the friend hears of the sign-up", 1, notes.getNotifications().size());
        assertEquals(id, notes.getNotifications().get(0).userId);
        SocialRegistrationRequest again = new SocialRegistrationRequest("test.user@example.com", "Test", "Test",
                "", "", "", "", "", "", "100000000000001", "1", "");
        send(again);
        assertEquals(id, again.getRegisteredUser().id);
        assertTrue("categories followed", again.isProfileSelectionDone());

        // A new install: the same Facebook identity signs in from the sign-in screen.
        UserSession.clearUserData(RuntimeEnvironment.getApplication());
        UserSession.clearLoginData();
        StartActivity restart = Robolectric.buildActivity(StartActivity.class).setup().get();
        click(restart, R.id.txtSignIn);
        click(restart, R.id.fbSignIn);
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
        assertTrue(Backend.await(() -> "Please Sign up before Login".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(started(start));
        assertFalse(start.isFinishing());

        // The sign-up screen is not held back by the launcher's sign-in state.
        SignupLoginActivity signup = Robolectric.buildActivity(SignupLoginActivity.class).setup().get();
        click(signup, R.id.btnTwitter);
        Intent intent = awaitStarted(signup);
        assertEquals(AfterLoginActivity.class.getName(), intent.getComponent().getClassName());
        String twitterUser = ((UserProfile) intent.getSerializableExtra("user")).id;

        StartActivity google = Robolectric.buildActivity(StartActivity.class).setup().get();
        pickThreeCategories(google);
        click(google, R.id.googleSignUp);
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(google).getLastRequestedPermission();
        assertEquals(Manifest.permission.GET_ACCOUNTS, asked.requestedPermissions[0]);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        google.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        intent = awaitStarted(google);
        assertEquals(AfterLoginActivity.class.getName(), intent.getComponent().getClassName());
        UserProfile googleUser = (UserProfile) intent.getSerializableExtra("user");
        assertEquals("test.user@example.com", googleUser.email);
        assertNotEquals("a user of its own", twitterUser, googleUser.id);
    }

    @Test
    public void accountWithoutUsernameChoosesOneThenFollowsSuggestedAccounts() throws Exception {
        registerOnServer("ann@example.com", "ann", "secret12", true);
        registerOnServer("bob@example.com", "bob", "secret12", true);
        String id = registerOnServer("new@example.com", "", "secret12", false);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        click(start, R.id.txtSignIn);
        click(start, R.id.signin_login_email);
        LoginActivity login = next(start, LoginActivity.class);
        type(login, R.id.edMail, "new@example.com");
        type(login, R.id.edPass, "secret12");
        click(login, R.id.vLogin);
        Intent intent = awaitStarted(login);
        assertEquals(UpdateUsernameActivity.class.getName(), intent.getComponent().getClassName());
        UpdateUsernameActivity username = Robolectric.buildActivity(UpdateUsernameActivity.class, intent).setup().get();
        type(username, R.id.edMail, "newbie");
        click(username, R.id.vNext);
        intent = awaitStarted(username);
        assertEquals(InterestActivity.class.getName(), intent.getComponent().getClassName());

        InterestActivity interests = Robolectric.buildActivity(InterestActivity.class, intent).setup().get();
        final GridView grid = (GridView) interests.findViewById(R.id.grid_view);
        assertTrue(Backend.await(() -> grid.getAdapter() != null));
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        click(interests, R.id.tvProceed);
        assertNull(started(interests));
        grid.performItemClick(null, 1, 1);
        click(interests, R.id.tvProceed);
        assertEquals(HomeActivity.class.getName(), awaitStarted(interests).getComponent().getClassName());

        UserProfileRequest profile = new UserProfileRequest(id, id);
        send(profile);
        assertEquals("newbie", profile.getProfile().userName);
        assertEquals(2, profile.getProfile().followingCount);
        LoginRequest again = new LoginRequest("new@example.com", "secret12");
        send(again);
        assertTrue("set up: the next login goes Home", again.isProfileSelectionDone());
    }

    @Test
    public void recoverPasswordShowsTheServersAnswer() throws Exception {
        registerOnServer("rita@example.com", "rita", "secret12", true);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        click(start, R.id.txtSignIn);
        click(start, R.id.signin_login_email);
        LoginActivity login = next(start, LoginActivity.class);
        click(login, R.id.txForgot);
        RecoverActivity recover = next(login, RecoverActivity.class);

        type(recover, R.id.edMail, "nobody@example.com");
        Shadows.shadowOf(recover).clickMenuItem(R.id.action_done);
        assertEquals("No account uses this email", awaitMessage());
        okMessage();
        assertFalse(recover.isFinishing());

        type(recover, R.id.edMail, "rita@example.com");
        Shadows.shadowOf(recover).clickMenuItem(R.id.action_done);
        assertEquals("Email with steps to recover your password has been sent", awaitMessage());
        okMessage();
        assertTrue(recover.isFinishing());
    }

    @Test
    public void changePasswordFromTheDrawer() throws Exception {
        registerOnServer("carl@example.com", "carl", "secret12", true);
        HomeActivity home = logIn("carl@example.com", "secret12");
        clickDrawerItem(home, "Change Password");
        PasswordActivity password = next(home, PasswordActivity.class);

        type(password, R.id.edPass, "guessed1");
        type(password, R.id.edNew, "newpass12");
        type(password, R.id.edRetype, "newpass12");
        click(password, R.id.vChangePassword);
        assertEquals("The old password is wrong", awaitMessage());
        okMessage();

        type(password, R.id.edPass, "secret12");
        click(password, R.id.vChangePassword);
        assertEquals("Password changed successfully.", awaitMessage());
        okMessage();
        assertTrue(password.isFinishing());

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
        String other = registerOnServer("ed@example.com", "ed", "secret12", true);
        send(new AddRoastRequest(other, "roasted", new ArrayList<String>(), new ArrayList<String>(), "1", ""));
        registerOnServer("dora@example.com", "dora", "secret12", true);
        HomeActivity home = logIn("dora@example.com", "secret12");
        AppDatabaseHelper database = AppDatabaseHelper.getInstance(home);
        // Home's feed stores the followed category's roast.
        assertTrue(Backend.await(() -> rows(database, "tbl_feed") > 0 && rows(database, "tbl_explore") > 0));
        // The user reads a moment before logging out (the pages' follow-up loads land meanwhile).
        final long settle = System.currentTimeMillis() + 2000;
        Backend.await(() -> System.currentTimeMillis() > settle);
        clickDrawerItem(home, "Logout");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        Intent intent = awaitStarted(home);
        assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertNull(UserSession.getAuthToken());
        assertNull(UserSession.getCurrentUser());
        assertEquals(0, rows(database, "tbl_feed"));
        StartActivity start = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        assertVisible(start, R.id.rel_splash_screen);
    }

    // ---- helpers ----

    /** Signs in through the app from its start: sign-in screen, email login, Home. */
    static HomeActivity logIn(String email, String password) throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        click(start, R.id.txtSignIn);
        click(start, R.id.signin_login_email);
        LoginActivity login = next(start, LoginActivity.class);
        type(login, R.id.edMail, email);
        type(login, R.id.edPass, password);
        click(login, R.id.vLogin);
        Intent home = awaitStarted(login);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    static int rows(AppDatabaseHelper database, String table) {
        Cursor cursor = database.getReadableDatabase().rawQuery("select count(*) from " + table, null);
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    /** Taps the drawer row with the given title. */
    static void clickDrawerItem(HomeActivity home, String title) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.nav_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 800, 1600);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && hasText(holder.itemView, title)) {
                holder.itemView.performClick();
                return;
            }
        }
        fail("no drawer row " + title);
    }

    static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** An account made on the server with the app's own request, optionally with categories followed. */
    static String registerOnServer(String email, String userName, String password, boolean withCategories) throws Exception {
        EmailRegistrationRequest register = new EmailRegistrationRequest(email, "Name " + userName, userName, password, "", "", "", "");
        send(register);
        String id = register.getRegisteredUser().id;
        if (withCategories) {
            ArrayList<String> categories = new ArrayList<>();
            categories.add("1");
            send(new FollowCategoriesRequest(id, categories));
        }
        return id;
    }

    static void send(ApiRequest request) throws Exception {
        final Exception[] result = new Exception[1];
        final boolean[] done = new boolean[1];
        ApiClient.getInstance(RuntimeEnvironment.getApplication()).execute(request, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onResponse(Exception error) {
                result[0] = error;
                done[0] = true;
            }
        });
        assertTrue(Backend.await(() -> done[0]));
        if (result[0] != null) {
            throw result[0];
        }
    }

    /** Get started, then the first three categories of the bundled list. */
    static void pickThreeCategories(StartActivity start) {
        click(start, R.id.btnGetStarted);
        for (TextView chip : chips(start).subList(0, 3)) {
            chip.performClick();
        }
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void assertVisible(Activity activity, int id) {
        assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
    }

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

    /** Builds the screen the activity started last, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = started(from);
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen the activity started, past the permission requests. */
    static Intent started(Activity from) {
        Intent intent;
        do {
            intent = Shadows.shadowOf(from).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    static Intent awaitStarted(final Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        Backend.await(() -> (started[0] = started(from)) != null);
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), started[0]);
        return started[0];
    }

    /** The text of the message dialog the app shows once the server's reply arrived. */
    static String awaitMessage() throws Exception {
        Backend.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return isMessage(d);
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no message shown", isMessage(dialog));
        return String.valueOf(Shadows.shadowOf((AlertDialog) dialog).getMessage());
    }

    static boolean isMessage(Dialog d) {
        return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
    }

    static void okMessage() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
