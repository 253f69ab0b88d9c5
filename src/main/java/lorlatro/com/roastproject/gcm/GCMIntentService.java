/*
 * Receives the GCM library's callbacks and routes them into the app. Data messages go to
 * PushNotifier.handlePush as the JSON string in the message extra. Registration and unregistration
 * go to GcmTokenManager. Deletions, errors and unregistration are also turned into resource
 * strings and sent out through GcmBroadcaster, so any screen listening for that action can show
 * them. GCMRedirectedBroadcastReceiver is what makes the library hand its intents to this class.
 */
package lorlatro.com.roastproject.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.util.UserSession;

public class GCMIntentService extends GCMBaseIntentService {

    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i("GCMIntentService", "Received deleted messages notification");
        // total is the number of messages the server discarded; it is formatted into the
        // gcm_deleted string.
        String message = getString(R.string.gcm_deleted, total);
        GcmBroadcaster.sendDisplayMessage(context, message);
    }

    @Override
    protected void onMessage(Context context, Intent data) {
        Log.i("GCMIntentService", "Received message");
        // Pushes are dropped while UserSession has no current user, and also when the intent
        // carries no extras at all.
        if (UserSession.getCurrentUser() == null)
            return;
        if (data.getExtras() == null)
            return;
        String dataString = data.getStringExtra("message");
        Log.e("PUSH DATA= ", "" + dataString);
        PushNotifier.handlePush(dataString, context);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.i("GCMIntentService", "Received recoverable error: " + errorId);
        String message = getString(R.string.gcm_recoverable_error,
                errorId);
        GcmBroadcaster.sendDisplayMessage(context, message);
        // The base class result tells the library whether to retry the failed operation.
        return super.onRecoverableError(context, errorId);
    }

    @Override
    public void onError(Context ctx, String errorId) {
        Log.i("GCMIntentService", "Received error: " + errorId);
        String message = getString(R.string.gcm_error, errorId);
        GcmBroadcaster.sendDisplayMessage(ctx, message);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        // The id stored by GCMRegistrar is read only for logging; GcmTokenManager gets the id
        // passed in by this callback.
        String deviceId = GCMRegistrar.getRegistrationId(this);
        Log.i("GCMIntentService", "Device registered: regId = "
                + registrationId);
        Log.i("GCMIntentService", "Device registered: regId 2 = "
                + deviceId);
        GcmTokenManager.register(context, registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i("GCMIntentService", "Device unregistered");
        GcmBroadcaster.sendDisplayMessage(context,
                getString(R.string.gcm_unregistered));
        // GcmTokenManager is asked to unregister only when GCMRegistrar records that this device
        // was registered on the server.
        if (GCMRegistrar.isRegisteredOnServer(context)) {
            GcmTokenManager.unregister(context, registrationId);
        } else {
            Log.i("GCMIntentService", "Ignoring unregister callback");
        }
    }


}
