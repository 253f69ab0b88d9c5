package lorlatro.com.roastproject;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.analytics.g;

import java.io.PrintWriter;
import java.io.StringWriter;

import lorlatro.com.roastproject.service.CrashReportService;
import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.ImageDisplayHelper;
import lorlatro.com.roastproject.util.UserSession;

/**
 * The application (manifest android:name). onCreate sets up what the static helpers need before
 * any screen is created: the app context, the session and state stores, the image loader, and a
 * crash handler that hands the stack trace to CrashReportService.
 */
public class RoastApplication extends Application {

    /**
     * Set by BaseActivity: true while a screen of the app is showing.
     */
    public static boolean activityVisible;

    private g tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.setAppContext(this);
        UserSession.init();
        AppConfig.deviceToken = UserSession.getDeviceToken();
        PreferenceStore.init(this);
        ImageDisplayHelper.init(this);

        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                try {
                    StringWriter log = new StringWriter();
                    throwable.printStackTrace(new PrintWriter(log));
                    Intent intent = new Intent(RoastApplication.this, CrashReportService.class);
                    intent.putExtra("Log", log.toString());
                    startService(intent);
                } catch (Exception e) {
                    Log.e("RoastApplication", "crash report not started", e);
                }
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, throwable);
                }
            }
        });
    }

    /**
     * The analytics tracker, made on first use; callers skip tracking when it is null.
     */
    public synchronized g getTracker() {
        if (tracker == null) {
            tracker = new g();
        }
        return tracker;
    }
}
