package lorlatro.com.roastproject;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import lorlatro.com.roastproject.activity.HomeActivity;
import lorlatro.com.roastproject.activity.LoginActivity;
import lorlatro.com.roastproject.activity.StartActivity;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.AddRoastRequest;
import lorlatro.com.roastproject.network.request.ApiRequest;
import lorlatro.com.roastproject.network.request.EmailRegistrationRequest;
import lorlatro.com.roastproject.network.request.FollowCategoriesRequest;
import lorlatro.com.roastproject.util.UserSession;
import roastserver.RoastServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Test helper: the backend replacement on a free port (it points the app at itself through the
 * roast.server.url setting), a wait that runs the main looper until the app's callbacks have
 * arrived, and the steps the job tests share (accounts made with the app's own requests, signing
 * in from the launcher, following screens, dialogs and lists).
 */
public final class Backend {

    private Backend() {
    }

    /**
     * Starts the server and a fresh install: the session, the store and the per-item states are
     * static and outlive the previous test's application, so they are emptied; the sign-in
     * stand-ins are off.
     */
    public static String start() throws Exception {
        String url = RoastServer.start(0);
        UserSession.clearUserData(RuntimeEnvironment.getApplication());
        UserSession.clearLoginData();
        AppDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).clearAllTables();
        PreferenceStore.clear();
        System.clearProperty("roast.test.signin");
        return url;
    }

    public static void stop() {
        RoastServer.stop();
    }

    /** Runs each test between start() and finish(): {@code @Rule public final TestRule backend = Backend.rule();} */
    public static TestRule rule() {
        return new ExternalResource() {
            @Override
            protected void before() throws Exception {
                start();
            }

            @Override
            protected void after() {
                finish();
            }
        };
    }

    /** Ends a test: closes the dialogs left open (DialogUtils shows one at a time, statically), stops the server. */
    public static void finish() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        stop();
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds; returns whether it held.
     */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends as the screens do (the reply arrives on the main thread); throws the error the callback got. */
    public static void send(ApiRequest request) throws Exception {
        final Exception[] result = new Exception[1];
        final boolean[] done = new boolean[1];
        ApiClient.getInstance(RuntimeEnvironment.getApplication()).execute(request, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onResponse(Exception error) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                result[0] = error;
                done[0] = true;
            }
        });
        assertTrue(Backend.await(() -> done[0]));
        if (result[0] != null) {
            throw result[0];
        }
    }

    /** An account (password secret12) made with the app's own requests, following category 1; its id. */
    public static String account(String email, String userName) throws Exception {
        return account(email, userName, "", "1");
    }

    /** An account (password secret12) made with the app's own requests, following the categories; its id. */
    public static String account(String email, String userName, String phone, String... categories) throws Exception {
        EmailRegistrationRequest register = new EmailRegistrationRequest(email, "Name " + userName, userName,
                "secret12", "", phone, "", "");
        send(register);
        String id = register.getRegisteredUser().id;
        if (categories.length > 0) {
            send(new FollowCategoriesRequest(id, list(categories)));
        }
        return id;
    }

    /** A roast posted as WriteRoastActivity posts it; the server's roast id. */
    public static String roast(String userId, String text, String category, String... tags) throws Exception {
        AddRoastRequest request = new AddRoastRequest(userId, text, list(tags), new ArrayList<String>(), category, "");
        send(request);
        return request.getRoast().id;
    }

    /** The launcher's sign-in screen, then email login. */
    public static LoginActivity loginScreen() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        click(start, R.id.txtSignIn);
        click(start, R.id.signin_login_email);
        return next(start, LoginActivity.class);
    }

    /** Signs in through the app from its start (password secret12); the home screen it opens. */
    public static ActivityController<HomeActivity> signIn(String email) throws Exception {
        LoginActivity login = loginScreen();
        type(login, R.id.edMail, email);
        type(login, R.id.edPass, "secret12");
        click(login, R.id.vLogin);
        return screen(awaitStarted(login), login, HomeActivity.class);
    }

    /** Taps the drawer row with the given title. */
    public static void drawer(HomeActivity home, String title) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.nav_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            View row = row(list, i);
            if (row != null && hasText(row, title)) {
                row.performClick();
                return;
            }
        }
        fail("no drawer row " + title);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A real 40x30 PNG in the app's cache folder, as a picker hands one over (native graphics mode). */
    public static File picture(Activity activity, String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffcc3366);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Checks that the server serves, at url, the picture() compressed by the app: a 40x30 JPEG. */
    public static void assertCompressedPicture(String url) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = new URL(url).openStream()) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        assertEquals("image/jpeg", bounds.outMimeType);
        assertEquals(40, bounds.outWidth);
        assertEquals(30, bounds.outHeight);
    }

    /** The next screen the activity started, past the permission requests. */
    public static Intent started(Activity from) {
        Intent intent;
        do {
            intent = Shadows.shadowOf(from).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Waits for the server's reply to start the next screen. */
    public static Intent awaitStarted(final Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        Backend.await(() -> (started[0] = started(from)) != null);
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), started[0]);
        return started[0];
    }

    /** Builds the screen the activity started last, checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return screen(started(from), from, type).get();
    }

    /** Waits for the server's reply to start the next screen, then builds it, checking its class. */
    public static <T extends Activity> T awaitNext(Activity from, Class<T> type) throws Exception {
        return screen(awaitStarted(from), from, type).get();
    }

    private static <T extends Activity> ActivityController<T> screen(Intent intent, Activity from, Class<T> type) {
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The service of that class the app started last (the started services are taken off the queue). */
    public static Intent startedService(Class<? extends Service> type) {
        idle();
        Intent found = null;
        for (Intent started; (started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(type.getName())) {
                found = started;
            }
        }
        return found;
    }

    /** The text of the message dialog the app shows once the server's reply arrived. */
    public static String awaitMessage() throws Exception {
        Backend.await(() -> isMessage(ShadowDialog.getLatestDialog()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no message shown", isMessage(dialog));
        return String.valueOf(Shadows.shadowOf((AlertDialog) dialog).getMessage());
    }

    private static boolean isMessage(Dialog d) {
        return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
    }

    public static void okMessage() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** An app on the device that takes shared text. */
    public static void installTextApp(String packageName, String label, String affinity) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = packageName + ".Share";
        info.activityInfo.packageName = packageName;
        info.activityInfo.taskAffinity = affinity;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.nonLocalizedLabel = label;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    /** The list of the given fragment, wherever in Home's pages it sits. */
    public static RecyclerView list(HomeActivity home, Class<? extends Fragment> type) {
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return (RecyclerView) page.getView().findViewById(R.id.recyclerView);
            }
            for (Fragment tab : page.getChildFragmentManager().getFragments()) {
                if (type.isInstance(tab)) {
                    return (RecyclerView) tab.getView().findViewById(R.id.recyclerView);
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    public static ArrayList<String> list(String... values) {
        return new ArrayList<>(Arrays.asList(values));
    }

    /** The row at that position, laid out (null while not bound). */
    public static View row(RecyclerView list, int position) {
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    public static boolean shows(RecyclerView list, int position, String text) {
        View row = row(list, position);
        return row != null && hasText(row, text);
    }

    /** The position of the first row that shows the text, or -1. */
    public static int position(RecyclerView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            if (shows(list, i, text)) {
                return i;
            }
        }
        return -1;
    }

    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 1600);
    }

    /** Whether a visible text view in the view shows the text (trimmed). */
    public static boolean hasText(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && text.contentEquals(((TextView) view).getText().toString().trim())) {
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
}
