/*
 * Handles a crash-report intent on the worker thread. It sends the Log extra through ApiClient as
 * a MailCrashRequest tagged with the session's user id. It then always opens CrashReportActivity
 * in a new task, whether or not a report was sent.
 */
package lorlatro.com.roastproject.service;

import android.app.IntentService;
import android.content.Intent;

import lorlatro.com.roastproject.activity.CrashReportActivity;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.MailCrashRequest;
import lorlatro.com.roastproject.util.UserSession;

public class CrashReportService extends IntentService {

    /**
     * Static, so one flag covers all instances. While a request is in flight, further reports are
     * dropped rather than queued, and the response callback clears the flag whether or not there
     * was an error.
     */
    private static boolean sending = false;


    public CrashReportService() {
        super("CrashReportService");
    }

    private void sendCrashReport(String message) {
        if (!sending) {
          sending = true;
            System.out.println(">>>>>>>>>>>>>> in sendCrashReport ");
            MailCrashRequest request = new MailCrashRequest(message, UserSession.getUserId(), getApplicationContext());
            ApiClient.getInstance(getApplicationContext()).execute(request, new ApiCallbacks.ResponseCallback() {
                @Override
                public void onResponse(Exception e) {
                    System.out.println(">>>>>>>>>>>>>>>>>> in onComplete============");
                        sending = false;
                }
            }, false);

        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && intent.getExtras()!=null) {
            String message = intent.getExtras().getString("Log");
            System.out.println(">>>>>>>>>>>>>> in message" + message);
            sendCrashReport(message);
        }

        Intent catchReportIntent = new Intent(this, CrashReportActivity.class);
        // A service has no activity task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        catchReportIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(catchReportIntent);
    }

}
