/*
 * Shows a list of PushPayload notifications in a RecyclerView, with a different row layout and
 * holder class for each kind of notification. getItemViewType turns each item's type into a
 * numeric code, onCreateViewHolder maps that code to a layout and a NotificationViewHolder
 * subclass, and onBindViewHolder hands the item to that holder's bind. Every holder sends its
 * clicks to one shared handler, which opens a profile, opens a news or roast screen, or starts a
 * follow or unfollow. Following state is kept both on each item's actor and in PreferenceStore.
 * After a successful change, the whole list is saved through UserSession and every row is redrawn.
 */
package lorlatro.com.roastproject.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import lorlatro.com.roastproject.PreferenceStore;
import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.activity.NewsByIdActivity;
import lorlatro.com.roastproject.activity.RoastByIdActivity;
import lorlatro.com.roastproject.listeners.ErrorHandler;
import lorlatro.com.roastproject.listeners.ErrorListener;
import lorlatro.com.roastproject.models.PushPayload;
import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.FollowUtils;
import lorlatro.com.roastproject.util.ImageDisplayHelper;
import lorlatro.com.roastproject.util.UserSession;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Serves as the context for follow calls, as the starter of the news and roast screens, and as
     * the host for opening profiles.
     */
    private Activity activity;
    /**
     * Only the value 2 is tested. With 2, follow changes save the list as following notifications.
     * Any other value, including the default 0, saves it as own notifications.
     */
    private int listMode = 0;
    /**
     * Read only by FollowedYouHolder.bind. The value 1 makes the item's own isFollowing flag the
     * source of the button state. Every other value reads PreferenceStore instead.
     */
    private int followMode = 0;
    /**
     * The caller's list reference is kept, not copied. Follow callbacks change actor.isFollowing
     * on its elements and pass this same list to UserSession.
     */
    private ArrayList<PushPayload> items;

    public NotificationAdapter(Activity activity, ArrayList<PushPayload> notifications) {
        this.items = notifications;
        this.activity = activity;
    }

    /**
     * Asks FollowUtils to follow the user and waits for the callback. The position is the one
     * taken at click time, and it is used again to index items when the callback runs. A callback
     * with a non-null exception changes nothing, so the button keeps its old label.
     */
    private void followUser(final int position, final UserProfile user) {
        FollowUtils.followUser(activity, false, user, new ErrorListener() {
            @Override
            public void onError(Exception e, final UserProfile user) {
                // A null exception is the only success signal this callback checks for.
                if (e == null) {

                    // These log lines report the flag as it was before it is overwritten below.
                    // They change no state.
                    if (items.get(position).actor.isFollowing) {
                        Log.e("following", " yes");
                    } else {
                        Log.e("following", " not");
                    }
                    // PreferenceStore is updated as well as the item, because the click handler
                    // and FollowedYouHolder outside follow mode 1 read following state from the
                    // store, not from the item.
                    PreferenceStore.setFollowing(user.id, true);
                    items.get(position).actor.isFollowing = true;

                    // The whole list is saved, not just the changed item, so a reload shows the
                    // new follow state.
                    if (listMode == 2) {
                        UserSession.saveFollowingNotifications(items);
                    } else {
                        UserSession.saveOwnNotifications(items);
                    }
                    // A full rebind refreshes every visible row, so any other row showing the same
                    // actor also redraws its button.
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Mirrors followUser but stores false. Success again means a null exception, and after it the
     * list is saved by listMode and redrawn.
     */
    private void unfollowUser(final int position, final UserProfile user) {
        FollowUtils.unfollowUser(activity, false, user, new ErrorHandler() {
            @Override
            public void onError(Exception e, final UserProfile user) {
                if (e == null) {

                    if (items.get(position).actor.isFollowing) {
                        Log.e("following", " yes");
                    } else {
                        Log.e("following", " not");
                    }
                    // The store is updated so the next tap on the button picks follow instead of
                    // unfollow.
                    PreferenceStore.setFollowing(user.id, false);
                    items.get(position).actor.isFollowing = false;

                    if (listMode == 2) {
                        UserSession.saveFollowingNotifications(items);
                    } else {
                        UserSession.saveOwnNotifications(items);
                    }
                    notifyDataSetChanged();
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * The code returned here is the viewType that RecyclerView later passes to onCreateViewHolder.
     * Rows of the same type can therefore reuse each other's holders.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).type.getCode();
    }


    /**
     * Each branch inflates one row layout without attaching it, because RecyclerView attaches rows
     * itself. Any code with no matching branch falls through to UnknownHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NotificationViewHolder holder;
        if (viewType == PushPayload.NotificationType.YOUR_ROAST_LIKED.getCode()) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_notif_your_roast_liked, parent, false);
            holder = new YourRoastLikedHolder(v);
            return holder;
        } else if (viewType == PushPayload.NotificationType.YOUR_ROAST_COMMENTED.getCode()) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_notif_your_roast_commented, parent, false);
            holder = new YourRoastCommentedHolder(v);
            return holder;
        } else if (viewType == PushPayload.NotificationType.YOUR_FOLLOWED_YOU.getCode()) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_notif_your_followed_you, parent, false);
            holder = new FollowedYouHolder(v);
            return holder;
        } else if (viewType == PushPayload.NotificationType.YOUR_MENTIONED_YOU_IN_ROAST.getCode() ||
                viewType == PushPayload.NotificationType.YOUR_MENTIONED_YOU_IN_COMMENT.getCode()) {
            // Both mention types share this layout and holder. MentionedYouHolder.bind tells them
            // apart by reading data.type.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_notif_your_mentioned_you, parent, false);
            holder = new MentionedYouHolder(v);
            return holder;
        } else if (viewType == PushPayload.NotificationType.FOLLOWING_LIKED_ROAST.getCode()) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_notif_following_liked_roast, parent, false);
            holder = new FollowingLikedHolder(v);
            return holder;
        } else if (viewType == PushPayload.NotificationType.FOLLOWING_COMMENTED_ON_A_ROAST.getCode()) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_notif_following_roast_commented, parent, false);
            holder = new FollowingCommentedHolder(v);
            return holder;
        } else if (viewType == PushPayload.NotificationType.FOLLOWING_FOLLOWED_SOMEONE.getCode()) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_notif_following_followed_someone, parent, false);
            holder = new FollowingFollowedHolder(v);
            return holder;
        } else if (viewType == PushPayload.NotificationType.FOLLOWINGS_ADDED_A_ROAST.getCode()) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_notif_following_posted_roast, parent, false);
            holder = new FollowingPostedRoastHolder(v);
            return holder;
        } else {
            // Fallback for any code not matched above, so an unexpected type still gets a row
            // instead of no holder.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_notif_unknown, parent, false);
            holder = new UnknownHolder(v);
            return holder;
        }

    }


    /**
     * The item at the bound position is handed to the holder's bind. Every holder created above is
     * a NotificationViewHolder, and the instanceof check guards the cast.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PushPayload t = items.get(position);
        if (holder instanceof NotificationViewHolder) {
            NotificationViewHolder mItemHolder = (NotificationViewHolder) holder;
            mItemHolder.bind(t);
        }
    }

    /**
     * Only takes effect when rows are next bound. Rows already on screen keep their button state
     * until they are rebound.
     */
    public void setFollowMode(int followMode) {
        this.followMode = followMode;
    }

    /**
     * Only changes where later follow and unfollow results are saved. It does not redraw anything.
     */
    public void setListMode(int listMode) {
        this.listMode = listMode;
    }

    /**
     * Row for a roast posted by someone the user follows. Avatar and name open the actor's
     * profile, and the main layout opens the roast. bind reads data.roast.text, so this type
     * expects a non-null roast.
     */
    public class FollowingPostedRoastHolder extends NotificationViewHolder {

        public View mainLayout;
        public ImageView avatar;
        public TextView name;
        public TextView dateTime;
        public TextView roastText;
        private ImageView verified;

        public FollowingPostedRoastHolder(View itemView) {
            super(itemView);
            // Each tappable view uses this holder as its listener. onClick tells the taps apart by
            // view id.
            mainLayout = itemView.findViewById(R.id.main_layout);
            mainLayout.setOnClickListener(this);
            avatar = (ImageView) itemView.findViewById(R.id.imgPic);
            avatar.setOnClickListener(this);
            name = (TextView) itemView.findViewById(R.id.txName);
            name.setOnClickListener(this);
            dateTime = (TextView) itemView.findViewById(R.id.txDateTime);
            roastText = (TextView) itemView.findViewById(R.id.txRoast);
            verified = (ImageView) itemView.findViewById(R.id.imgVerified);
        }

        @Override
        public void bind(PushPayload data) {
            ImageDisplayHelper.loadImage(data.actor.imageUrl, avatar);
            AppUtils.updateVisibility(data.actor, verified);
            name.setText(data.actor.name);
            dateTime.setText(data.dateTime);
            roastText.setText(data.roast.text);
        }
    }

    /**
     * Row showing that someone liked the user's roast. It shows the actor, the time, the roast
     * text, and the roast image when one exists.
     */
    public class YourRoastLikedHolder extends NotificationViewHolder {

        public View mainLayout;
        public ImageView avatar;
        public TextView name;
        public TextView dateTime;
        public TextView roastText;
        private ImageView verified;
        private ImageView roastImage;

        public YourRoastLikedHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.main_layout);
            mainLayout.setOnClickListener(this);
            avatar = (ImageView) itemView.findViewById(R.id.imgPic);
            avatar.setOnClickListener(this);
            name = (TextView) itemView.findViewById(R.id.txName);
            name.setOnClickListener(this);
            dateTime = (TextView) itemView.findViewById(R.id.txDateTime);
            roastText = (TextView) itemView.findViewById(R.id.txRoast);
            verified = (ImageView) itemView.findViewById(R.id.imgVerified);
            roastImage = (ImageView) itemView.findViewById(R.id.roast_image_notification);
            // The whole row view also reports clicks. onClick acts on them only if the row's id
            // matches one of the ids it handles.
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(PushPayload data) {
            ImageDisplayHelper.loadImage(data.actor.imageUrl, avatar);

            // The image is shown only when a roast exists and its imageUrl is non-null and
            // non-empty. An empty string, for example, makes it GONE, so a recycled row cannot
            // keep an earlier item's picture.
            if (data.roast != null && data.roast.imageUrl != null && !data.roast.imageUrl.isEmpty()) {
                roastImage.setVisibility(View.VISIBLE);
                ImageDisplayHelper.loadVideo1Image(data.roast.imageUrl, roastImage);
            } else {
                roastImage.setVisibility(View.GONE);
            }

            AppUtils.updateVisibility(data.actor, verified);
            name.setText(data.actor.name);
            dateTime.setText(data.dateTime);

            roastText.setText(data.roast.text);
        }
    }

    /**
     * Row showing a comment on the user's roast, with the comment body above the roast text. bind
     * reads data.comment.body and data.roast.text.
     */
    public class YourRoastCommentedHolder extends NotificationViewHolder {

        public View mainLayout;
        public ImageView avatar;
        public TextView name;
        public TextView dateTime;
        public TextView comment;
        public TextView roastText3;
        private ImageView verified;
        private ImageView roastImage;

        public YourRoastCommentedHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.main_layout);
            mainLayout.setOnClickListener(this);
            avatar = (ImageView) itemView.findViewById(R.id.imgPic);
            avatar.setOnClickListener(this);
            name = (TextView) itemView.findViewById(R.id.txName);
            name.setOnClickListener(this);
            dateTime = (TextView) itemView.findViewById(R.id.txDateTime);
            comment = (TextView) itemView.findViewById(R.id.txComment);
            roastText3 = (TextView) itemView.findViewById(R.id.txRoast);
            verified = (ImageView) itemView.findViewById(R.id.imgVerified);
            roastImage = (ImageView) itemView.findViewById(R.id.roast_image_notification);
        }

        @Override
        public void bind(PushPayload data) {
            ImageDisplayHelper.loadImage(data.actor.imageUrl, avatar);
            AppUtils.updateVisibility(data.actor, verified);

            // Same image rule as the other roast rows: the image is visible only with a non-empty
            // roast imageUrl, otherwise GONE.
            if (data.roast != null && data.roast.imageUrl != null && !data.roast.imageUrl.isEmpty()) {
                roastImage.setVisibility(View.VISIBLE);
                ImageDisplayHelper.loadVideo1Image(data.roast.imageUrl, roastImage);
            } else {
                roastImage.setVisibility(View.GONE);
            }

            name.setText(data.actor.name);
            dateTime.setText(data.dateTime);

            comment.setText(data.comment.body);
            roastText3.setText(data.roast.text);
        }
    }

    /**
     * One holder for both mention types. The label text and the source of the body text depend on
     * whether the mention was in a roast or in a comment.
     */
    public class MentionedYouHolder extends NotificationViewHolder {

        public View mainLayout;
        public ImageView avatar;
        public TextView name;
        public TextView dateTime;
        public TextView roastText;
        private ImageView verified;
        public TextView mentionedText;
        public ImageView roastImage;

        public MentionedYouHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.main_layout);
            mainLayout.setOnClickListener(this);
            avatar = (ImageView) itemView.findViewById(R.id.imgPic);
            avatar.setOnClickListener(this);
            name = (TextView) itemView.findViewById(R.id.txName);
            name.setOnClickListener(this);
            dateTime = (TextView) itemView.findViewById(R.id.txDateTime);
            roastText = (TextView) itemView.findViewById(R.id.txRoast);
            verified = (ImageView) itemView.findViewById(R.id.imgVerified);
            mentionedText = (TextView) itemView.findViewById(R.id.txMentionedYou);
            roastImage = (ImageView) itemView.findViewById(R.id.roast_image_notification);
        }

        @Override
        public void bind(PushPayload data) {
            ImageDisplayHelper.loadImage(data.actor.imageUrl, avatar);
            AppUtils.updateVisibility(data.actor, verified);
            name.setText(data.actor.name);
            dateTime.setText(data.dateTime);

            // Hidden first, and made visible below only when the current item has an image, so a
            // recycled row does not keep an image from an earlier binding.
            roastImage.setVisibility(View.GONE);
            if (data.type ==
                    PushPayload.NotificationType.YOUR_MENTIONED_YOU_IN_ROAST) {
                // A roast mention shows the roast's own text and its imageUrl, when that is
                // non-empty.
                mentionedText.setText("tagged you in a roast");
                roastText.setText(data.roast.text);

                if (data.roast.imageUrl != null && !data.roast.imageUrl.isEmpty()) {
                    roastImage.setVisibility(View.VISIBLE);
                    ImageDisplayHelper.loadVideo1Image(data.roast.imageUrl, roastImage);
                }
            } else if (data.type ==
                    PushPayload.NotificationType.YOUR_MENTIONED_YOU_IN_COMMENT) {
                mentionedText.setText("tagged you in a comment");

                // For a comment mention on a news item, the roast text and the image come from
                // roast.counters.imageUrl. For any other item, the comment body goes into the
                // roast text view and no image is shown.
                if (data.roast.isNews) {
                    roastText.setText(data.roast.text);
                    if (data.roast.counters.imageUrl != null && !data.roast.counters.imageUrl.isEmpty()) {
                        roastImage.setVisibility(View.VISIBLE);
                        ImageDisplayHelper.loadVideo1Image(data.roast.counters.imageUrl, roastImage);
                    }
                } else {
                    roastText.setText(data.comment.body);
                }
            }
        }
    }

    /**
     * Row showing that someone followed the user, with a Follow or Unfollow button. It has no main
     * layout listener, so only the avatar, the name and the button respond to taps.
     */
    public class FollowedYouHolder extends NotificationViewHolder {

        public ImageView avatar4;
        public TextView name4;
        public TextView dateTime3;
        public Button followButton;
        private ImageView verified;

        public FollowedYouHolder(View itemView) {
            super(itemView);
            avatar4 = (ImageView) itemView.findViewById(R.id.imgPic);
            avatar4.setOnClickListener(this);
            name4 = (TextView) itemView.findViewById(R.id.txName);
            name4.setOnClickListener(this);
            dateTime3 = (TextView) itemView.findViewById(R.id.txDateTime);
            followButton = (Button) itemView.findViewById(R.id.btnFollow);
            followButton.setOnClickListener(this);
            verified = (ImageView) itemView.findViewById(R.id.imgVerified);
        }

        @Override
        public void bind(PushPayload data) {
            ImageDisplayHelper.loadImage(data.actor.imageUrl, avatar4);
            AppUtils.updateVisibility(data.actor, verified);
            name4.setText(data.actor.name);
            dateTime3.setText(data.dateTime);

            // Sets the button from PreferenceStore when followMode is 2. The block after this runs
            // too, and for mode 2 it reads the same store entry again.
            if (followMode == 2) {
                if (PreferenceStore.isFollowing(data.actor.id)) {
                    followButton.setVisibility(View.VISIBLE);
                    followButton.setText("Unfollow");
                    followButton.setBackgroundResource(R.drawable.button_bg_white_gray_selecter);
                    followButton.setTextColor(Color.GRAY);
                } else {
                    followButton.setVisibility(View.VISIBLE);
                    followButton.setText("Follow");
                    followButton.setBackgroundResource(R.drawable.button_bg_pink_selector);
                    followButton.setTextColor(Color.WHITE);
                }
            }

            // The combined result: mode 1 shows the item's isFollowing flag and copies it into
            // PreferenceStore, while every other mode shows the stored state. Unfollow is grey
            // text on a white-grey background, and Follow is white text on pink.
            if (followMode == 1) {
                if (data.actor.isFollowing) {
                    // Copying the flag into the store keeps the click handler, which reads the
                    // store, in step with the label the user sees.
                    PreferenceStore.setFollowing(data.actor.id, true);
                    followButton.setVisibility(View.VISIBLE);
                    followButton.setText("Unfollow");
                    followButton.setBackgroundResource(R.drawable.button_bg_white_gray_selecter);
                    followButton.setTextColor(Color.GRAY);
                } else {
                    PreferenceStore.setFollowing(data.actor.id, false);
                    followButton.setVisibility(View.VISIBLE);
                    followButton.setText("Follow");
                    followButton.setBackgroundResource(R.drawable.button_bg_pink_selector);
                    followButton.setTextColor(Color.WHITE);
                }
            } else {
                if (PreferenceStore.isFollowing(data.actor.id)) {
                    followButton.setVisibility(View.VISIBLE);
                    followButton.setText("Unfollow");
                    followButton.setBackgroundResource(R.drawable.button_bg_white_gray_selecter);
                    followButton.setTextColor(Color.GRAY);
                } else {
                    followButton.setVisibility(View.VISIBLE);
                    followButton.setText("Follow");
                    followButton.setBackgroundResource(R.drawable.button_bg_pink_selector);
                    followButton.setTextColor(Color.WHITE);
                }
            }
        }
    }

    /**
     * Holder for unrecognised types. It binds nothing and registers no click listeners, so its row
     * never reaches onClick.
     */
    public class UnknownHolder extends NotificationViewHolder {

        public UnknownHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(PushPayload data) {

        }
    }

    /**
     * Row showing a followed user's comment on someone's roast. roastBy shows the roast owner's
     * name taken from data.target, so bind needs comment, target and roast to be present.
     */
    public class FollowingCommentedHolder extends NotificationViewHolder {

        public View mainLayout;
        public ImageView avatar;
        public TextView name;
        public TextView dateTime;
        public TextView comment;
        public TextView roastBy;
        public TextView roastText2;
        private ImageView verified;
        public ImageView roastImage;

        public FollowingCommentedHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.main_layout);
            mainLayout.setOnClickListener(this);
            avatar = (ImageView) itemView.findViewById(R.id.imgPic);
            avatar.setOnClickListener(this);
            name = (TextView) itemView.findViewById(R.id.txName);
            name.setOnClickListener(this);
            dateTime = (TextView) itemView.findViewById(R.id.txDateTime);
            comment = (TextView) itemView.findViewById(R.id.txComment);
            roastBy = (TextView) itemView.findViewById(R.id.txRoastBy);
            roastText2 = (TextView) itemView.findViewById(R.id.txRoast);
            verified = (ImageView) itemView.findViewById(R.id.imgVerified);
            roastImage = (ImageView) itemView.findViewById(R.id.roast_image_notification);
        }

        @Override
        public void bind(PushPayload data) {
            ImageDisplayHelper.loadImage(data.actor.imageUrl, avatar);
            AppUtils.updateVisibility(data.actor, verified);

            // The null check on roast covers only the image. The text lines below still read
            // data.roast.
            if (data.roast != null && data.roast.imageUrl != null && !data.roast.imageUrl.isEmpty()) {
                roastImage.setVisibility(View.VISIBLE);
                ImageDisplayHelper.loadVideo1Image(data.roast.imageUrl, roastImage);
            } else {
                roastImage.setVisibility(View.GONE);
            }

            name.setText(data.actor.name);
            dateTime.setText(data.dateTime);
            comment.setText(data.comment.body);
            roastBy.setText(data.target.name);
            roastText2.setText(data.roast.text);
        }
    }

    /**
     * Row showing that a followed user liked someone else's roast. The label names that person
     * through data.target.
     */
    public class FollowingLikedHolder extends NotificationViewHolder {

        public View mainLayout;
        public ImageView avatar;
        public TextView name;
        public TextView dateTime;
        public TextView roastText;
        public TextView likedText;
        private ImageView verified;
        private ImageView roastImage;

        public FollowingLikedHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.main_layout);
            mainLayout.setOnClickListener(this);
            avatar = (ImageView) itemView.findViewById(R.id.imgPic);
            avatar.setOnClickListener(this);
            name = (TextView) itemView.findViewById(R.id.txName);
            name.setOnClickListener(this);
            dateTime = (TextView) itemView.findViewById(R.id.txDateTime);
            roastText = (TextView) itemView.findViewById(R.id.txRoast);
            verified = (ImageView) itemView.findViewById(R.id.imgVerified);
            likedText = (TextView) itemView.findViewById(R.id.tv_liked);
            roastImage = (ImageView) itemView.findViewById(R.id.roast_image_notification);
        }

        @Override
        public void bind(PushPayload data) {
            ImageDisplayHelper.loadImage(data.actor.imageUrl, avatar);
            AppUtils.updateVisibility(data.actor, verified);

            if (data.roast != null && data.roast.imageUrl != null && !data.roast.imageUrl.isEmpty()) {
                roastImage.setVisibility(View.VISIBLE);
                ImageDisplayHelper.loadVideo1Image(data.roast.imageUrl, roastImage);
            } else {
                roastImage.setVisibility(View.GONE);
            }

            name.setText(data.actor.name);
            dateTime.setText(data.dateTime);

            roastText.setText(data.roast.text);

            // The label is the target's name passed through AppUtils.truncate with a limit of 7,
            // followed by "'s roast".
            likedText.setText(AppUtils.truncate(data.target.name, 7) + "'s roast");
        }
    }

    /**
     * Row showing that one person (the actor, in imgPic and txName) followed another (the target,
     * in imgPic_2 and txName1). Each side's avatar and name open that person's profile.
     */
    public class FollowingFollowedHolder extends NotificationViewHolder {

        public ImageView avatar3;
        public TextView name3;
        public TextView dateTime2;
        public ImageView avatar2;
        public TextView name2;
        private ImageView verified;
        private ImageView verified2;

        public FollowingFollowedHolder(View itemView) {
            super(itemView);
            avatar3 = (ImageView) itemView.findViewById(R.id.imgPic);
            avatar3.setOnClickListener(this);
            name3 = (TextView) itemView.findViewById(R.id.txName);
            name3.setOnClickListener(this);
            dateTime2 = (TextView) itemView.findViewById(R.id.txDateTime);
            avatar2 = (ImageView) itemView.findViewById(R.id.imgPic_2);
            avatar2.setOnClickListener(this);
            name2 = (TextView) itemView.findViewById(R.id.txName1);
            name2.setOnClickListener(this);
            verified = (ImageView) itemView.findViewById(R.id.imgVerified);
            verified2 = (ImageView) itemView.findViewById(R.id.imgVerified_2);
        }

        @Override
        public void bind(PushPayload data) {
            ImageDisplayHelper.loadImage(data.actor.imageUrl, avatar3);
            AppUtils.updateVisibility(data.actor, verified);
            name3.setText(data.actor.name);
            dateTime2.setText(data.dateTime);

            // The second avatar, verified badge and name all come from data.target, not from the
            // actor.
            ImageDisplayHelper.loadImage(data.target.imageUrl, avatar2);
            AppUtils.updateVisibility(data.target, verified2);
            name2.setText(data.target.name);
        }
    }

    /**
     * Base for every row. Subclasses fill their views in bind, and all of them share this click
     * handler. As an inner class it reads the adapter's items and activity directly.
     */
    public abstract class NotificationViewHolder extends RecyclerView.ViewHolder implements View
            .OnClickListener {

        public NotificationViewHolder(View itemView) {
            super(itemView);

        }

        public abstract void bind(PushPayload data);

        @Override
        public void onClick(View v) {
            // getAdapterPosition() supplies the adapter position. NO_POSITION means the row is being removed or
            // rebound, so the click is ignored rather than indexing a stale position.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The item is looked up at click time, so a row that was rebound to another item
                // acts on its current item.
                PushPayload item = items.get(getAdapterPosition());
                // Dispatch is by the clicked view's id. An id not listed here does nothing,
                // because there is no default case.
                switch (v.getId()) {
                    case R.id.imgPic:
                    case R.id.txName:
                        AppUtils.openProfile(activity, item.actor.id);
                        break;
                    case R.id.main_layout:
                        // A tap on the main layout with no roast is ignored. A news item starts
                        // NewsByIdActivity with roast.counters.id as "news_id". Any other item
                        // starts RoastByIdActivity with roast.id as "roast_id".
                        if (item.roast != null) {
                            if (item.roast.isNews) {
                                Intent intent = new Intent(activity, NewsByIdActivity.class);
                                intent.putExtra("news_id", item.roast.counters.id);
                                activity.startActivity(intent);
                            } else {
                                Intent intent = new Intent(activity, RoastByIdActivity.class);
                                intent.putExtra("roast_id", item.roast.id);
                                activity.startActivity(intent);
                            }
                        }
                        break;
                    case R.id.btnFollow:
                        // The choice between unfollow and follow comes from PreferenceStore, not
                        // from the item's flag. FollowedYouHolder in mode 1 writes the flag into
                        // the store first, so the two agree.
                        if (PreferenceStore.isFollowing(item.actor.id)) {
                            unfollowUser(getAdapterPosition(), item.actor);
                        } else {
                            followUser(getAdapterPosition(), item.actor);
                        }
                        break;
                    // These ids exist only in FollowingFollowedHolder's layout, and they open the
                    // target's profile instead of the actor's.
                    case R.id.imgPic_2:
                    case R.id.txName1:
                        AppUtils.openProfile(activity, item.target.id);
                        break;

                }
            }
        }
    }
}
