/*
 * Forwards every broadcast it receives to a single Listener callback and ignores the intent; with
 * a null listener the receiver does nothing.
 */
package lorlatro.com.roastproject.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ListenerReceiver extends BroadcastReceiver {

    public interface Listener{
        public void onTriggered();
    }

    private final Listener listener;

    public ListenerReceiver(Listener listener) {
        this.listener = listener;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
       if(listener!=null){
           listener.onTriggered();
       }
    }
}
