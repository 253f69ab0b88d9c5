/*
 * Pulls pages of news from the server into the local database while the device is connected and a
 * user is signed in. onStartCommand starts syncNews, which sends a NewsRequest after the latest
 * stored timestamp. From the response callback it inserts each item and calls itself for the next
 * page. Every stop path except the no-user case goes through stopSync, which schedules an alarm
 * and stops the service. A static syncing flag keeps a second run from starting while a request is
 * outstanding.
 */
package lorlatro.com.roastproject.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;

import lorlatro.com.roastproject.AppDatabaseHelper;
import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.NewsRequest;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.UpdateDialogs;
import lorlatro.com.roastproject.util.UserSession;

public class NewsSyncService extends Service {

    private AppDatabaseHelper database;
    /**
     * Static, so every instance shares it. It is set just before the page request is prepared and
     * cleared when a response arrives or when too many news are unseen.
     */
    private static boolean syncing=false;
    private final int maxRecords=20;
    private final int pageSize=15;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        database=AppDatabaseHelper.getInstance(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(">>>>>NEWS_SYNC_SERVICE", "=====<<onStartCommand>>=====");
        if (AppUtils.isNetworkConnected(this)) {
            syncNews();
            // START_STICKY asks the system to recreate the service after it is killed; without a
            // network the service is not recreated, and stopSync has already scheduled an alarm.
            return START_STICKY;
        } else {
            stopSync();
            return START_NOT_STICKY;
        }
    }


    private void stopSync(){
        com.nostra13.universalimageloader.utils.L.d(">>>>>NEWS_SYNC_SERVICE", "==Stop News Service==");
        // Passes 20 to scheduleAlarm, where the video service passes 30.
        AppUtils.scheduleAlarm(this, 20);
        stopSelf();
    }


    public void syncNews(){
        if(syncing){
            return;
        }
        // With no signed-in user the method stops the service without scheduling an alarm.
        if (UserSession.getUserId() == null) {
            stopSelf();
            return;
        }
        Log.e(">>>>>NEWS_SYNC_SERVICE", "User Id is not null");
        syncing=true;
        final String latestTimestamp=database. getLatestNewsTimestamp();
        try {
            int currentPendingRecords = database.countUnseenNews();
            // Nothing is fetched while maxRecords or more news are still unseen; the stop path
            // still reschedules.
            if(currentPendingRecords>=maxRecords){
                // Cleared before stopping because it was set just above; otherwise every later
                // call would return at the first check.
                syncing=false;
                stopSync();
                return;
            }
            // Asks for pageSize, 15, items newer than latestTimestamp. For example, with 10 unseen
            // news the request runs; if its 15 rows are stored as unseen, the next call counts 25,
            // which is at least 20, and stops.
            final NewsRequest request=new NewsRequest(UserSession.getUserId(),pageSize, latestTimestamp, "1");
            ApiClient.getInstance(getApplicationContext()).execute(request, new ApiCallbacks.ResponseCallback() {
                @Override
                public void onResponse(Exception exception) {
                    // Cleared first so the recursive syncNews call below is not turned away by its
                    // own guard.
                    syncing=false;
                    if (exception == null) {
                        try {
                            ArrayList<Roast> recentRecords=new ArrayList<>();
                            recentRecords.addAll(request.getNewsList());
                            String timestamp=request.getTimestamp();
                            Log.e(">>>>>NEWS_SYNC_SERVICE","NoOfRecentRecords:-"+recentRecords.size());

                            // An update or maintenance dialog ends processing: nothing is inserted
                            // and no next page is requested.
                            if(AppUtils.getVersionCode(NewsSyncService.this)<request.getVersionNumber()){
                                UpdateDialogs.showUpdateDialog();
                                stopSync();
                                return;
                            }
                            if(request.getMaintenanceMode()==1){
                                UpdateDialogs.showMaintenanceDialog();
                                stopSync();
                                return;
                            }else{
                                // Hides any dialog left from an earlier update or maintenance
                                // response once neither applies.
                                UpdateDialogs.hideDialog();
                            }
                            if(recentRecords.size()==0){
                                stopSync();
                                return;
                            }

                            for (int i=0;i<recentRecords.size();i++){
                                if(1 == 1){
                                    database.insertNews(recentRecords.get(i).counters,timestamp,"1");
                                }else{
                                    database.insertNews(recentRecords.get(i).counters,timestamp,"0");
                                }
                            }
                            // Requests the next page after the latest stored timestamp; the
                            // recursion ends only on an empty page, an error, or maxRecords or more
                            // unseen news.
                            syncNews();
                        } catch (Exception ex) {
                               stopSync();
                        }
                    } else {
                        stopSync();
                    }
                }
            });
        } catch (Exception e) {
            stopSync();
        }
    }
}
