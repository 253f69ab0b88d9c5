/*
 * Collects the static helpers the rest of the app calls for navigation, local broadcasts, date and
 * count formatting, error dialogs, logout, background sync services, alarms, photo files,
 * permissions and S3 uploads. Several pieces of shared static state tie them together. The
 * Activity stored by setCurrentActivity is what clickable mentions and the Play Store helper
 * launch from, and the first Context given to setAppContext serves helpers that take no Context.
 * The S3 client, credentials provider and transfer utility are built lazily once and reused.
 * Broadcast senders and the register helpers share action strings through LocalBroadcastManager,
 * and logOut chains the logout, session, sync and database steps in a fixed order.
 */
package lorlatro.com.roastproject.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.BucketAccelerateConfiguration;
import com.amazonaws.services.s3.model.BucketAccelerateStatus;
import com.amazonaws.services.s3.model.GetBucketAccelerateConfigurationRequest;
import com.amazonaws.services.s3.model.SetBucketAccelerateConfigurationRequest;
import com.google.android.gcm.GCMRegistrar;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.u;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import lorlatro.com.roastproject.AppDatabaseHelper;
import lorlatro.com.roastproject.PreferenceStore;
import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.activity.BrowserActivity;
import lorlatro.com.roastproject.activity.CategoryActivity;
import lorlatro.com.roastproject.activity.CommentsListActivity;
import lorlatro.com.roastproject.activity.NewsFilterActivityNew;
import lorlatro.com.roastproject.activity.ProfileActivity;
import lorlatro.com.roastproject.activity.ProfileNotRoast;
import lorlatro.com.roastproject.activity.RoastByTagActivity;
import lorlatro.com.roastproject.activity.SearchItemActivity;
import lorlatro.com.roastproject.activity.StartActivity;
import lorlatro.com.roastproject.activity.VideoPlayActivity;
import lorlatro.com.roastproject.activity.WriteRoastActivity;
import lorlatro.com.roastproject.activity.YouTubePlayerActivity;
import lorlatro.com.roastproject.fragment.ShareDialogFragment;
import lorlatro.com.roastproject.gcm.GcmTokenManager;
import lorlatro.com.roastproject.gcm.PushNotifier;
import lorlatro.com.roastproject.models.HashTag;
import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.network.callbacks.ServiceException;
import lorlatro.com.roastproject.receiver.AlarmManagerReceiver;
import lorlatro.com.roastproject.receiver.CountChangeReceiver;
import lorlatro.com.roastproject.receiver.ListenerReceiver;
import lorlatro.com.roastproject.service.NewsSyncService;
import lorlatro.com.roastproject.service.VideoSyncService;

/**
 * Helper class for miscellaneous tasks.
 */
public class AppUtils {

    /**
     * The last Activity passed to setCurrentActivity, null until then. linkClickListener and
     * openPlayStore launch from it, so the visible screen must set it before mentions are tapped
     * or the store is opened.
     */
    private static Activity currentActivity = null;
    /**
     * Name of the most recent photo file from createPhotoFile. getPhotoFile rebuilds the path from
     * it, so it only lasts as long as the process.
     */
    private static String photoFileName;
    /**
     * Shared by every LinkClickSpan built in buildHighlightedText. A name starting with "#" opens
     * the tag screen with the id and name; any other name opens the profile for the id. Clicks are
     * dropped when no current Activity is set or it is finishing.
     */
    public static LinkClickListener linkClickListener = new LinkClickListener() {
        @Override
        public void onLinkClick(String name, String id) {
            if (name.startsWith("#")) {
                System.out.println("here is hash with name click " + name);
                if (currentActivity != null && (!currentActivity.isFinishing())) {
                    AppUtils.openRoastByTag(currentActivity, id, name);
                }
            } else {
                System.out.println("here is user with user click " + name);
                if (currentActivity != null && (!currentActivity.isFinishing())) {
                    AppUtils.openProfile(currentActivity, id);
                }
            }
        }
    };
    /**
     * Set by setAppContext; whatever context arrives first is held for the life of the process.
     */
    private static Context appContext;
    /**
     * Allows at most one decimal digit and drops trailing zeros; used by formatCount for the
     * thousands form.
     */
    private static DecimalFormat countFormat = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * These three S3 objects are built lazily by their getters and reused for the life of the
     * process; the getters do no locking.
     */
    private static CognitoCachingCredentialsProvider credentialsProvider;
    private static AmazonS3Client s3Client;
    private static TransferUtility transferUtility;

    /**
     * Month is zero-based as in Calendar.set, so 0 is January. The age is the difference in years,
     * less one when this year's birthday is still ahead: with today in month 2 day 10, a birth in
     * month 5, or in month 2 after day 10, loses a year. A birth date in the future gives a
     * negative age and throws IllegalArgumentException.
     */
    public static int calculateAge(int year, int month, int day) {
        GregorianCalendar cal = new GregorianCalendar();
        int y, m, d;

        y = cal.get(Calendar.YEAR);
        m = cal.get(Calendar.MONTH);
        d = cal.get(Calendar.DAY_OF_MONTH);
        // Today's fields were read into y, m and d first, so the calendar can now be overwritten
        // with the birth date. GregorianCalendar is lenient by default, so an out-of-range day
        // such as 32 rolls into the next month before the comparison.
        cal.set(year, month, day);
        int age = y - cal.get(Calendar.YEAR);

        if (m < cal.get(Calendar.MONTH) ||
                ((m == cal.get(Calendar.MONTH)) && (d < cal.get(Calendar.DAY_OF_MONTH)))) {
            --age;
        }
        if (age < 0) {
            throw new IllegalArgumentException("Age < 0");
        }
        return age;
    }

    /**
     * Returns 0 for null, empty or non-numeric text.
     */
    public static int parseIntOrZero(String value) {
        return parseIntOrDefault(value, 0);
    }

