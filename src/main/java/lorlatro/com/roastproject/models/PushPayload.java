/*
 * Model of one parsed push notification, carried through local broadcasts as a Serializable extra.
 * The type says what happened and selects the message and the screen to open. The category says
 * which rule decides whether the notification is shown. Both enums carry numeric codes, and their
 * fromCode methods map a code back to a constant.
 */
package lorlatro.com.roastproject.models;

import java.io.Serializable;

public class PushPayload implements Serializable {

    /**
     * Declaration order does not follow the codes: UNKNOWN sits in the middle and FRIEND_ADDED
     * comes before VIDEO_ADDED, so ordinal() differs from code, and getCode and fromCode should be
     * used. PushNotifier also uses the code as the notification id and PendingIntent request code,
     * so codes must stay distinct.
     */
    public static enum NotificationType implements Serializable {
        YOUR_ROAST_LIKED(1),
        YOUR_ROAST_COMMENTED(2),
        YOUR_FOLLOWED_YOU(3),
        YOUR_MENTIONED_YOU_IN_COMMENT(4),
        YOUR_MENTIONED_YOU_IN_ROAST(5),
        FOLLOWING_LIKED_ROAST(6),
        FOLLOWING_COMMENTED_ON_A_ROAST(7),
        FOLLOWING_FOLLOWED_SOMEONE(8),
        FOLLOWINGS_COMMENTED_ON_HIS_ROAST(9),
        FOLLOWINGS_ADDED_A_ROAST(10),
        BROADCAST_MESSAGE_RECEIVED(11),
        UNKNOWN(0),
        FRIEND_ADDED(14),
        VIDEO_ADDED(12),
        NEWS_ADDED(13),
        NEWS_CARD_NOTIFICATION(15),
        YOUR_UNFOLLOWED_YOU(16);
        public int code;

        NotificationType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Any code without a case, such as 0, 17 or a negative number, returns UNKNOWN instead of
         * throwing as valueOf would for an unknown name.
         */
        public static NotificationType fromCode(int code) {
            switch (code) {
                case 1:
                    return YOUR_ROAST_LIKED;
                case 2:
                    return YOUR_ROAST_COMMENTED;
                case 3:
                    return YOUR_FOLLOWED_YOU;
                case 4:
                    return YOUR_MENTIONED_YOU_IN_COMMENT;
                case 5:
                    return YOUR_MENTIONED_YOU_IN_ROAST;
                case 6:
                    return FOLLOWING_LIKED_ROAST;
                case 7:
                    return FOLLOWING_COMMENTED_ON_A_ROAST;
                case 8:
                    return FOLLOWING_FOLLOWED_SOMEONE;
                case 9:
                    return FOLLOWINGS_COMMENTED_ON_HIS_ROAST;
                case 10:
                    return FOLLOWINGS_ADDED_A_ROAST;
                case 11:
                    return BROADCAST_MESSAGE_RECEIVED;
                case 12:
                    return VIDEO_ADDED;
                case 13:
                    return NEWS_ADDED;
                case 14:
                    return FRIEND_ADDED;
                case 15:
                    return NEWS_CARD_NOTIFICATION;
                case 16:
                    return YOUR_UNFOLLOWED_YOU;
                default:
                    return UNKNOWN;
            }
        }
    }

    /**
     * Has no getter, so the public code field is read directly. Codes run from 0 to 7, with
     * UNKNOWN as 0.
     */
    public static enum NotificationCategory implements Serializable {
        USER_NOTIFICATION(1), FOLLOWINGS_NOTIFICATION(2), BROADCAST_NOTIFICATION(3),
        UNKNOWN(0), VIDEO_NOTIFICAITON(4), NEWS_NOTIFICATION(5), FRIEND_ADDED(6), NEWS_CARD_NOTIFICATION(7);
        public int code;

        NotificationCategory(int code) {
            this.code = code;
        }

        /**
         * Unmatched codes map to UNKNOWN, which PushNotifier.handlePush never displays.
         */
        public static NotificationCategory fromCode(int code) {
            switch (code) {
                case 1:
                    return USER_NOTIFICATION;
                case 2:
                    return FOLLOWINGS_NOTIFICATION;
                case 3:
                    return BROADCAST_NOTIFICATION;
                case 4:
                    return VIDEO_NOTIFICAITON;
                case 5:
                    return NEWS_NOTIFICATION;
                case 6:
                    return FRIEND_ADDED;
                case 7:
                    return NEWS_CARD_NOTIFICATION;
                default:
                    return UNKNOWN;
            }
        }
    }

    public String id;
    public NotificationType type;
    public NotificationCategory category;
    public String summary;
    public Roast roast;
    public RoastItem comment;
    /**
     * actor is the user who acted; target is the user acted on, used in follow and like messages.
     */
    public UserProfile actor, target;
    public boolean read;
    public String link;
    public String title;
    public String message;
    public String redirectPage, newsName, videoName, newsUrl;
    public String userId;
    public String dateTime;

    /**
     * Nested objects start as empty instances and strings as empty, except title, which defaults
     * to Roast. type and category are not set here and stay null.
     */
    public PushPayload() {
        id = "";
        summary = "";
        link = "";
        roast = new Roast();
        comment = new RoastItem();
        actor = new UserProfile();
        target = new UserProfile();
        read = false;
        title = "Roast";
        message = "";
        redirectPage = "";
        newsName = "";
        videoName = "";
        newsUrl = "";
        userId = "";
        dateTime = "";
    }

}
