/*
 * Shared base for the app's activities. On create it fetches a tracker object from the
 * application. On each resume it records itself as the current activity, stores the application
 * context, marks the app visible and passes its simple class name to trackScreen. On pause it
 * clears the visibility flag.
 */
package lorlatro.com.roastproject.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.analytics.g;

import lorlatro.com.roastproject.RoastApplication;
import lorlatro.com.roastproject.util.AppUtils;

public class BaseActivity extends AppCompatActivity{

    private final String logTag = ">>>>>BaseActivity";

    g tracker;

    private void trackScreen(String screenName){
        // Nothing is sent when the application returned no tracker.
        if(tracker != null){
            tracker.a(screenName);
            tracker.a(new com.google.android.gms.analytics.d.c_2().a());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        tracker = ((RoastApplication) getApplication()).getTracker();
    }

    @Override
    protected void onPause(){
        super.onPause();
        RoastApplication.activityVisible = false;
    }

    @Override
    protected void onResume(){
        super.onResume();
        AppUtils.setCurrentActivity(this); AppUtils.setAppContext(getApplicationContext());

        RoastApplication.activityVisible = true;
        trackScreen(getClass().getSimpleName());
    }

}