    /**
     * Any parse failure yields defaultValue: null, values beyond int range, "12a", and also " 12",
     * since Integer.parseInt does not trim.
     */
    public static int parseIntOrDefault(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            // Just forget about it
        }
        return defaultValue;
    }

    /**
     * Returns 0 when the pattern is invalid or the text is null or does not parse, so a 0 result
     * cannot be told apart from the epoch itself. Parsing uses the default time zone and locale.
     */
    public static long parseDateMillis(String date, String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            Date dateObject = sdf.parse(date);
            return dateObject.getTime();
        } catch (Exception e) {
            // just forget about it.
            return 0;
        }
    }

    /**
     * Counts below 1000 are printed as they are. Larger ones are divided by 1000, rounded to one
     * decimal and given a "k" suffix, so 1500 becomes "1.5k" and 2000 becomes "2k". Negative
     * counts always take the plain branch.
     */
    public static String formatCount(int count) {
        if (count >= 1000) {
            float countKey = count / 1000.0f;
            return countFormat.format(countKey) + "k";
        } else {
            return count + "";
        }
    }

    /**
     * Parses date with oldFormat and prints it with newFormat, both in the default time zone. On
     * any failure, such as a bad pattern or null or unparsable text, the input string comes back
     * unchanged.
     */
    @SuppressLint("SimpleDateFormat")
    public static String reformatDate(String date, String oldFormat, String newFormat) {
        try {
            SimpleDateFormat oldFormatter = new SimpleDateFormat(oldFormat);
            SimpleDateFormat newFormatter = new SimpleDateFormat(newFormat);
            Date origDate = oldFormatter.parse(date);
            return newFormatter.format(origDate);
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * Uses the default time zone and locale that Calendar.getInstance picks.
     */
    public static Calendar toCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Only the first non-null context is kept, so every entry point can call this without
     * replacing the stored one.
     */
    public static void setAppContext(Context context) {
        if (appContext == null) {
            appContext = context;
        }
    }

    /**
     * Listens for the "loginchangereceiver" action that sendLoginChange broadcasts. Nothing here
     * removes the receiver, so the caller must pass it to LocalBroadcastManager.unregisterReceiver
     * later.
     */
    public static ListenerReceiver registerLoginReceiver(ListenerReceiver.Listener listener, Context context) {
        ListenerReceiver receiver = new ListenerReceiver(listener);
        IntentFilter filter = new IntentFilter("loginchangereceiver");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        return receiver;
    }

    /**
     * One receiver covers the four actions sent by broadcastUserUpdate,
     * broadcastRoastCountChanged, broadcastFollowersCountChanged and
     * broadcastFollowingCountChanged. The caller owns unregistering it.
     */
    public static CountChangeReceiver registerUserModelsReceiver(CountChangeReceiver.CountListener listener, Context context) {
        CountChangeReceiver receiver = new CountChangeReceiver(listener);
        IntentFilter filter = new IntentFilter();
        filter.addAction("user_models_update_action");
        filter.addAction("ACTION_ROAST_COUNT_CHANGED");
        filter.addAction("ACTION_FOLLOWERS_COUNT_CHANGED");
        filter.addAction("ACTION_FOLLOWING_COUNT_CHANGED");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        return receiver;
    }

    /**
     * "Yes" runs logOut with a return to StartActivity. "Cancel" runs an empty Runnable, so the
     * dialog simply closes. A null activity shows nothing.
     */
    public static void confirmLogout(final Activity activity) {
        if (activity != null) {
            DialogUtils.showConfirmDialog(activity, "LOG OUT", "Are you sure you want to log out?", "Yes", "Cancel", new Runnable() {
                @Override
                public void run() {
                    logOut(activity, true);
                }
            }, new Runnable() {
                @Override
                public void run() {
                }
            }, true);
        }
    }

    /**
     * overridePendingTransition(0, 0) right after the start turns the transition animation off.
     */
    public static void openProfile(Activity activity, String userId) {
        if (activity != null) {
            Intent intent = new Intent(activity, ProfileActivity.class);
            intent.putExtra("user_id", userId);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * The category id travels under the "user_id" key and the origin under "checked". The screen
     * is started for a result with request code 2, so the caller's onActivityResult must check for
     * that code.
     */
    public static void openNewsFilter(Activity activity, String categoryId, String openedCheckFrom) {
        if (activity!=null) {
            Intent intent = new Intent(activity, NewsFilterActivityNew.class);
            intent.putExtra("user_id", categoryId);
            intent.putExtra("checked",openedCheckFrom);

            activity.startActivityForResult(intent,2);
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Extras are keyed "name", "id" and "phone_no"; the screen opens without animation, as in
     * openProfile.
     */
    public static void openProfileNotRoast(Activity activity, String name, String id, String phone_no) {
        if (activity != null) {
            Intent intent = new Intent(activity, ProfileNotRoast.class);
            intent.putExtra("name", name);
            intent.putExtra("id", id);
            intent.putExtra("phone_no", phone_no);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * The steps run in order inside one try: notifications, social sessions, both sync services,
     * the alarm, all database tables, then the session-clearing task, which clears the session and
     * opens StartActivity when it finishes. An exception in any step skips all the steps after it
     * and is only printed.
     */
    public static void logOut(Activity activity, boolean goToStartActivity) {
        try {
            PushNotifier.cancelAllNotifications(activity);
            logOutFacebook();
            logOutTwitter();
            stopNewsSync(activity);
            stopVideoSync(activity);
            cancelAlarm(activity);
            AppDatabaseHelper.getInstance(activity).clearAllTables();
            clearSession(activity, goToStartActivity);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * delay is in seconds and is added to wall-clock time; RTC_WAKEUP wakes the device.
     * cancelAlarm rebuilds this explicit intent with request code 78567, so the two must stay in
     * step. Scheduling again replaces the pending alarm, because getBroadcast returns the matching
     * existing PendingIntent and set replaces its alarm.
     */
    public static void scheduleAlarm(Context context, int delay) {
        // Construct an intent that will execute the AlarmManagerReceiver
        Intent intent = new Intent(context, AlarmManagerReceiver.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context.getApplicationContext(), 78567, intent, PendingIntent.FLAG_IMMUTABLE);
        // Schedule the alarm after the given number of seconds
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        long timeStap = System.currentTimeMillis() + (delay * 1000);
        alarmManager.set(AlarmManager.RTC_WAKEUP, timeStap, pendingIntent);

    }

    public static void openUrl(Context context, String url) {
        if (context != null && url != null) {
            try {
                Intent intentIM = null;

                if (!url.startsWith("https://") && !url.startsWith("http://")) {
                    url = "http://" + url;
                }

                intentIM = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                // Checking resolveActivity first avoids the ActivityNotFoundException that
                // startActivity throws when no handler exists.
                if (intentIM.resolveActivity(context.getPackageManager()) != null)
                    context.startActivity(intentIM);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picked up by the receiver from registerUserModelsReceiver, with extras "user_id" and
     * "new_count".
     */
    public static void broadcastRoastCountChanged(Context context, String userId, int newCount) {
        Intent intent = new Intent("ACTION_ROAST_COUNT_CHANGED");
        intent.putExtra("user_id", userId);
        intent.putExtra("new_count", newCount);
        LocalBroadcastManager localBC = LocalBroadcastManager.getInstance(context);
        localBC.sendBroadcast(intent);
    }

    /**
     * Extras are "news_link" and "news_link_name". The link is neither checked nor prefixed here,
     * unlike in openUrl.
     */
    public static void openBrowser(Context context, String newsLink, String newsLinkName) {
        if (context != null) {
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.putExtra("news_link", newsLink);
            intent.putExtra("news_link_name",newsLinkName);
            context.startActivity(intent);
        }
    }

    /**
     * Requires a logged-in user, since UserSession.getUserId() is dereferenced. syncOnly is always
     * sent as false.
     */
    public static void broadcastFollowState(Context context, String userId, UserProfile updatedObject) {
        // The current user's own id means his following list changed, any other id its followers
        if (UserSession.getUserId().equals(userId)) {
            broadcastUserUpdate(context, CountChangeReceiver.ModelType.FOLLOWING, userId, false, updatedObject);
        } else {
            broadcastUserUpdate(context, CountChangeReceiver.ModelType.FOLLOWERS, userId, false, updatedObject);
        }
    }

    /**
     * The Roast is passed as an intent extra, so it has to be Parcelable or Serializable for
     * putExtra to accept it.
     */
    public static void openComments(Context context, Roast roast) {
        if (context != null) {
            Intent i = new Intent(context, CommentsListActivity.class);
            i.putExtra("roast", roast);
            context.startActivity(i);
        }
    }

    /**
     * Called to broadcast a user update.
     *
     * @param context       Context to be used
     * @param model         The model
     * @param userId        The user id whose model has change.
     * @param updatedObject The updated object.
     */
    public static void broadcastUserUpdate(Context context, CountChangeReceiver.ModelType model, String userId, boolean syncOnly,
                                           Serializable updatedObject) {
        // Sent on "user_models_update_action". The extras are the model name as a string under
        // "model_changed", the user id, the updated object, and syncOnly under the key
        // "count_changed". Only receivers registered in this process, through
        // registerUserModelsReceiver, get it.
        Intent intent = new Intent("user_models_update_action");
        intent.putExtra("model_changed", model.name());
        intent.putExtra("user_id", userId);
        intent.putExtra("KEY_UPDATED_OBJECT", updatedObject);
        intent.putExtra("count_changed", syncOnly);
        LocalBroadcastManager localBC = LocalBroadcastManager.getInstance(context);
        localBC.sendBroadcast(intent);
    }

    /**
     * The "mailto:" data limits handlers to apps that send email; address, subject and body ride
     * as extras. If no such app resolves, the method returns silently. The toast only shows when
     * building or starting the intent throws.
     */
    public static void sendEmail(Context context, String[] address, String subject, String body) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, address);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            if (intent.resolveActivity(context.getPackageManager()) != null)
                context.startActivity(intent);
        } catch (Exception e) {
            DialogUtils.showToast(context, "No email client found.");
        }
    }

    /**
     * A null or blank title falls back to "Share". Content and title go into a Bundle under
     * "content" and "title". The Bundle becomes the fragment's arguments, and it is shown on the
     * activity's support fragment manager with ShareDialogFragment.TAG.
     */
    public static void showShareDialog(android.support.v4.app.FragmentActivity activity, String content,
                                       String title) {
        // Create and show the dialog.
        ShareDialogFragment newFragment = new ShareDialogFragment();
        if (title == null || title.trim().isEmpty()) {
            title = "Share";
        }
        Bundle args = new Bundle();
        args.putString("content", content);
        args.putString("title", title);
        newFragment.setArguments(args);
        newFragment.show(activity.getSupportFragmentManager(), ShareDialogFragment.TAG);
    }

    /**
     * Each URLSpan is swapped for a URLSpanNoUnderline carrying the same URL over the same start
     * and end. Only text already held as a Spannable changes; plain text is left as it is.
     */
    public static void removeLinkUnderlines(TextView textView) {
        if (textView != null) {
            try {
                if (textView.getText() instanceof Spannable) {
                    Spannable s = (Spannable) textView.getText();
                    URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
                    for (URLSpan span : spans) {
                        int start = s.getSpanStart(span);
                        int end = s.getSpanEnd(span);
                        s.removeSpan(span);
                        // Start and end were read before removal because getSpanStart returns -1
                        // once the span is gone.
                        span = new URLSpanNoUnderline(span.getURL());
                        s.setSpan(span, start, end, 0);
                    }
                    // Setting the same Spannable back makes the TextView redraw with the new
                    // spans.
                    textView.setText(s);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String getAppShortUrl() {
        return "https://short.example/app";
    }

    /**
     * Input must match "yyyy-MM-dd kk:mm:ss", with kk running from 1 to 24, in the default time
     * zone. More than 24 hours ago prints the day and short month. Under an hour prints minutes,
     * at least "1 min". 60 to 119 minutes prints "1 hour", and 2 to 24 hours prints "N hours". A
     * time in the future gives "1 min". Unparsable text comes back unchanged; null or blank gives
     * "".
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatRelativeTime(String dateValue) {
        if (dateValue == null || dateValue.trim().isEmpty())
            return "";
        String newDateValue = dateValue;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
        try {
            Date date = formatter.parse(dateValue);
            Calendar c = toCalendar(date);
            Calendar cal = Calendar.getInstance();
            // Elapsed milliseconds from the parsed time to now. Hours and minutes are both
            // truncated totals, so 90 minutes gives hours 1 and min 90; min is only read when
            // hours is 0.
            long dif = cal.getTimeInMillis() - c.getTimeInMillis();
            long hours = TimeUnit.MILLISECONDS.toHours(dif);
            long min = TimeUnit.MILLISECONDS.toMinutes(dif);
            if (hours > 24) {
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "dd MMM");
                newDateValue = dateFormat.format(date);
            } else if (hours == 0) {
                if (min <= 0)
                    newDateValue = "1 min";
                else if (min <= 1)
                    newDateValue = "1 min";
                else
                    newDateValue = min + " mins";

            } else if (hours <= 0) {
                newDateValue = "1 min";
            } else if (hours <= 1) {
                newDateValue = hours + " hour";
            } else {
                newDateValue = hours + " hours";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return newDateValue;
    }

    /**
     * Runs on a new thread because the S3 calls block on the network, which Android does not allow
     * on the main thread. It turns on transfer acceleration for bucket "roast-qa", reads the
     * setting back and logs the returned status. Nothing waits for it, so uploads started right
     * after the client is created can begin before it finishes.
     */
    private static void enableTransferAcceleration(final AmazonS3Client amazonS3Client) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                SetBucketAccelerateConfigurationRequest setBucketAccelerateConfigurationRequest =
                        new SetBucketAccelerateConfigurationRequest("roast-qa",
                                new BucketAccelerateConfiguration(
                                        BucketAccelerateStatus.Enabled));
                amazonS3Client.setBucketAccelerateConfiguration(setBucketAccelerateConfigurationRequest);
                GetBucketAccelerateConfigurationRequest getBucketAccelerateConfigurationRequest =
                        new GetBucketAccelerateConfigurationRequest("roast-qa");
                BucketAccelerateConfiguration bucketAccelerateConfiguration = amazonS3Client.getBucketAccelerateConfiguration(
                        getBucketAccelerateConfigurationRequest);
                Log.e("=== status = ", bucketAccelerateConfiguration.getStatus());
            }
        };
        new Thread(runnable).start();

    }

    /**
     * Uses the default long error message and no follow-up action.
     */
    public static void handleError(Exception exception, Context context) {
        handleError(exception, context, null);
    }

    public static void handleError(Exception exception, Context context, Runnable runnable) {
        String message = "Operation could not be completed due to some problem. We are trying hard to resolve the same. Your inconvenience is regretted.";
        handleErrorWithMessage(exception, context, message, runnable);
    }
    /**
     * Like the three-argument form, but with the caller's message. A null or empty message still
     * falls back to the default in handleErrorWithMessage.
     */
    public static void handleError(Exception exception, Context context, Runnable runnable,String message1) {
        String message = message1;
        handleErrorWithMessage(exception, context, message, runnable);
    }

    /**
     * Without a network, only the no-network alert shows and the exception is ignored. A
     * ServiceException with code "403" shows its own message, or a reachability hint when that
     * message is empty, then returns early. Its action is an empty Runnable for a logged-in user
     * and null otherwise, so the caller's runnable never runs in that case. Any other
     * ServiceException with a non-blank message replaces message, and the dialog then shows with
     * the caller's runnable. A null context does nothing.
     */
    public static void handleErrorWithMessage(Exception exception, Context context, String message, Runnable runnable) {
        if (context != null) {
            if (!isNetworkAvailable(context)) {
                DialogUtils.showMessage(context, context.getString(R.string.alert_no_network));
            } else {
                if (message == null || message.isEmpty()) {
                    message = "Operation could not be completed due to some problem. We are trying hard to resolve the same. Your inconvenience is regretted.";
                }
                if (exception != null) {
                    if (exception instanceof ServiceException) {
                        ServiceException serviceException = (ServiceException) exception;
                        // The code is compared as text, ignoring case, so getErrorCode must return
                        // non-null here.
                        if (serviceException.getErrorCode().equalsIgnoreCase("403")) {
                            boolean isLoggedIn = UserSession.getUserId() != null;
                            runnable = new Runnable() {
                                @Override
                                public void run() {

                                }
                            };
                            if (!isLoggedIn) {
                                runnable = null;
                            }
                            Log.e("===User Blocked=====", "" + serviceException.getMessage());
                            if (serviceException.getMessage() == null || serviceException.getMessage().isEmpty())
                                DialogUtils.showMessageWithAction(context, "Something went wrong. Please check http://" +
                                        "service.example is accessible in your network", runnable);
                            else
                                DialogUtils.showMessageWithAction(context, serviceException.getMessage(), runnable);
                            return;
                        } else if (serviceException.getMessage() != null && !serviceException.getMessage().trim().isEmpty()) {
                            message = serviceException.getMessage();
                        }
                    }
                }
                DialogUtils.showMessageWithAction(context, message, runnable);
            }
        }
    }

    /**
     * Returns the plain text in debug mode, and null when text is null outside debug mode.
     * Otherwise each tag name and user name is searched case-insensitively, and every occurrence
     * gets a LinkClickSpan carrying the name, id and linkClickListener: pink-red for tags, light
     * grey for users. Matches are plain substrings, so a name also matches inside a longer word.
     * Any failure, such as a null name or list, falls back to an unstyled SpannableString of
     * text.
     */
    public static Spannable buildHighlightedText(String text, List<HashTag> hashTags, List<UserProfile> userProfiles) {
        Spannable word = null;
        try {
            if (AppConfig.debugMode) {
                word = new SpannableString(text);
            } else if (text != null) {
                // Both copies get the same trailing space, so offsets found in the lowercased copy
                // line up with the spannable. For example, "Hi #Fun" with tag "#fun" gives a span
                // over 3 to 7.
                String lowerText = text.toLowerCase() + " ";
                word = new SpannableString(text + " ");
                for (HashTag hashTag : hashTags) {
                    int startIndexOf = lowerText.indexOf(hashTag.name.toLowerCase(), 0);
                    while (startIndexOf != -1) {
                        int endIndexOf = startIndexOf + hashTag.name.toLowerCase().length();
                        word.setSpan(new LinkClickSpan(Color.rgb(222, 95, 116), hashTag.name, hashTag.id, linkClickListener), startIndexOf, endIndexOf, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        // The next search starts where the last match ended, so occurrences of one
                        // name never overlap. Spans for different names, tags and users alike, can
                        // still overlap.
                        startIndexOf = lowerText.indexOf(hashTag.name.toLowerCase(), endIndexOf);
                    }
                }
                for (UserProfile userProfile : userProfiles) {
                    int startIndexOf = lowerText.indexOf(userProfile.userName.toLowerCase(), 0);
                    while (startIndexOf != -1) {
                        int endIndexOf = startIndexOf + userProfile.userName.toLowerCase().length();
                        word.setSpan(new LinkClickSpan(Color.rgb(196, 196, 196), userProfile.userName, userProfile.id, linkClickListener), startIndexOf, endIndexOf, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        startIndexOf = lowerText.indexOf(userProfile.userName.toLowerCase(), endIndexOf);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new SpannableString(text);
        }
        return word;
    }

    /**
     * Shows the verified badge when PreferenceStore has the user verified (isVerified reads that
     * flag). INVISIBLE rather than GONE keeps the indicator's layout space. Null arguments leave the view untouched.
     */
    public static void updateVisibility(UserProfile userProfile, ImageView onlineBtn) {
        if (userProfile != null && onlineBtn != null) {
            if (PreferenceStore.isVerified(userProfile.id)) {
                onlineBtn.setVisibility(View.VISIBLE);
            } else {
                onlineBtn.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Accepts a null context and returns false when there is no active network. It reports
     * isAvailable, whereas isNetworkConnected reports isConnected and needs a non-null context.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null)
                return activeNetworkInfo.isAvailable();
        }
        return false;
    }

    /**
     * Scans every running service the system reports and matches on the fully qualified class
     * name. startNewsSync and startVideoSync use it to avoid a second start. context must be
     * non-null.
     */
    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service :
                manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(
                    service.service.getClassName())) {
                Log.i("Service already", "running");
                return true;
            }
        }
        Log.i("Service not", "running");
        return false;
    }

    /**
     * True only for a Volley AuthFailureError or one of its subclasses.
     */
    public static boolean isAuthException(Exception exception) {
        return exception instanceof com.android.volley.AuthFailureError;
    }

    /**
     * The text is treated as Base64 only when AppConfig.isAndroidPlatform is set. Text that fails
     * to decode, null included, comes back unchanged because the exception is swallowed. Decoded
     * bytes become a String in the platform default charset. Without the flag, the input passes
     * through untouched.
     */
    public static String decodeIfEnabled(String encodedData) {
        try {
            if (AppConfig.isAndroidPlatform) {
                encodedData = new String(Base64.decode(encodedData, Base64.DEFAULT));
            } else {
                if (encodedData != null && encodedData.trim().isEmpty()) {
                    // nothing to decode
                }
            }
        } catch (Exception e) {
            // Let it be. Looks this is not encoded.
        }
        return encodedData;
    }

    /**
     * The reverse of decodeIfEnabled, under the same flag. NO_WRAP keeps the output on one line,
     * and DEFAULT decoding reads it back; for example "ab" becomes "YWI=". Null passes through.
     */
    public static String encodeIfEnabled(String decodedData) {
        try {
            if (AppConfig.isAndroidPlatform) {
                if (decodedData != null) {
                    decodedData = new String(Base64.encode(decodedData.getBytes(), Base64.NO_WRAP));
                }
            }
        } catch (Exception e) {
            // Let it be. Return the value unchanged.
        }
        return decodedData;
    }

    /**
     * Same as openWriteRoast with an empty tag.
     */
    public static void openNewRoast(Context context) {
        openWriteRoast(context, "");
    }

    /**
     * Keeps length characters in total by cutting to length - 2 and adding "..", so "roasting"
     * with length 5 gives "roa..". A length below 2 gives just "..", even when that is longer than
     * length. Shorter or null values come back unchanged.
     */
    public static String truncate(String value, int length) {
        try {
            if (value != null && value.length() > length) {
                if (length >= 2) {
                    value = value.substring(0, length - 2) + "..";
                } else {
                    value = "..";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Puts content, url and the signature line each on its own line; null parts appear as "null".
     */
    public static String buildShareText(String content, String url) {
        return content + "\n" + url + "\n - via Roast " + AppUtils.getAppShortUrl();
    }

    /**
     * Calls com.facebook.login.f.a().b() and then marks social login "1" as false. If the first
     * call throws, the flag is not changed and only a warning is logged.
     */
    public static void logOutFacebook() {
        try {
            com.facebook.login.f.a().b();
            UserSession.setSocialLogin("1", false);
        } catch (Exception e) {
            Logger.logWarning("logout From Facebook ERROR " + e);
        }
    }

    /**
     * Stopping a service that is not running has no effect beyond stopService returning false.
     */
    public static void stopNewsSync(Activity activity) {
        activity.stopService(new Intent(activity, NewsSyncService.class));
    }

    /**
     * Runs in three phases. On the UI thread a progress dialog opens. In the background, the token
     * from GCMRegistrar.getRegistrationId goes to GcmTokenManager.unregister. Back on the UI thread
     * the dialog closes and the user, user data and login data are cleared. A background failure
     * is printed and the session is cleared anyway. With goToStartActivity, StartActivity opens in
     * a fresh task and the calling activity finishes.
     */
    private static void clearSession(final Activity activity, final boolean goToStartActivity) {
        if (activity != null) {
            new AsyncTask<Void, Void, Void>() {
                private ProgressDialog progressDialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progressDialog = DialogUtils.createDefaultProgressDialog(activity);
                    progressDialog.show();
                }

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        String token = GCMRegistrar.getRegistrationId(activity);
                        GcmTokenManager.unregister(activity, token);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    UserSession.setUser((UserProfile) null);
                    UserSession.clearUserData(activity);
                    UserSession.clearLoginData();
                    if (goToStartActivity) {
                        Intent i = new Intent(activity, StartActivity.class);
                        // CLEAR_TASK only works together with NEW_TASK; the pair drops every
                        // activity in the task, so Back cannot return to a signed-in screen.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(i);
                        activity.finish();
                    }
                }
            }.execute();
        }
    }

    /**
     * Looks up the current session through TwitterCore.a().getSessionManager().b(). When one exists, cookies are cleared
     * with the stored app context and the two a_2 calls run. Social login "2" is then marked false
     * whether or not a session existed, unless an earlier call throws.
     */
    public static void logOutTwitter() {
        try {
            u session = TwitterCore.a().getSessionManager().b();
            if (session != null) {
                clearCookies(getAppContext());
                com.twitter.sdk.android.a_2.f().c();
                com.twitter.sdk.android.a_2.e();
            }
            UserSession.setSocialLogin("2", false);
        } catch (Exception e) {
            Logger.logWarning("logout From Twitter ERROR 1 " + e);
        }
    }

    public static void stopVideoSync(Activity activity) {
        activity.stopService(new Intent(activity, VideoSyncService.class));
    }

    /**
     * API 22 and above remove all cookies and flush the change to storage. Older devices do the
     * same through CookieSyncManager, removing all cookies and session cookies between startSync
     * and sync. Failures are only logged.
     */
    public static void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
            } catch (Exception e) {
                Logger.logWarning("logout From Twitter ERROR 2 " + e);
            }
        } else {
            try {
                CookieSyncManager mCookieSyncManager = CookieSyncManager.createInstance(context);
                mCookieSyncManager.startSync();
                CookieManager mCookieManager = CookieManager.getInstance();
                mCookieManager.removeAllCookie();
                mCookieManager.removeSessionCookie();
                mCookieSyncManager.stopSync();
                mCookieSyncManager.sync();
            } catch (Exception e) {
                Logger.logWarning("logout From Twitter ERROR 2 " + e);
            }
        }
    }

    /**
     * Any URL containing "youtube.com" goes to YouTubePlayerActivity and every other URL to
     * VideoPlayActivity, both with "video_link" and "news_title". videoUrl must not be null.
     */
    public static void openVideo(Context context, String videoUrl, String newsTitle) {
        if (context != null) {
            if (videoUrl.contains("youtube.com")) {
                Intent intent = new Intent(context, YouTubePlayerActivity.class);
                intent.putExtra("video_link", videoUrl);
                intent.putExtra("news_title", newsTitle);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, VideoPlayActivity.class);
                intent.putExtra("video_link", videoUrl);
                intent.putExtra("news_title", newsTitle);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Same extras as broadcastRoastCountChanged, on the "ACTION_FOLLOWERS_COUNT_CHANGED" action.
     */
    public static void broadcastFollowersCountChanged(Context context, String userId, int newCount) {
        Intent intent = new Intent("ACTION_FOLLOWERS_COUNT_CHANGED");
        intent.putExtra("user_id", userId);
        intent.putExtra("new_count", newCount);
        LocalBroadcastManager localBC = LocalBroadcastManager.getInstance(context);
        localBC.sendBroadcast(intent);
    }

    /**
     * Same extras as broadcastRoastCountChanged, on the "ACTION_FOLLOWING_COUNT_CHANGED" action.
     */
    public static void broadcastFollowingCountChanged(Context context, String userId, int newCount) {
        Intent intent = new Intent("ACTION_FOLLOWING_COUNT_CHANGED");
        intent.putExtra("user_id", userId);
        intent.putExtra("new_count", newCount);
        LocalBroadcastManager localBC = LocalBroadcastManager.getInstance(context);
        localBC.sendBroadcast(intent);
    }

    /**
     * SINGLE_TOP reuses an instance already on top of the stack. Opening a tag from the tag screen
     * itself therefore delivers a new intent to that instance instead of stacking another copy.
     */
    public static void openRoastByTag(Context context, String hashTagId, String hashTagTitle) {
        if (context != null) {
            Intent intent = new Intent(context, RoastByTagActivity.class);
            intent.putExtra("hash_tag_id", hashTagId);
            intent.putExtra("hash_tag_title", hashTagTitle);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Logs the click and the name joined to the id, then opens the screen with "category_id" and
     * "category_name", using the same single-top flag as openRoastByTag.
     */
    public static void openCategory(Context context, String categoryId, String categoryName) {
        if (context != null) {
            Intent intent = new Intent(context, CategoryActivity.class);

            Logger.logWarningTagged("category", "clicked");
            Logger.logWarningTagged("category", categoryName+categoryId);

            intent.putExtra("category_id", categoryId);
            intent.putExtra("category_name", categoryName);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    public static void openSearchItem(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, SearchItemActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * The tag goes under "hashTag"; openNewRoast sends an empty string here.
     */
    public static void openWriteRoast(Context context, String hashTag) {
        if (context != null) {
            Intent intent = new Intent(context, WriteRoastActivity.class);
            intent.putExtra("hashTag", hashTag);
            context.startActivity(intent);
        }
    }

    /**
     * Width in pixels of the default display, read with the older Display.getWidth call.
     */
    public static int getScreenWidth(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * setAppContext must have run first, since the package name comes from the stored context.
     */
    public static String getPlayStoreUrl() {
        final String appPackageName = getAppContext().getPackageName();
        return "https://play.google.com/store/apps/details?id=" + appPackageName;
    }

    /**
     * Tries the market: scheme first and falls back to the web store page when no app handles it.
     * setCurrentActivity must have run first.
     */
    public static void openPlayStore() {
        String packageName = getCurrentActivity().getPackageName();
        try {
            getCurrentActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // No market app installed, fall back to the web page
            getCurrentActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Each call picks a new name from the current millisecond and stores it for getPhotoFile. Only
     * the path in the shared DCIM folder is built here; no file is created on disk.
     */
    public static File createPhotoFile() {
        photoFileName = System.currentTimeMillis() + "_test.jpg";
        File file = new File(Environment.getExternalStoragePublicDirectory
                (Environment.DIRECTORY_DCIM), photoFileName);
        return file;
    }

    /**
     * "Nice" becomes "Nice - via Roast " followed by the short app URL.
     */
    public static String appendSignature(String text) {
        return text + " - via Roast " + AppUtils.getAppShortUrl();
    }

    /**
     * Unlike isNetworkAvailable, this needs a non-null context and reports isConnected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Delivered to receivers registered through registerLoginReceiver.
     */
    public static void sendLoginChange(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("loginchangereceiver"));
    }

    /**
     * Codes "1" and "2" raise or lower the roast count, "3" and "4" the follower count, and "5"
     * and "6" the following count. Any other code leaves the counts unchanged but still stores the
     * profile back. Needs a logged-in user and a non-null code. Counts are not clamped, so a
     * decrement at 0 gives -1.
     */
    public static void updateCountByCode(String code) {
        UserProfile currentProfile = UserSession.getUser();
        switch (code) {
            case "1":
                currentProfile.roastCount++;
                break;
            case "2":
                currentProfile.roastCount--;
                break;
            case "3":
                currentProfile.followerCount++;
                break;
            case "4":
                currentProfile.followerCount--;
                break;
            case "5":
                currentProfile.followingCount++;
                break;
            case "6":
                currentProfile.followingCount--;
                break;
        }
        UserSession.setUser(currentProfile);
    }

    /**
     * Falls back to 1 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context
                    .getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Is Current user
     *
     * @param userId To be checked as argument
     * @return true if userId is not null and is current user's id
     */
    public static boolean isCurrentUser(String userId) {
        // The comparison ignores case.
        if (userId != null) {
            String loggedInUserId = UserSession.getUserId();
            if (loggedInUserId != null) {
                return loggedInUserId.equalsIgnoreCase(userId);
            }
        }
        return false;
    }

    /**
     * Key of the preference reset when a social sign-up still needs its profile.
     */
    public static String getPreferenceKey() {
        return "pending_profile";
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Overwrites unconditionally, null included, so the last caller wins.
     */
    public static void setCurrentActivity(Activity currentActivity) {
        AppUtils.currentActivity = currentActivity;
    }

    /**
     * Same check as isNetworkAvailable, but it also shows the no-network alert when returning
     * false.
     */
    public static boolean checkNetwork(Context context) {
        if (!isNetworkAvailable(context)) {
            DialogUtils.showMessage(context, context.getString(R.string.alert_no_network));
            return false;
        } else {
            return true;
        }
    }

    public static String ensureAtPrefix(String userName) {
        if (userName != null && !userName.startsWith("@")) {
            userName = "@" + userName;
        }
        return userName;
    }

    // Names of the tabs
    public static String[] tabNames = {"NEWS", "VIDEOS", "MY FEED", "EXPLORE", "NOTIFICATIONS"};

    // Returns corresponding index of tabNames for a particular tabName, 0 if not found
    public static int tabIndexOf(String tabName) {
        // Names match ignoring case, so an unknown name maps to the same index as "NEWS".
        for (int i = 0; i < tabNames.length; i++) {
            if (tabNames[i].equalsIgnoreCase(tabName)) {
                return i;
            }
        }
        return 0;
    }

    // Returns the tab type on the basis of tabName.
    public static int getTabType(String tabName) {
        // NEWS and unknown names map to 0 and VIDEOS falls to the default of 1.
        switch (tabIndexOf(tabName)) {
            case 0:
                return 0; // tabName = "NEWS"
            case 2:
            case 3:
                return 2; // tabName = "MY FEED" or "EXPLORE"
            case 4:
                return 3; // tabName = "NOTIFICATIONS"
            default:
                return 1;
        }
    }

    /**
     * Prints the 24-hour form in the default time zone; the default locale only affects the digits
     * used.
     */
    public static String currentTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * Whole seconds since the epoch, as text.
     */
    public static String currentUnixTime() {
        return (System.currentTimeMillis() / 1000L) + "";
    }

    /**
     * Expects three fields separated by "-". calculateAge receives the third field as year, the
     * first as the 1-based month and the second as day, and the age in years is returned.
     * Non-numeric fields become 0 and any other shape returns -1. A date after today makes calculateAge throw.
     */
    public static int parseDashDate(String dateString) {
        if (dateString!=null && !dateString.isEmpty()) {
            String[] value = dateString.split("-");
            if (value.length==3) {
                int y = AppUtils.parseIntOrZero(value[0]);
                int d = AppUtils.parseIntOrZero(value[1]);
                int m = AppUtils.parseIntOrZero(value[2]);
                // The first field is the 1-based month; calculateAge takes it 0-based.
                return AppUtils.calculateAge(m,y - 1,d);
            }
        }
        return -1;
    }

    /**
     * Same as parseDashDate, with "/" as the separator.
     */
    public static int parseSlashDate(String dateString) {
        if (dateString!=null && !dateString.isEmpty()) {
            String[] value = dateString.split("/");
            if (value.length==3) {
                int y = AppUtils.parseIntOrZero(value[0]);
                int d = AppUtils.parseIntOrZero(value[1]);
                int m = AppUtils.parseIntOrZero(value[2]);
                // The first field is the 1-based month; calculateAge takes it 0-based.
                return AppUtils.calculateAge(m,y - 1,d);
            }
        }
        return -1;
    }

    /**
     * Rebuilds the path from the name set by the last createPhotoFile call in this process. Before
     * any such call photoFileName is null, and the File constructor rejects it with a
     * NullPointerException.
     */
    public static File getPhotoFile() {
        File file = new File(Environment.getExternalStoragePublicDirectory
                (Environment.DIRECTORY_DCIM), photoFileName);
        return file;
    }

    /**
     * Makes a fresh name on every call, so a camera target from here and a later getPhotoUri refer
     * to the same file only if nothing calls this in between.
     */
    public static Uri getNewPhotoUri() {
        return Uri.fromFile(AppUtils.createPhotoFile());
    }

    /**
     * Points at the last file from getNewPhotoUri or createPhotoFile.
     */
    public static Uri getPhotoUri() {
        return Uri.fromFile(AppUtils.getPhotoFile());
    }

    /**
     * Returns true at once below API 23 or when READ_EXTERNAL_STORAGE is already granted.
     * Otherwise it requests the permission and returns false. When the system says an explanation
     * is due, the request is only sent from the Yes button of a rationale dialog. The answer
     * arrives later in the activity's onRequestPermissionsResult with request code 123. context
     * must be an Activity because of the casts.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean checkStoragePermission(final Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // Show an expanation to the user *asynchronously*

                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("External storage permission is necessary");
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();

                } else {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            123);
                }
                return false;
            } else {
                // Permission has already been granted
                return true;
            }
        } else {
            // Storage permission not required below M
            return true;
        }
    }

    /**
     * Same flow, request code and return values as checkStoragePermission, for
     * WRITE_EXTERNAL_STORAGE (createPhotoFile writes to DCIM).
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean checkWriteStoragePermission(final Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Show an expanation to the user *asynchronously*

                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("External storage permission is necessary");
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();

                } else {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            123);
                }
                return false;
            } else {
                // Permission has already been granted
                return true;
            }
        } else {
            // Storage permission not required below M
            return true;
        }
    }

    /**
     * buildHighlightedText's spans pass the matched tag or user name as the first argument and its
     * id as the second.
     */
    public interface LinkClickListener {
        void onLinkClick(String value, String userId);
    }

    /**
     * Rebuilds the explicit intent and request code 78567 from scheduleAlarm so the PendingIntent
     * matches and the pending alarm is removed. With nothing scheduled, the cancel has no effect.
     */
    public static void cancelAlarm(Context context) {
        // Construct the same intent that was used to schedule the alarm
        Intent intent = new Intent(context, AlarmManagerReceiver.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context.getApplicationContext(), 78567, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * The whole string must match Patterns.WEB_URL, so text surrounding a URL fails. Null gives
     * false.
     */
    public static boolean isValidUrl(String url) {
        if (url != null) {
            try {
                Pattern pattern = Patterns.WEB_URL;
                return pattern.matcher(url).matches();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Starts the service only when isServiceRunning finds no running instance.
     */
    public static void startNewsSync(Context context) {
        if (isServiceRunning(NewsSyncService.class, context)) {
            Log.e("==News Service==", "Already Running");
        } else {
            Intent intent = new Intent(context, NewsSyncService.class);
            context.startService(intent);
        }
    }

    /**
     * Applies the same running-instance guard to the video service.
     */
    public static void startVideoSync(Context context) {
        if (isServiceRunning(VideoSyncService.class, context)) {
            Log.e("==Video Service==", "Already Running");
        } else {
            Intent intent = new Intent(context, VideoSyncService.class);
            context.startService(intent);
        }
    }

    /**
     * Platform id "1" reads category_encoded.json and any other id reads category.json, so
     * AppConfig.platformId must be non-null. The asset is read into a buffer sized by available()
     * and decoded as UTF-8. An IOException returns null.
     */
    public static String loadCategoriesJson(Context context) {
        String json = null;
        try {
            InputStream is;
            if (AppConfig.platformId.equalsIgnoreCase("1")) {
                is = context.getAssets().open("category_encoded.json");
            } else {
                is = context.getAssets().open("category.json");
            }
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Splits only on spaces and newlines, so punctuation stays on the token: "Hi #Fun, #x" gives
     * "#Fun," and "#x". Duplicates and a lone "#" are kept. Null or blank text gives an empty
     * list.
     */
    public static ArrayList<String> extractHashTags(String text) {
        ArrayList<String> hashTags = new ArrayList<>();
        try {
            if (text == null || text.trim().isEmpty()) {
                return hashTags;
            }
            String[] values = text.split("[ \n]");
            if (values != null && values.length > 0) {
                for (String value : values) {
                    value = value.trim();
                    if (value.startsWith("#")) {
                        hashTags.add(value);
                    }
                }
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
        return hashTags;
    }

    public static ArrayList<String> extractMentions(String text) {
        ArrayList<String> mentions = new ArrayList<>();
        try {
            if (text == null || text.trim().isEmpty()) {
                return mentions;
            }
            String[] values = text.split("[ \n]");
            if (values != null && values.length > 0) {
                for (String value : values) {
                    value = value.trim();
                    if (value.startsWith("@")) {
                        mentions.add(value);
                    }
                }
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
        return mentions;
    }

    /**
     * Built once from the cached credentials provider and the application context. The first call
     * also starts the background acceleration setup; later calls reuse the same client.
     */
    public static AmazonS3Client getS3Client(Context context) {
        if (s3Client == null) {
            s3Client = new AmazonS3Client(getCredentialsProvider(context.getApplicationContext()));
            enableTransferAcceleration(s3Client);
        }
        return s3Client;
    }

    /**
     * Gets an instance of the TransferUtility which is constructed using the
     * given Context.
     *
     * @param context Context to be used
     * @return a TransferUtility instance
     */
    public static TransferUtility getTransferUtility(Context context) {
        // Built on the shared client from getS3Client and the application context, so the first
        // call also creates the client and credentials on demand.
        if (transferUtility == null) {
            transferUtility = new TransferUtility(
                    getS3Client(context.getApplicationContext()),
                    context.getApplicationContext());
        }

        return transferUtility;
    }

    /**
     * Gets an instance of CognitoCachingCredentialsProvider which is
     * constructed using the given Context.
     *
     * @param context An Context instance.
     * @return A default credential provider.
     */
    private static CognitoCachingCredentialsProvider getCredentialsProvider(Context context) {
        // Created once with the configured identity pool and the US_WEST_2 region. Later calls
        // return the same provider, even for a different context.
        if (credentialsProvider == null) {
            credentialsProvider = new CognitoCachingCredentialsProvider(
                    context.getApplicationContext(),
                    "YOUR_COGNITO_IDENTITY_POOL_ID",
                    Regions.US_WEST_2);
        }
        return credentialsProvider;
    }

}
