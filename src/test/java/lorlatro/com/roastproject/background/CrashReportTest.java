/*
 * Checks crash reporting end to end. An exception thrown on a plain thread starts
 * CrashReportService. The test runs that service by hand with the started intent, then waits until
 * the server's store records a support message and checks its kind, user id and log. Finally it
 * opens the CrashReportActivity the service started and presses Restart, which starts
 * StartActivity and finishes the crash screen.
 */
package lorlatro.com.roastproject.background;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

import lorlatro.com.roastproject.Backend;
import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.activity.CrashReportActivity;
import lorlatro.com.roastproject.activity.StartActivity;
import lorlatro.com.roastproject.service.CrashReportService;
import roastserver.RoastServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Crash report: an uncaught exception starts the report service, which mails the log to the
 * server and opens the crash screen; Restart goes back to the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Rule
    public final TestRule backend = Backend.rule();

    @Test
    public void uncaughtExceptionMailsLogAndOpensCrashScreen() throws Exception {
        String id = Backend.account("kai@example.com", "kai");
        Backend.signIn("kai@example.com");
        // A separate thread leaves the exception uncaught there while the test thread carries on;
        // join waits until that thread has ended.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("feed exploded");
        });
        crashing.start();
        crashing.join();

        Intent report = Backend.startedService(CrashReportService.class);
        assertNotNull("no crash report started", report);
        // handleIntent runs the service's work synchronously on the test thread with the intent
        // that was started.
        CrashReportService service = Robolectric.buildIntentService(CrashReportService.class, report)
                .create().handleIntent().get();
        assertTrue(Backend.await(() -> !RoastServer.getStore().supportMessages().isEmpty()));
        List<String[]> mails = RoastServer.getStore().supportMessages();
        // Each support message is an array holding the kind, the user id and the log, which
        // includes the exception's class and message.
        assertEquals("SERVICE_MAIL_ON_CRASH", mails.get(0)[0]);
        assertEquals(id, mails.get(0)[1]);
        assertTrue(mails.get(0)[2].contains("IllegalStateException: feed exploded"));

        Intent opened = Shadows.shadowOf(service).getNextStartedActivity();
        assertEquals(CrashReportActivity.class.getName(), opened.getComponent().getClassName());
        CrashReportActivity screen = Robolectric.buildActivity(CrashReportActivity.class, opened).setup().get();
        screen.findViewById(R.id.btnRestart).performClick();
        assertEquals(StartActivity.class.getName(), Backend.started(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
