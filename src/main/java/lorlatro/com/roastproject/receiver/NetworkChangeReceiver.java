package lorlatro.com.roastproject.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lorlatro.com.roastproject.util.AppUtils;

/**
 * Restarts both syncs on every connectivity broadcast; the connection result is read but not used
 * to gate the starts.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isNetworkConnected=AppUtils.isNetworkConnected(context);
        AppUtils.startNewsSync(context);
        AppUtils.startVideoSync(context);
    }
}
