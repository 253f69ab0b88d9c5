/*
 * Turns a GCM push string into an in-app local broadcast and, when allowed, a system notification.
 * handlePush parses the JSON into a PushPayload through JsonParser. It first sends the payload to
 * local receivers registered by registerReceiver on the same action, then decides by category
 * whether to notify; user-category pushes are checked against the user's stored preferences in
 * shouldShowNotification. buildMessage and buildIntent turn the payload into the text and the
 * activity to open, and showNotification posts it under the type code as the notification id,
 * which cancelNotification can later remove. Every method is static and catches its own
 * exceptions, printing the stack trace instead of throwing.
 */
package lorlatro.com.roastproject.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import org.json.JSONObject;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.activity.CommentsListActivity;
import lorlatro.com.roastproject.activity.HomeActivity;
import lorlatro.com.roastproject.activity.ProfileViewActivity;
import lorlatro.com.roastproject.activity.PushNotificationActivity.PushPreference;
import lorlatro.com.roastproject.activity.PushNotificationActivity.PushPreferenceType;
import lorlatro.com.roastproject.activity.RoastByIdActivity;
import lorlatro.com.roastproject.models.PushPayload;
import lorlatro.com.roastproject.util.JsonParser;
import lorlatro.com.roastproject.util.UserSession;

public class PushNotifier {

    /**
     * Registers with LocalBroadcastManager, so only broadcasts sent inside this process, such as
     * those from broadcastPush, reach the receiver. The action string must match the one in
     * broadcastPush. The same receiver is returned so the caller can keep it and later unregister
     * it from LocalBroadcastManager.
     */
    public static BroadcastReceiver registerReceiver(Context ctx, BroadcastReceiver broadcastReceiver) {
        final String PUSH_ACTION = "lorlatro.com.roastproject.ACTION_NEW_PUSH";
        IntentFilter intentFilter = new IntentFilter(PUSH_ACTION);
        LocalBroadcastManager.getInstance(ctx).registerReceiver(broadcastReceiver, intentFilter);
        return broadcastReceiver;
    }

