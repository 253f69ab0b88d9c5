/*
 * Pulls pages of videos into the local database the same way the news sync does, with its own
 * limits: pages of 15, and a stop once 30 or more videos are pending. Each response inserts every
 * video with the flag "1" and the response timestamp, then calls syncVideos again for the next
 * page. An empty page, an error or the pending limit ends the run through stopSync, which
 * schedules an alarm.
 */
package lorlatro.com.roastproject.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;

import lorlatro.com.roastproject.AppDatabaseHelper;
import lorlatro.com.roastproject.models.Video;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.VideoListRequest;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.UserSession;

public class VideoSyncService extends Service {

    private static String TAG="VIDEO_SYNC_SERVICE";
    private AppDatabaseHelper database;
    /**
     * Public and static, so any code can see whether a video request is in flight; it is shared
     * across instances.
     */
    public static boolean syncing=false;
    public final int maxRecords=30;
    public final int pageSize=15;

    @Override
    public IBinder onBind(Intent intent) {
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
        Log.e(TAG, "==onStartCommand==");
        if (AppUtils.isNetworkConnected(this)) {
            syncVideos();
            return START_STICKY;
        }else {
            stopSync();
            return START_NOT_STICKY;
        }
    }

    private void stopSync(){
        Log.e(TAG, "==Stop Video Service==");
        AppUtils.scheduleAlarm(this, 30);
        stopSelf();
    }

    public void syncVideos(){
        try {
            if(syncing){
                return;
            }
            if(UserSession.getUserId()==null){
                stopSelf();
                return;
            }
            Log.e(TAG,"User Id is not null");
            syncing=true;
            final String latestTimestamp = database.getLatestVideoTimestamp();

            int currentPendingRecords=database.countPendingVideos();
            // Nothing is fetched while maxRecords or more videos are still pending.
            if(currentPendingRecords>=maxRecords){
                // Reset before stopping so a later start is not rejected by the guard above.
                syncing=false;
                stopSync();
                return;
            }

            final VideoListRequest request=new VideoListRequest(UserSession.getUserId(),pageSize,latestTimestamp,"1");
            ApiClient.getInstance(getApplicationContext()).execute(request, new ApiCallbacks.ResponseCallback() {
                @Override
                public void onResponse(Exception exception) {
                    // Cleared before the loop so the recursive syncVideos call can pass its guard.
                    syncing=false;
                    if(exception==null){
                        try {
                            ArrayList<Video> recentRecords = new ArrayList<>();
                            recentRecords.addAll(request.getVideos());
                            String timestamp=request.getTimestamp();
                            Log.e(TAG,"NoOfRecentRecords:-"+recentRecords.size());
                            if(recentRecords.size()==0){
                                stopSync();
                                return;
                            }

                            for (int i = 0; i < recentRecords.size(); i++) {
                                database.insertVideo(recentRecords.get(i),""+1,timestamp);
                            }
                            // For example, with 0 pending and 15 videos per page, the run stores
                            // 15 and then checks again; if those count as pending, it fetches up
                            // to 30 and then stops at the limit.
                            syncVideos();
                        } catch (Exception ex) {
                            stopSync();
                        }
                    }else {
                        stopSync();
                    }
                }
            });
        } catch (Exception e) {
            // An exception after syncing was set, such as one from the database calls, clears the
            // flag here so later runs are not blocked.
            syncing=false;
            stopSync();
        }
    }
}
