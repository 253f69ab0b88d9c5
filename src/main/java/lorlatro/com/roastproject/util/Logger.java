/*
 * Every method here has an empty body, so each call takes a tag, message or throwable and writes
 * no log output at all.
 */
package lorlatro.com.roastproject.util;

public class Logger {

    public static void logMessage(String tag) {
    }

    public static void logTagged(String tag, String message) {
    }

    public static void logException(String tag, Throwable e) {
    }

    public static void logThrowable(Throwable ex) {

    }

    public static void logWarning(String tag) {
    }

    public static void logWarningTagged(String tag, String message) {
    }

    public static void logError(String tag, String message) {

    }
}