    /**
     * Chooses the activity to open when the notification is tapped, based on the payload type. It
     * starts from HomeActivity, which is kept for a null payload and for types with no case, such
     * as UNKNOWN or YOUR_UNFOLLOWED_YOU. Roast-related types open RoastByIdActivity with the roast
     * id. Follow types open ProfileViewActivity with a user profile. News, video and broadcast
     * types open HomeActivity with a redirect page.
     */
    private static Intent buildIntent(PushPayload roastPush, Context ctx) {
        Intent intent = new Intent(ctx, HomeActivity.class);
        try {
            if (roastPush != null) {
                switch (roastPush.type) {
                    case YOUR_ROAST_LIKED:
                        intent = new Intent(ctx, RoastByIdActivity.class);
                        intent.putExtra("roast_id", roastPush.roast.id);
                        break;
                    case YOUR_MENTIONED_YOU_IN_ROAST:
                        intent = new Intent(ctx, RoastByIdActivity.class);
                        intent.putExtra("roast_id", roastPush.roast.id);
                        break;
                    case YOUR_ROAST_COMMENTED:
                        intent = new Intent(ctx, RoastByIdActivity.class);
                        intent.putExtra("roast_id", roastPush.roast.id);
                        break;
                    case YOUR_FOLLOWED_YOU:
                        intent = new Intent(ctx, ProfileViewActivity.class);
                        // Carries the actor, the user who followed; FOLLOWING_FOLLOWED_SOMEONE
                        // below carries the target instead.
                        intent.putExtra("user", roastPush.actor);
                        break;
                    case YOUR_MENTIONED_YOU_IN_COMMENT:
                        intent = new Intent(ctx, RoastByIdActivity.class);
                        intent.putExtra("roast_id", roastPush.roast.id);
                        break;
                    case FOLLOWING_LIKED_ROAST:
                        intent = new Intent(ctx, RoastByIdActivity.class);
                        intent.putExtra("roast_id", roastPush.roast.id);
                        break;
                    case FOLLOWINGS_ADDED_A_ROAST:
                        intent = new Intent(ctx, RoastByIdActivity.class);
                        intent.putExtra("roast_id", roastPush.roast.id);
                        break;
                    case FOLLOWINGS_COMMENTED_ON_HIS_ROAST:
                        intent = new Intent(ctx, RoastByIdActivity.class);
                        intent.putExtra("roast_id", roastPush.roast.id);
                        break;
                    case FOLLOWING_COMMENTED_ON_A_ROAST:
                        intent = new Intent(ctx, RoastByIdActivity.class);
                        intent.putExtra("roast_id", roastPush.roast.id);
                        break;
                    case FOLLOWING_FOLLOWED_SOMEONE:
                        intent = new Intent(ctx, ProfileViewActivity.class);
                        intent.putExtra("user", roastPush.target);
                        break;
                    case BROADCAST_MESSAGE_RECEIVED:
                        // Keeps the default HomeActivity intent and only adds the extras that tell
                        // it to redirect.
                        intent.putExtra("isBroadcastMessage", true);
                        intent.putExtra("redirect_page", roastPush.redirectPage);
                        break;
                    case VIDEO_ADDED:
                        intent = new Intent(ctx, HomeActivity.class);
                        intent.putExtra("isBroadcastMessage", true);
                        // The page is fixed to VIDEOS here, whereas NEWS_ADDED takes it from the
                        // payload.
                        intent.putExtra("redirect_page", "VIDEOS");
                        break;
                    case NEWS_ADDED:
                        intent = new Intent(ctx, HomeActivity.class);
                        intent.putExtra("isBroadcastMessage", true);
                        intent.putExtra("redirect_page", roastPush.redirectPage);
                        break;
                    case FRIEND_ADDED:
                        intent = new Intent(ctx, HomeActivity.class);
                        // HomeActivity receives only the added friend's user id, with no redirect
                        // flag.
                        intent.putExtra("user_id", roastPush.userId);
                        break;
                    case NEWS_CARD_NOTIFICATION:
                        intent = new Intent(ctx, CommentsListActivity.class);
                        // Passes the whole roast object rather than its id, so the comments list
                        // can open without a lookup by id.
                        intent.putExtra("roast", roastPush.roast);
                    default:
                        break;
                }
            }

        } catch (Exception e) {
            // Any exception in the switch, for example a null type or a null roast, returns the
            // intent built so far without the flags set below.
            e.printStackTrace();
            return intent;
        }
        // CLEAR_TOP with SINGLE_TOP makes an instance of the target already in the task come to
        // the front, after the activities above it are finished. The new intent is delivered
        // through onNewIntent instead of a second copy being stacked.
        try {
            intent.setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Builds the notification body from the actor, target, roast and comment fields for the type.
     * Example: for YOUR_ROAST_LIKED with actor name A and roast text T, the result is "A liked
     * your Roast", a line break, then T. Types without their own case take the payload's message.
     * The fallback text stays when the payload is null or when a step throws, such as on a null
     * actor or comment, since message is assigned only after the whole expression succeeds. A null
     * string field is written as null rather than throwing.
     */
    private static String buildMessage(PushPayload roastPush) {
        String message = "New Roast notification";
        try {
            if (roastPush != null) {
                switch (roastPush.type) {
                    case YOUR_ROAST_LIKED:
                        message = roastPush.actor.name + " liked your Roast \n" + roastPush.roast.text;
                        break;
                    case YOUR_MENTIONED_YOU_IN_ROAST:
                        message = roastPush.actor.name + " tagged you in a Roast \n" + roastPush.roast.text;
                        break;
                    case YOUR_MENTIONED_YOU_IN_COMMENT:
                        message = roastPush.actor.name + " tagged you in a comment \n" + roastPush.comment.body;
                        break;
                    case YOUR_FOLLOWED_YOU:
                        message = roastPush.actor.name + " followed you ";
                        break;
                    case YOUR_ROAST_COMMENTED:
                        message = roastPush.actor.name + " commented on your Roast \n" + roastPush.comment.body;
                        break;
                    case FOLLOWING_LIKED_ROAST:
                        message = roastPush.actor.name + " liked " + roastPush.target.name + "'s Roast \n" + roastPush.roast.text;
                        break;
                    case FOLLOWINGS_ADDED_A_ROAST:
                        message = roastPush.actor.name + " posted \n" + roastPush.roast.text;
                        break;
                    case FOLLOWING_COMMENTED_ON_A_ROAST:
                        message = roastPush.actor.name + " commented on a Roast \n" + roastPush.comment.body;
                        break;
                    case FOLLOWINGS_COMMENTED_ON_HIS_ROAST:
                        message = roastPush.actor.name + " commented on a Roast \n" + roastPush.comment.body;
                        break;
                    case FOLLOWING_FOLLOWED_SOMEONE:
                        message = roastPush.actor.name + " followed " + roastPush.target.name;
                        break;
                    case NEWS_ADDED:
                        message = roastPush.newsName + " News Added";
                        break;
                    case VIDEO_ADDED:
                        message = roastPush.videoName + " Video Added";
                        break;
                    case NEWS_CARD_NOTIFICATION:
                        message = roastPush.message;
                        break;
                    default:
                        message = roastPush.message;
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Removes the notification posted under this id. Pass a NotificationType code, because
     * handlePush posts each notification under its type code.
     */
    public static void cancelNotification(Context context, int typeCode) {
        try {
            NotificationManager mgr = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            mgr.cancel(typeCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every notification this app has posted, not only push ones.
     */
    public static void cancelAllNotifications(Context context) {
        try {
            NotificationManager mgr = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            mgr.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a notification that expands to the full message, uses the default sound, vibration and
     * lights, and is removed when tapped. It does nothing when the context, message or content
     * intent is null. Because the type code is the notification id, a second push of the same type
     * replaces the earlier one instead of adding a new entry.
     */
    public static void showNotification(Context context,
                                        PendingIntent contentIntent, String message, int typeCode, String title, boolean is_IsBroadcastNotification) {
        try {
            if (context == null || message == null || contentIntent == null)
                return;
            if (!is_IsBroadcastNotification) {
                NotificationManager nm = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                nm.notify(
                        typeCode,
                        new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.icon_notification)
                                .setColor(context.getResources()
                                        .getColor(R.color.colorAccentDark))
                                .setContentTitle(title).setContentText(message)
                                .setContentIntent(contentIntent).setDefaults(Notification.DEFAULT_ALL)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                                .setAutoCancel(true).build());
            } else {
                NotificationManager nm = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                nm.notify(
                        typeCode,
                        new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.icon_notification)
                                .setColor(context.getResources()
                                        .getColor(R.color.colorAccentDark))
                                .setContentTitle(title).setContentText(message)
                                .setContentIntent(contentIntent).setDefaults(Notification.DEFAULT_ALL)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                                .setAutoCancel(true).build());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shorthand for ordinary pushes: it uses the fixed title Roast and passes false for the
     * broadcast flag.
     */
    public static void showNotification(Context context,
                                        PendingIntent contentIntent, String message, int typeCode) {
        String title = "Roast";
        showNotification(context, contentIntent, message, typeCode, title, false);
    }

    /**
     * Sends the whole Serializable payload in the roastnotification extra to receivers registered
     * through registerReceiver. A null context or payload sends nothing.
     */
    private static void broadcastPush(Context context, PushPayload roastPush) {
        try {
            if (context == null || roastPush == null)
                return;
            Intent intent = new Intent();
            intent.setAction("lorlatro.com.roastproject.ACTION_NEW_PUSH");
            intent.putExtra("roastnotification", roastPush);
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point from GCMIntentService. Null, empty or blank data is ignored. Malformed JSON
     * throws inside the try and is only printed.
     */
    public static void handlePush(String pushData, Context context) {
        try {
            if (pushData != null && !pushData.trim().isEmpty()) {
                JSONObject json = new JSONObject(pushData);
                PushPayload roastPush = JsonParser
                        .parsePushPayload(json);

                if (roastPush != null) {
                    // Local receivers get every parsed payload, before and regardless of the
                    // filtering below, so in-app views can update even when no system notification
                    // is shown.
                    broadcastPush(context, roastPush);

                    // Only user-category pushes go through the stored preferences. Every other
                    // listed category is always shown, and UNKNOWN or a null category is never
                    // shown.
                    boolean showPaylod = false;
                    if (roastPush.category == PushPayload.NotificationCategory.FOLLOWINGS_NOTIFICATION) {
                        showPaylod = true;
                    } else if (roastPush.category == PushPayload.NotificationCategory.USER_NOTIFICATION) {
                        showPaylod = shouldShowNotification(roastPush, context);
                    } else if (roastPush.category == PushPayload.NotificationCategory.BROADCAST_NOTIFICATION) {
                        showPaylod = true;
                    } else if (roastPush.category == PushPayload.NotificationCategory.VIDEO_NOTIFICAITON || roastPush.category == PushPayload.NotificationCategory.NEWS_NOTIFICATION) {
                        showPaylod = true;
                    } else if (roastPush.category == PushPayload.NotificationCategory.FRIEND_ADDED) {
                        showPaylod = true;
                    } else if (roastPush.category == PushPayload.NotificationCategory.NEWS_CARD_NOTIFICATION) {
                        showPaylod = true;
                    }

                    if (showPaylod) {
                        String message = buildMessage(roastPush);
                        // The type code is the request code, as it is the notification ID, so each
                        // shown notification keeps its own PendingIntent and target.
                        PendingIntent contentIntent = PendingIntent.getActivity(
                                context,
                                roastPush.type.getCode(),
                                buildIntent(roastPush, context),
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );
                        int typeCode = roastPush.type.getCode();

                        // Broadcasts use the payload title. News cards show the payload title as
                        // the body under the fixed title Roast. All others use the built message
                        // with the title Roast.
                        if (roastPush.category == PushPayload.NotificationCategory.BROADCAST_NOTIFICATION) {
                            showNotification(context, contentIntent, message, typeCode, roastPush.title, true);
                        } else if (roastPush.category == PushPayload.NotificationCategory.NEWS_CARD_NOTIFICATION) {
                            String title = "Roast";
                            showNotification(context, contentIntent, roastPush.title, typeCode, title, true);
                        } else {
                            showNotification(context, contentIntent, message, typeCode);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the user's stored preference for the push type, starting from true. OFF hides, EVERY
     * shows, and FOLLOW shows only when the actor's isFollowing flag is set. Example: a like with
     * preference FOLLOW from an actor whose isFollowing is false returns false. For new followers
     * only OFF hides, so FOLLOW still shows. Any other type, or a preference value not tested
     * here, keeps the result true. So does an exception thrown before an assignment, such as one
     * caused by a null actor.
     */
    private static boolean shouldShowNotification(PushPayload roastPush,
                                                  Context context) {
        boolean showNotification = true;
        try {
            PushPreference optLikes;
            boolean isFollowingActor;
            PushPreference optComments;
            PushPreference optNewFollowers;

            if (roastPush.type == PushPayload.NotificationType.YOUR_ROAST_LIKED) {
                optLikes = UserSession.getPushPreference(
                        PushPreferenceType.LIKES, context);
                if (optLikes == PushPreference.OFF) {
                    showNotification = false;

                } else if (optLikes == PushPreference.EVERY) {
                    showNotification = true;
                } else {
                    isFollowingActor = roastPush.actor.isFollowing;

                    if (isFollowingActor && optLikes == PushPreference.FOLLOW) {
                        showNotification = true;

                    } else if (!isFollowingActor
                            && optLikes == PushPreference.FOLLOW) {
                        showNotification = false;
                    }
                }

            } else if (roastPush.type == PushPayload.NotificationType.YOUR_ROAST_COMMENTED || roastPush.type == PushPayload.NotificationType.YOUR_MENTIONED_YOU_IN_ROAST || roastPush.type == PushPayload.NotificationType.YOUR_MENTIONED_YOU_IN_COMMENT) {
                optComments = UserSession.getPushPreference(
                        PushPreferenceType.COMMENTS, context);
                if (optComments == PushPreference.OFF) {
                    showNotification = false;

                } else if (optComments == PushPreference.EVERY) {
                    showNotification = true;

                } else {
                    isFollowingActor = roastPush.actor.isFollowing;

                    if (isFollowingActor && optComments == PushPreference.FOLLOW) {
                        showNotification = true;

                    } else if (!isFollowingActor
                            && optComments == PushPreference.FOLLOW) {
                        showNotification = false;
                    }
                }
            } else if (roastPush.type == PushPayload.NotificationType.YOUR_FOLLOWED_YOU) {

                optNewFollowers = UserSession.getPushPreference(
                        PushPreferenceType.NEWFOLLOWERS, context);

                if (optNewFollowers == PushPreference.OFF) {
                    showNotification = false;

                } else if (optNewFollowers == PushPreference.EVERY) {
                    showNotification = true;

                }
            } else if (roastPush.type == PushPayload.NotificationType.BROADCAST_MESSAGE_RECEIVED || roastPush.type == PushPayload.NotificationType.VIDEO_ADDED || roastPush.type == PushPayload.NotificationType.NEWS_ADDED) {
                showNotification = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return showNotification;
    }


}
