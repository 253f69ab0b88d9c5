package lorlatro.com.roastproject.reading;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;

import lorlatro.com.roastproject.AppDatabaseHelper;
import lorlatro.com.roastproject.Backend;
import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.activity.HomeActivity;
import lorlatro.com.roastproject.activity.LoginActivity;
import lorlatro.com.roastproject.activity.StartActivity;
import lorlatro.com.roastproject.adapter.RoastFeedAdapter;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.AddRoastRequest;
import lorlatro.com.roastproject.network.request.ApiRequest;
import lorlatro.com.roastproject.network.request.EmailRegistrationRequest;
import lorlatro.com.roastproject.network.request.FollowCategoriesRequest;
import lorlatro.com.roastproject.util.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Shared steps of the reading tests: a fresh session, accounts and roasts made on the backend
 * replacement with the app's own requests, signing in from the launcher, and reading lists.
 */
final class Reading {

    private Reading() {
    }

    static void start() throws Exception {
        Backend.start();
        // The session is static and outlives the previous test's application: start signed out.
        UserSession.clearUserData(RuntimeEnvironment.getApplication());
        UserSession.clearLoginData();
        // The store is a process-wide singleton too: empty it as logging out does.
        AppDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).clearAllTables();
    }

    /** An account made with the app's own requests, following the given categories; its id. */
    static String account(String userName, String... categories) throws Exception {
        EmailRegistrationRequest register = new EmailRegistrationRequest(userName + "@example.com", "Name " + userName,
                userName, "secret12", "", "", "", "");
        send(register);
        String id = register.getRegisteredUser().id;
        if (categories.length > 0) {
            send(new FollowCategoriesRequest(id, new ArrayList<>(Arrays.asList(categories))));
        }
        return id;
    }

    /** A roast posted as WriteRoastActivity posts it; the server's roast id. */
    static String roast(String userId, String text, String category, String... tags) throws Exception {
        AddRoastRequest request = new AddRoastRequest(userId, text, new ArrayList<>(Arrays.asList(tags)),
                new ArrayList<String>(), category, "");
        send(request);
        return request.getRoast().id;
    }

    /** Signs in from the launcher with email and password; the home screen it opens. */
    static HomeActivity signIn(String userName) throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.txtSignIn).performClick();
        start.findViewById(R.id.signin_login_email).performClick();
        LoginActivity login = next(start, LoginActivity.class);
        ((EditText) login.findViewById(R.id.edMail)).setText(userName + "@example.com");
        ((EditText) login.findViewById(R.id.edPass)).setText("secret12");
        login.findViewById(R.id.vLogin).performClick();
        Intent home = awaitStarted(login);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    /** Home opened again, as the launcher opens it for a signed-in user. */
    static HomeActivity home() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        return next(start, HomeActivity.class);
    }

    /** Lays the list out and scrolls to its last row, as a user flinging down. */
    static void scroll(RecyclerView list) {
        layout(list);
        list.scrollBy(0, 100000);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the drawer row with that title. */
    static void drawer(HomeActivity home, String title) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.nav_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 3000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), title)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no drawer row " + title);
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The page fragment HomeActivity shows for a tab (0 news, 1 videos, 2 home). */
    static Fragment page(HomeActivity home, int tab) {
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentByTag("page" + tab);
    }

    /** Lays a list out on a tall screen so its rows are bound. */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The roast texts a feed list holds, top first. */
    static ArrayList<String> texts(RecyclerView list) {
        RoastFeedAdapter adapter = (RoastFeedAdapter) list.getAdapter();
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            texts.add(adapter.getRoastAt(i).text);
        }
        return texts;
    }

    /** The news titles a news list holds, top first. */
    static ArrayList<String> titles(RecyclerView list) {
        RoastFeedAdapter adapter = (RoastFeedAdapter) list.getAdapter();
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            titles.add(adapter.getRoastAt(i).counters.title);
        }
        return titles;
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
}
