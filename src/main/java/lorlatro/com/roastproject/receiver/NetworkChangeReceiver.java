package lorlatro.com.roastproject.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lorlatro.com.roastproject.util.AppUtils;

/**
 * Restarts both syncs on a connectivity broadcast when the device is connected.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isNetworkConnected=AppUtils.isNetworkConnected(context);
        if (isNetworkConnected) {
            AppUtils.startNewsSync(context);
            AppUtils.startVideoSync(context);
        }
    }
}
