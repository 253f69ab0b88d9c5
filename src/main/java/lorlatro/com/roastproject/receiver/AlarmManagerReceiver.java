/*
 * Starts the news sync and then the video sync through AppUtils on every broadcast it receives,
 * whatever the intent's action or extras.
 */
package lorlatro.com.roastproject.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import lorlatro.com.roastproject.util.AppUtils;

public class AlarmManagerReceiver extends BroadcastReceiver {

    private static String TAG="ALARM_RECEIVER";
    public AlarmManagerReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG,"===Starting Service======");
        AppUtils.startNewsSync(context);
        AppUtils.startVideoSync(context);
    }
}
