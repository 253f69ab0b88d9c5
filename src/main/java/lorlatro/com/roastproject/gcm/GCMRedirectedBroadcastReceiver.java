/*
 * Makes the GCM library deliver its intents to GCMIntentService in this subpackage, rather than
 * the library's default service name.
 */
package lorlatro.com.roastproject.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMRedirectedBroadcastReceiver extends GCMBroadcastReceiver {

    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        return GCMIntentService.class.getCanonicalName();
    }
}
