package lorlatro.com.roastproject;

import android.os.Looper;

import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import roastserver.RoastServer;

/**
 * Test helper: the backend replacement on a free port (it points the app at itself through the
 * roast.server.url setting), and a wait that runs the main looper until the app's callbacks
 * have arrived.
 */
public final class Backend {

    private Backend() {
    }

    public static String start() throws Exception {
        return RoastServer.start(0);
    }

    public static void stop() {
        RoastServer.stop();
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
}
