/*
 * Sends a global broadcast with the display-message action and the text in the message extra, so
 * any receiver registered for that action can show GCM status.
 */
package lorlatro.com.roastproject.gcm;

import android.content.Context;
import android.content.Intent;

public final class GcmBroadcaster {

    static final String DISPLAY_MESSAGE_ACTION = "lorlatro.com.roastproject.DISPLAY_MESSAGE";
    static final String EXTRA_MESSAGE = "message";

    static void sendDisplayMessage(Context ctx, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        ctx.sendBroadcast(intent);
    }
}
