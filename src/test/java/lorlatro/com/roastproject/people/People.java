package lorlatro.com.roastproject.people;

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

import java.util.ArrayList;

import lorlatro.com.roastproject.Backend;
import lorlatro.com.roastproject.PreferenceStore;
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
 * Shared steps of the people tests: a fresh session, accounts made with the app's own requests,
 * signing in from the launcher, and finding rows and texts on screen.
 */
final class People {

    private People() {
    }

    static void start() throws Exception {
        Backend.start();
        // The session is static and outlives the previous test's application: start signed out.
        UserSession.clearUserData(RuntimeEnvironment.getApplication());
        UserSession.clearLoginData();
    }

    /** An account made on the server with the app's own requests (category 1 followed); its id. */
    static String account(String userName) throws Exception {
        EmailRegistrationRequest register = new EmailRegistrationRequest(userName + "@example.com",
                "Name " + userName, userName, "secret12", "", "", "", "");
        send(register);
        String id = register.getRegisteredUser().id;
        ArrayList<String> categories = new ArrayList<>();
        categories.add("1");
        send(new FollowCategoriesRequest(id, categories));
        return id;
    }

    /**
     * Signs in from the launcher with email and password; the home screen it opens. What the other
     * accounts' requests left in this device's follow store is dropped first (a fresh install).
     */
    static HomeActivity signIn(String userName) throws Exception {
        PreferenceStore.clear();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.txtSignIn).performClick();
        start.findViewById(R.id.signin_login_email).performClick();
        LoginActivity login = next(start, LoginActivity.class);
        ((EditText) login.findViewById(R.id.edMail)).setText(userName + "@example.com");
        ((EditText) login.findViewById(R.id.edPass)).setText("secret12");
        login.findViewById(R.id.vLogin).performClick();
        return await(login, HomeActivity.class);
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

    /** The next screen the activity started (past permission requests), or null. */
    static Intent started(Activity from) {
        Intent intent;
        do {
            intent = Shadows.shadowOf(from).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Builds the screen the activity started, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = started(from);
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the server's reply to start a screen, then builds it. */
    static <T extends Activity> T await(final Activity from, Class<T> type) throws Exception {
        final Intent[] intent = new Intent[1];
        Backend.await(() -> (intent[0] = started(from)) != null);
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent[0]);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lays the list out and returns its row views in adapter order. */
    static ArrayList<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 4000);
        ArrayList<View> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            rows.add(holder == null ? null : holder.itemView);
        }
        return rows;
    }

    /** The first row that shows the text. */
    static View row(RecyclerView list, String text) {
        for (View row : rows(list)) {
            if (row != null && hasText(row, text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    static boolean hasText(View view, String text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView
                && text.contentEquals(((TextView) view).getText())) {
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

    /** Taps the drawer row with that title. */
    static void drawer(HomeActivity home, String title) {
        row((RecyclerView) home.findViewById(R.id.nav_list), title).performClick();
    }
}
