/*
 * Drives the app's GCM path without a real push service. The test sends a broadcast with the
 * library's action, and runGcmService finds the GCMIntentService that the app's receiver started
 * and runs it on the test thread. The first test signs in and checks that the registration id
 * reaches four places: the server, the library's state, the session and the config. The second
 * builds push payloads, each value passed through AppUtils.encodeIfEnabled, and checks the shown
 * notification's text and tap target. It then switches likes off in the push settings and checks
 * that only likes stop appearing.
 */
package lorlatro.com.roastproject.background;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.google.android.gcm.GCMRegistrar;

import java.util.List;

import lorlatro.com.roastproject.Backend;
import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.activity.HomeActivity;
import lorlatro.com.roastproject.activity.PushNotificationActivity;
import lorlatro.com.roastproject.activity.RoastByIdActivity;
import lorlatro.com.roastproject.fragment.VideoFragment;
import lorlatro.com.roastproject.gcm.GCMIntentService;
import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.UserSession;
import roastserver.RoastServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Push: the device token goes to the server after login; a push shows a notification unless the
 * push settings turn that kind off, and tapping it opens its target.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The Robolectric application, used to send broadcasts, read GCM state, look up the
     * notification manager and inspect started services.
     */
    private Application app;

    @Rule
    public final TestRule backend = Backend.rule();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void deviceTokenReachesServerAfterLoginAndRequestsCarryIt() throws Exception {
        // The returned server-side user id is used below to read the device tokens the server
        // stored for this account.
        String id = Backend.account("pia@example.com", "pia");
        Backend.signIn("pia@example.com");
        // Home asked GCM for an id; the library's REGISTRATION broadcast reaches the app's receiver.
        runGcmService("com.google.android.c2dm.intent.REGISTRATION");

        String token = GCMRegistrar.getRegistrationId(app);
        // A non-empty id shows the REGISTRATION intent was handled. The following lines require
        // that same value in four places: the server's tokens for this user, the library's
        // registered-on-server flag, the session and AppConfig.
        assertFalse(token.isEmpty());
        assertTrue(RoastServer.getStore().deviceTokens(id).contains(token));
        assertTrue(GCMRegistrar.isRegisteredOnServer(app));
        assertEquals(token, UserSession.getDeviceToken());
        assertEquals(token, AppConfig.deviceToken);
    }

    @Test
    public void pushShowsNotificationUnlessTurnedOffAndTapOpensTarget() throws Exception {
        Backend.account("pia@example.com", "pia");
        HomeActivity home = Backend.signIn("pia@example.com").get();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // like() yields type 1 and category 1. The single notification's text joins the actor's
        // name and the roast text with a newline, and its tap target is RoastByIdActivity carrying
        // the roast id r42.
        push(like());
        List<Notification> shown = Shadows.shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Ava liked your Roast \nToast is burnt",
                String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
        // getSavedIntent returns the intent wrapped in the notification's PendingIntent, so the
        // tap target is checked without firing it.
        Intent target = Shadows.shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(RoastByIdActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("r42", target.getStringExtra("roast_id"));

        // Settings: likes off.
        manager.cancelAll();
        // Opens Notification Settings from home's drawer and presses the off button inside the
        // like group only.
        Backend.drawer(home, "Notification Settings");
        PushNotificationActivity settings = Backend.next(home, PushNotificationActivity.class);
        settings.findViewById(R.id.likeGroup).findViewById(R.id.outerOff).performClick();
        // The same like push now produces no notification. cancelAll above keeps the earlier like
        // notification out of this count.
        push(like());
        assertEquals(0, Shadows.shadowOf(manager).getAllNotifications().size());

        // Other kinds still show; a new-video push opens home on the videos tab.
        push(payload("12", "4").put("video_name", AppUtils.encodeIfEnabled("Weekly Roast")));
        shown = Shadows.shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Weekly Roast Video Added",
                String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
        target = Shadows.shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), target.getComponent().getClassName());
        // Starting HomeActivity with the notification's own intent shows that its extras select
        // the videos tab, checked through the fragment placed in home_container.
        HomeActivity opened = Robolectric.buildActivity(HomeActivity.class, target).setup().get();
        assertTrue(opened.getSupportFragmentManager().findFragmentById(R.id.home_container) instanceof VideoFragment);
    }

    /**
     * Builds the two fields every push here carries, with each value passed through
     * AppUtils.encodeIfEnabled like the rest of the payload.
     */
    private JSONObject payload(String type, String category) throws Exception {
        return new JSONObject()
                .put("notification_type", AppUtils.encodeIfEnabled(type))
                .put("notification_category", AppUtils.encodeIfEnabled(category));
    }

    /**
     * A like push from Ava on roast r42. The notification text asserted above is built from
     * actor_name and roast_content, and the tap target's extra comes from roast_id.
     */
    private JSONObject like() throws Exception {
        return payload("1", "1")
                .put("actor_name", AppUtils.encodeIfEnabled("Ava"))
                .put("roast_id", AppUtils.encodeIfEnabled("r42"))
                .put("roast_content", AppUtils.encodeIfEnabled("Toast is burnt"));
    }

    /** A push as GCM delivers it: the RECEIVE broadcast with the JSON in "message". */
    private void push(JSONObject message) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // Restricts the broadcast to this app's own receivers.
        intent.setPackage(app.getPackageName());
        intent.putExtra("message", message.toString());
        app.sendBroadcast(intent);
        // After the broadcast, this looks for the service that the receiver started for this
        // RECEIVE action and runs it.
        runGcmService(intent.getAction());
    }

    /** Runs the GCM intent service with the intent (of that action) the app's GCM receiver started it with. */
    private void runGcmService(String action) {
        // Lets pending work, such as the broadcast delivery, run before the started services are
        // inspected.
        Backend.idle();
        Intent started;
        // getNextStartedService consumes the queue, so services started for other components or
        // actions are skipped and dropped along the way.
        while ((started = Shadows.shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(GCMIntentService.class.getName())
                    && action.equals(started.getAction())) {
                // Only the first matching intent is run; any services started after it stay
                // queued.
                Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent().destroy();
                return;
            }
        }
        // Reached when the queue empties without a GCMIntentService intent of the given action.
        throw new AssertionError("the GCM receiver started no service");
    }
}
