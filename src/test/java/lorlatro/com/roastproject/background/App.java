package lorlatro.com.roastproject.background;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import lorlatro.com.roastproject.Backend;
import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.activity.HomeActivity;
import lorlatro.com.roastproject.activity.LoginActivity;
import lorlatro.com.roastproject.activity.StartActivity;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.ApiRequest;
import lorlatro.com.roastproject.network.request.EmailRegistrationRequest;
import lorlatro.com.roastproject.network.request.FollowCategoriesRequest;
import lorlatro.com.roastproject.util.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Shared steps of the background tests: a fresh session, an account on the backend replacement,
 * signing in from the launcher, and the drawer of the home screen.
 */
final class App {

    private App() {
    }

    static void start() throws Exception {
        Backend.start();
        // The session is static and outlives the previous test's application: start signed out.
        UserSession.clearUserData(RuntimeEnvironment.getApplication());
        UserSession.clearLoginData();
    }

    /** An account made on the server with the app's own requests (one category followed); its id. */
    static String account(String email, String userName, String phone) throws Exception {
        EmailRegistrationRequest register = new EmailRegistrationRequest(email, "Name " + userName, userName,
                "secret12", "", phone, "", "");
        send(register);
        String id = register.getRegisteredUser().id;
        java.util.ArrayList<String> categories = new java.util.ArrayList<>();
        categories.add("1");
        send(new FollowCategoriesRequest(id, categories));
        return id;
    }

    /** Signs in from the launcher with email and password; the home screen it opens. */
    static HomeActivity signIn(String email) throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.txtSignIn).performClick();
        start.findViewById(R.id.signin_login_email).performClick();
        LoginActivity login = next(start, LoginActivity.class);
        ((EditText) login.findViewById(R.id.edMail)).setText(email);
        ((EditText) login.findViewById(R.id.edPass)).setText("secret12");
        login.findViewById(R.id.vLogin).performClick();
        return awaitNext(login, HomeActivity.class);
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

    /** Waits for the server's reply to start the next screen, then builds it, checking its class. */
    static <T extends Activity> T awaitNext(Activity from, Class<T> type) throws Exception {
        final Intent[] next = new Intent[1];
        Backend.await(() -> (next[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next[0]);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** Builds the screen the activity started last, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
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
