/*
 * Checks the background sync chain. A connectivity broadcast starts the news and video sync
 * services only while a network is active. Each service fills AppDatabaseHelper and then stops
 * itself, and the alarm left behind restarts both syncs through AlarmManagerReceiver.
 * drainStartedServices empties Robolectric's started-service queue, so each assertion sees only
 * the services started since the previous drain.
 */
package lorlatro.com.roastproject.background;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.HashSet;
import java.util.Set;

import lorlatro.com.roastproject.AppDatabaseHelper;
import lorlatro.com.roastproject.Backend;
import lorlatro.com.roastproject.receiver.AlarmManagerReceiver;
import lorlatro.com.roastproject.service.NewsSyncService;
import lorlatro.com.roastproject.service.VideoSyncService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Background sync: the connectivity and alarm receivers start the news and video syncs, which
 * fetch the server's news and videos into the local store and then arm the next alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncTest {

    private Application app;

    @Rule
    public final TestRule backend = Backend.rule();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void receiversStartSyncsThatFetchNewsAndVideosIntoTheStore() throws Exception {
        Backend.account("noa@example.com", "noa");
        Backend.signIn("noa@example.com");
        // This clears whatever sign-in started, so the offline check begins from an empty queue.
        drainStartedServices();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be restored after going offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();

        // Offline, a connectivity change starts nothing.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(new HashSet<String>(), drainStartedServices());

        Shadows.shadowOf(connectivity).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(syncs(), drainStartedServices());

        AppDatabaseHelper db = AppDatabaseHelper.getInstance(app);
        // Each service is run by hand: startCommand delivers one start, and the test waits until
        // the service stops itself.
        final NewsSyncService news = Robolectric.buildService(NewsSyncService.class).create().startCommand(0, 1).get();
        assertTrue(Backend.await(() -> Shadows.shadowOf(news).isStoppedBySelf()));
        final VideoSyncService videos = Robolectric.buildService(VideoSyncService.class).create().startCommand(0, 1).get();
        assertTrue(Backend.await(() -> Shadows.shadowOf(videos).isStoppedBySelf()));
        // The seed's 4 news and 3 videos, each once.
        assertEquals(4, db.countUnreadNews());
        assertEquals(3, db.countReadyVideos());

        // The stop armed the alarm; when it fires, its receiver starts both syncs again.
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The next scheduled alarm's PendingIntent targets AlarmManagerReceiver, and send() fires
        // it as the alarm would.
        ShadowAlarmManager.ScheduledAlarm alarm = Shadows.shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        Intent fired = Shadows.shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmManagerReceiver.class.getName(), fired.getComponent().getClassName());
        alarm.operation.send();
        assertEquals(syncs(), drainStartedServices());
    }

    private static Set<String> syncs() {
        Set<String> names = new HashSet<>();
        names.add(NewsSyncService.class.getName());
        names.add(VideoSyncService.class.getName());
        return names;
    }

    /** The services started since the last call (class names), leaving the queue empty. */
    private Set<String> drainStartedServices() {
        // Backend.idle() runs first, so pending work is done before the queue is read.
        Backend.idle();
        Set<String> names = new HashSet<>();
        Intent started;
        // getNextStartedService removes each intent as it returns it, so the loop ends with the
        // queue empty; repeated starts collapse into one set entry.
        while ((started = Shadows.shadowOf(app).getNextStartedService()) != null) {
            names.add(started.getComponent().getClassName());
        }
        return names;
    }
}
