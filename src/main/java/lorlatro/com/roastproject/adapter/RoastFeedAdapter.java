/*
 * Adapts one shared list of Roast objects into a RecyclerView feed that mixes two row kinds, roast
 * posts and news items, and picks the layout from each item's isNews flag. Taps in either view
 * holder are sent by view id to actionListener, which turns the adapter position back into a Roast
 * and opens a profile, comments, category, share sheet, browser or video, or starts a like or
 * unlike. Likes and unlikes are optimistic: the model, the PreferenceStore flag and the
 * PreferenceStore count change and every row is redrawn before the ApiClient request is sent. The
 * response callback then either stores the result through AppDatabaseHelper or reverses the same
 * steps, and the per-item inProgress flag blocks a second like or unlike on an item while one is
 * pending. Owners can delete a roast from a long press or an options dialog, other users' authors
 * can be blocked from that dialog, and emptyListener is told when a removal leaves the list empty.
 */
package lorlatro.com.roastproject.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnCancelListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.ArrayList;

import lorlatro.com.roastproject.AppDatabaseHelper;
import lorlatro.com.roastproject.PreferenceStore;
import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.common.ItemCallbacks;
import lorlatro.com.roastproject.listeners.CompletionListener;
import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.LikeNewsRequest;
import lorlatro.com.roastproject.network.request.LikeRoastRequest;
import lorlatro.com.roastproject.network.request.UnlikeNewsRequest;
import lorlatro.com.roastproject.network.request.UnlikeRoastRequest;
import lorlatro.com.roastproject.network.request.MyLikesRequest;
import lorlatro.com.roastproject.network.request.BlockUserRequest;
import lorlatro.com.roastproject.network.request.DeleteRoastRequest;
import lorlatro.com.roastproject.receiver.CountChangeReceiver;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.DialogUtils;
import lorlatro.com.roastproject.util.ImageDisplayHelper;
import lorlatro.com.roastproject.util.Logger;
import lorlatro.com.roastproject.util.UserSession;
import lorlatro.com.roastproject.widget.SquareLayout;

public class RoastFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Inflates both row layouts; its context is also the one handed to
     * AppDatabaseHelper.getInstance in most response callbacks.
     */
    protected LayoutInflater inflater;
    protected Activity activity;
    /**
     * The constructor keeps the caller's list itself rather than a copy, so every remove done here
     * also shrinks the caller's list, and getItemCount reads this list directly.
     */
    protected ArrayList<Roast> roasts;
    /**
     * Set true while syncLikedItems has a request in flight and cleared in its callback or on a
     * thrown exception.
     */
    private boolean loadingFeed;
    /**
     * Run from blockUser once the database reports a change after hiding the blocked author's
     * items; it stays null unless setRefresher is called.
     */
    private CompletionListener refresher;
    /**
     * Told with reason 0 after a delete or an unlike-and-remove leaves the list empty; every call
     * site checks it for null first.
     */
    private FeedEmptyListener emptyListener;
    /**
     * Read once in the constructor, so a session change later is not seen; compared with owner ids
     * ignoring case to decide who may delete a roast.
     */
    private String currentUserId;
    // 1 = unliking an item removes it from the list
    private int viewMode = 0;
    /**
     * Swapped onto a roast row's profile layout: marginParams when a quoted comment is shown under
     * it, noMarginParams when not, so a recycled row never keeps the other state's margins.
     */
    private LinearLayout.LayoutParams noMarginParams, marginParams;
    Handler mainHandler = new Handler();
    /**
     * Built-in handler for row actions. Each method resolves the position through getRoastAt, so a
     * position at or past the end of the list turns the tap into a no-op instead of an exception.
     */
    private RoastActionListener actionListener = new RoastActionListener() {
        @Override
        public void onRoastBodyClicked(int position) {
        }

        @Override
        public void onRoastLikeClicked(int position, ImageView likeImg) {
            // The position comes from getAdapterPosition at tap time, so it names the item now in
            // that slot even after earlier rows were removed.
            Roast roast = getRoastAt(position);
            if (roast != null) {

                // The choice reads the liked flag from PreferenceStore, the same source the row's
                // like icon is drawn from, rather than roast.liked. A liked roast is unliked at
                // once; an unliked one first plays the like animation and the request is sent when
                // it ends.
                if (PreferenceStore.isRoastLiked(roast.id))
                    unlikeRoastAt(roast, position);
                else
                    animateRoastLike(roast, likeImg, position);
            }
        }

        @Override
        public void onProfileClicked(int position) {
            Roast roast = getRoastAt(position);
            if (roast != null) {
                // Opens the poster's profile; roast.owner is assumed non-null here, unlike in
                // onBindViewHolder where it is checked.
                AppUtils.openProfile(activity, roast.owner.id);
            }
        }

        @Override
        public void onNewsLikeClicked(int position, ImageView likeImg) {
            Roast roast = getRoastAt(position);
            if (roast != null) {

                // News likes are keyed by counters.id, the news item's own id, not by roast.id, so
                // news and roast like flags live in separate PreferenceStore entries.
                if (PreferenceStore.isNewsLiked(roast.counters.id))
                    unlikeNews(roast, position);
                else
                    animateNewsLike(roast, likeImg, position);
            }
        }

        @Override
        public void onCommentsClicked(int position) {
            Roast roast = getRoastAt(position);
            if (roast != null) {
                AppUtils.openComments(activity, roast);
            }
        }

        @Override
        public void onShareClicked(int position) {
            Roast roast = getRoastAt(position);
            if (roast != null) {
                // The activity is cast to a support FragmentActivity for the share dialog; the
                // shared text is the roast text with the app signature appended by AppUtils.
                AppUtils.showShareDialog((android.support.v4.app.FragmentActivity) activity, AppUtils.appendSignature(roast.text), "Share Using");
            }
        }

        @Override
        public void onCommentUserClicked(int position) {
            Roast roast = getRoastAt(position);
            // roastItem is the quoted comment shown under a post; tapping its author opens that
            // author's profile, not the poster's.
            if (roast != null && roast.roastItem != null) {
                AppUtils.openProfile(activity, roast.roastItem.author.id);
            }
        }


        @Override
        public void onCategoryClicked(int position) {
            Logger.logWarningTagged("category clicked", String.valueOf(position));
            Roast roast = getRoastAt(position);
            // Both the display name and categoryId must be present, because openCategory takes the
            // id and the name as separate arguments.
            if (roast != null && roast.category != null && roast.categoryId != null) {
                Logger.logWarningTagged("category1", roast.category);
                AppUtils.openCategory(activity, roast.categoryId, roast.category);
            }
        }

        @Override
        public void onNewsBodyClicked(int position) {
            Roast roast = getRoastAt(position);
            if (roast != null) {
                AppUtils.openComments(activity, roast);
            }
        }

        @Override
        public void onNewsShareClicked(int position) {
            Roast roast = getRoastAt(position);
            if (roast != null) {
                // News is shared as text built from its title and description, not from
                // roast.text.
                AppUtils.showShareDialog((android.support.v4.app.FragmentActivity) activity, AppUtils.buildShareText(roast.counters.title, roast.counters.description), "Share Using");
            }
        }

        @Override
        public void onNewsCategoryClicked(int position) {
            Logger.logWarningTagged("news category clicked", String.valueOf(position));
            Roast roast = getRoastAt(position);
            // For news the category is opened with categoryUrl standing in the place that roast
            // posts use categoryId.
            if (roast != null && roast.counters.category != null && roast.counters.categoryUrl != null) {
                Logger.logWarningTagged("category1", roast.counters.category);
                AppUtils.openCategory(activity, roast.counters.categoryUrl, roast.counters.category);
            }
        }

        @Override
        public void onNewsSourceClicked(int position) {
            Roast roast = getRoastAt(position);
            // A browser opens only when the item has no alternate source, meaning altSource is
            // null or empty, and both link and source are non-empty; source is passed as the
            // browser's title. An item with altSource set, or with a blank link or source, does
            // nothing, which matches the bound row showing altSourceName in gray in that case.
            if (roast == null || (roast.counters.altSource == null || roast.counters.altSource.isEmpty())) {
                if (roast != null && roast.counters.link != null && !roast.counters.link.isEmpty()) {
                    if (roast.counters.source != null && !roast.counters.source.isEmpty()) {
                        Logger.logWarningTagged("news link", roast.counters.source);
                        AppUtils.openBrowser(activity, roast.counters.link, roast.counters.source);
                    }
                }
            }
        }

        @Override
        public void onNewsVideoClicked(int position) {
            Roast roast = getRoastAt(position);
            // Needs a non-empty videoUrl. The player title falls back from title to source to the
            // literal "Video Player", so an item with an empty title but source set passes source.
            if (roast != null && roast.counters.videoUrl != null && !roast.counters.videoUrl.isEmpty()) {
                if (roast.counters.title != null && !roast.counters.title.isEmpty())
                    AppUtils.openVideo(activity, roast.counters.videoUrl, roast.counters.title);
                else if (roast.counters.source != null && !roast.counters.source.isEmpty())
                    AppUtils.openVideo(activity, roast.counters.videoUrl, roast.counters.source);
                else
                    AppUtils.openVideo(activity, roast.counters.videoUrl, "Video Player");
            }
        }
    };

    /**
     * Keeps the activity for dialogs, network checks and resources, and builds the two profile
     * layout parameter sets once so binding only has to swap them.
     */
    public RoastFeedAdapter(Activity activity, ArrayList<Roast> data) {
        this.activity = activity;
        roasts = data;
        inflater = LayoutInflater.from(activity);
        currentUserId = UserSession.getUserId();

        noMarginParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        noMarginParams.setMargins(0, 0, 0, 0);
        marginParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Converts 8 dp to pixels, rounding to the nearest whole pixel by adding 0.5 before the
        // int cast: at density 1.33 the product is 10.64, plus 0.5 is 11.14, which casts to 11 px.
        int marginPixels = (int) (8 * activity.getResources().getDisplayMetrics().density + 0.5f);

        marginParams.setMargins(marginPixels, marginPixels, marginPixels, marginPixels);
    }

    @Override
    public int getItemCount() {
        // Assumes the list passed to the constructor is non-null, even though getRoastAt allows
        // for a null list.
        return roasts.size();
    }

    @Override
    public int getItemViewType(int position) {
        Roast roast = roasts.get(position);
        // 1 selects the news row and 0 the roast row; these values must stay in step with the
        // cases in onCreateViewHolder.
        return roast.isNews ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only types 0 and 1 are produced by getItemViewType; any other value would leave the
        // holder null.
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case 0:
                holder = new RoastViewHolder(inflater.inflate(R.layout.row_home_roast_w_comment, parent, false));
                break;

            case 1:
                holder = new NewsViewHolder(inflater.inflate(R.layout.row_news, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder rawHolder, int position) {

        // The holder kind, not the item's isNews flag, decides which branch binds it; the two
        // checks are independent and at most one matches.
        if (rawHolder instanceof RoastViewHolder) {
            RoastViewHolder holder = (RoastViewHolder) rawHolder;
            Roast roast = roasts.get(position);

            if (roast.owner != null) {
                // The displayed name is looked up in PreferenceStore by owner id, while the
                // username comes straight from the model.
                holder.nameText.setText(PreferenceStore.getUserName(roast.owner.id));
                holder.usernameText.setText(roast.owner.name);
            }

            // spannedText wins over plain text when it has non-blank content. Whichever text is
            // used, an item with an image shows it in commentContainer, and one without an image
            // shows it in commentContainerAlt; for example, plain text with a blank imageUrl lands
            // in commentAltText and hides commentContainer.
            if (roast.spannedText != null && !roast.spannedText.toString().trim().isEmpty()) {
                holder.commentContainer.setVisibility(View.GONE);
                holder.commentContainerAlt.setVisibility(View.GONE);

                if (roast.imageUrl != null && !roast.imageUrl.trim().isEmpty()) {
                    holder.commentContainer.setVisibility(View.VISIBLE);
                    holder.commentContainerAlt.setVisibility(View.GONE);

                    holder.commentText.setText(roast.spannedText);
                } else {
                    holder.commentContainer.setVisibility(View.GONE);
                    holder.commentContainerAlt.setVisibility(View.VISIBLE);

                    holder.commentAltText.setText(roast.spannedText);
                }
            } else if (roast.text != null && !roast.text.trim().isEmpty()) {
                holder.commentContainer.setVisibility(View.GONE);
                holder.commentContainerAlt.setVisibility(View.GONE);

                if (roast.imageUrl != null && !roast.imageUrl.trim().isEmpty()) {
                    holder.commentContainer.setVisibility(View.VISIBLE);
                    holder.commentContainerAlt.setVisibility(View.GONE);

                    holder.commentText.setText(roast.text);
                } else {
                    holder.commentContainer.setVisibility(View.GONE);
                    holder.commentContainerAlt.setVisibility(View.VISIBLE);

                    holder.commentAltText.setText(roast.text);
                }
            } else {
                Log.e("inside", "check image ");
                // With neither spanned nor plain text, both text containers are hidden so a
                // recycled row shows no stale text.
                holder.commentContainer.setVisibility(View.GONE);
                holder.commentContainerAlt.setVisibility(View.GONE);
            }

            // Counts are read from PreferenceStore, not from the Roast model, which is why every
            // optimistic like or unlike updates PreferenceStore before redrawing.
            holder.likesText.setText(AppUtils.formatCount(PreferenceStore.getRoastLikes(roast.id)));
            holder.commentsText.setText(AppUtils.formatCount(PreferenceStore.getRoastComments(roast.id)));
            if (roast.owner != null) {
                ImageDisplayHelper.loadImage(PreferenceStore.getUserImage(roast.owner.id), holder.profileImage);
            }

            // The icon follows the PreferenceStore flag, the same flag onRoastLikeClicked uses to
            // choose between like and unlike.
            if (PreferenceStore.isRoastLiked(roast.id)) {
                holder.likeImage.setImageResource(R.mipmap.ic_like);
            } else {
                holder.likeImage.setImageResource(R.mipmap.ic_like_gray);
            }


            if (roast.category != null && !roast.category.isEmpty()) {
                holder.hashtagButton.setText(roast.category);
                holder.hashtagButton.setVisibility(View.VISIBLE);
            } else {
                Logger.logWarningTagged("error", "categroyr");
                // INVISIBLE rather than GONE keeps the hashtag button's space, so rows with and
                // without a category stay the same height.
                holder.hashtagButton.setVisibility(View.INVISIBLE);
            }


            // The quoted-comment block is looked up by id in the holder and may be absent from the
            // inflated layout, hence the null check.
            if (holder.commentProfileLayout != null) {
                if (roast.roastItem != null) {
                    holder.commentProfileLayout.setVisibility(View.VISIBLE);

                    holder.commentNameText.setText(PreferenceStore.getUserName(roast.roastItem.author.id));
                    holder.commentUsernameText.setText(roast.roastItem.author.name);
                    holder.commentBodyText.setText(roast.roastItem.body);
                    ImageDisplayHelper.loadImage(PreferenceStore.getUserImage(roast.roastItem.author.id),
                            holder.commentProfileImage);

                    // With a quoted comment the profile block gets 8 dp margins and a bordered
                    // background; without one it is flush and white, undoing any earlier binding
                    // of a recycled row.
                    holder.profileLayout.setLayoutParams(marginParams);
                    holder.profileLayout.setBackgroundResource(R.drawable.button_bg_white_gray);
                    // The verified badge of the quoted comment's author is set through AppUtils,
                    // with author assumed non-null whenever roastItem is.
                    AppUtils.updateVisibility(roast.roastItem.author, holder.commentVerifiedImage);
                } else {
                    holder.commentProfileLayout.setVisibility(View.GONE);
                    holder.profileLayout.setLayoutParams(noMarginParams);

                    holder.profileLayout.setBackgroundColor(Color.WHITE);
                }
            }


            // roastImage is optional in the layout; when present, the square frame, the
            // placeholder and the image are shown or hidden together by whether imageUrl is
            // non-empty.
            if (holder.roastImage != null) {
                if (roast.imageUrl != null && !roast.imageUrl.isEmpty()) {
                    holder.squareLayout.setVisibility(View.VISIBLE);
                    holder.roastImage.setVisibility(View.VISIBLE);
                    holder.defaultImage.setVisibility(View.VISIBLE);
                    ImageDisplayHelper.loadSquareImage(roast.imageUrl, holder.roastImage);
                } else {
                    holder.roastImage.setVisibility(View.GONE);
                    holder.defaultImage.setVisibility(View.GONE);
                    holder.squareLayout.setVisibility(View.GONE);
                }

            }
            // Called even when owner is null; the badge then depends on how
            // AppUtils.updateVisibility treats a null user.
            AppUtils.updateVisibility(roast.owner, holder.verifiedImage);

        }

        if (rawHolder instanceof NewsViewHolder) {
            NewsViewHolder holder = (NewsViewHolder) rawHolder;
            Roast roast = roasts.get(position);


            // News images come from counters.imageUrl, not from the roast-level imageUrl used by
            // roast rows.
            if (roast.counters.imageUrl != null && !roast.counters.imageUrl.isEmpty()) {
                holder.roastImage.setVisibility(View.VISIBLE);
                ImageDisplayHelper.loadSquareImage(roast.counters.imageUrl, holder.roastImage);
            } else {
                holder.roastImage.setVisibility(View.GONE);
            }

            // The like icon follows the PreferenceStore news flag for counters.id, so it flips as
            // soon as an optimistic news like or unlike redraws the rows.
            if (PreferenceStore.isNewsLiked(roast.counters.id))
                holder.likeImage.setImageResource(R.mipmap.ic_like);
            else
                holder.likeImage.setImageResource(R.mipmap.ic_like_gray);


            holder.likesText.setText(AppUtils.formatCount(PreferenceStore.getNewsLikes(roast.counters.id)));

            if (roast.counters.title != null && !roast.counters.title.isEmpty()) {
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleText.setText(roast.counters.title);
            } else
                holder.titleText.setVisibility(View.GONE);

            // With an alternate source the row shows altSourceName in gray; otherwise it shows
            // source in the primary color, and only that case can open a browser through
            // onNewsSourceClicked.
            if (roast.counters.altSource != null && !roast.counters.altSource.isEmpty()) {
                holder.sourceText.setTextColor(activity.getResources().getColor(R.color.colorGrayDark));
                holder.sourceText.setText(roast.counters.altSourceName);
            } else {
                holder.sourceText.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                holder.sourceText.setText(roast.counters.source);
            }

            if (roast.counters.description != null && !roast.counters.description.isEmpty()) {
                holder.descriptionText.setVisibility(View.VISIBLE);
                holder.descriptionText.setText(roast.counters.description);
            } else
                holder.descriptionText.setVisibility(View.GONE);

            if (roast.counters.category != null && !roast.counters.category.isEmpty()) {
                holder.categoryButton.setVisibility(View.VISIBLE);
                holder.categoryButton.setText(roast.counters.category);
            } else
                holder.categoryButton.setVisibility(View.GONE);

            // The play overlay and the image's clickability both follow videoUrl; a tap on the
            // image then picks video or comments in the holder's listener by testing videoUrl
            // again.
            if (roast.counters.videoUrl != null && !roast.counters.videoUrl.isEmpty()) {
                holder.playVideoImage.setVisibility(View.VISIBLE);
                holder.roastImage.setClickable(true);
            } else {
                holder.playVideoImage.setVisibility(View.GONE);
                holder.roastImage.setClickable(false);
            }
            // showTopImage only toggles the separate top image view; it does not affect
            // roastImage.
            if(roast.counters.showTopImage){
                holder.newsImage.setVisibility(View.VISIBLE);
            }else{
                holder.newsImage.setVisibility(View.GONE);
            }


            // Same quoted-comment binding as the roast row, except that only the news layout's
            // background changes and its margins are left alone.
            if(holder.commentProfileLayout!=null){
                if (roast.roastItem != null) {
                    holder.commentProfileLayout.setVisibility(View.VISIBLE);

                    holder.commentNameText.setText(PreferenceStore.getUserName(roast.roastItem.author.id));
                    holder.commentUsernameText.setText(roast.roastItem.author.name);
                    holder.commentBodyText.setText(roast.roastItem.body);
                    ImageDisplayHelper.loadImage(PreferenceStore.getUserImage(roast.roastItem.author.id),
                            holder.commentProfileImage);

                    holder.newsLayout.setBackgroundResource(R.drawable.button_bg_white_gray);

                    AppUtils.updateVisibility(roast.roastItem.author, holder.commentVerifiedImage);
                } else {
                    holder.commentProfileLayout.setVisibility(View.GONE);
                    holder.newsLayout.setBackgroundColor(Color.WHITE);
                }


            }



        }
    }

    /**
     * Set by the hosting screen so it can react, for example by showing an empty state, when
     * removals empty the list.
     */
    public void setEmptyListener(FeedEmptyListener listener) {
        emptyListener = listener;
    }

    /**
     * The listener is only called from blockUser's database callback.
     */
    public void setRefresher(CompletionListener listener) {
        refresher = listener;
    }

    /**
     * Goes through removeRoastAt to unlikeAndRemoveRoast, so the row disappears only after the
     * server confirms the unlike.
     */
    public void removeRoastFromFeed(Roast roast, Context context, int position) {
        removeRoastAt(roast, position);
    }

    public void confirmDeleteRoast(final Roast roast, Context context,
                                   final ProgressBar progressBar, final ImageView imageView) {
        // The Yes action runs deleteRoast with the given progress bar and dropdown; Cancel runs an
        // empty Runnable and leaves everything as it was.
        DialogUtils.showConfirmDialog(context, "DELETE", "Do you want to delete this Roast?", "Yes",
                "Cancel", new Runnable() {
                    @Override
                    public void run() {
                        deleteRoast(roast, progressBar, imageView);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {

                    }
                }, true);

    }


    @Override
    public long getItemId(int i) {
        // Item ids are positions, so an item's id changes whenever an earlier item is removed.
        return i;
    }

    /**
     * Goes through removeNewsAt to unlikeAndRemoveNews, which removes the news item only after the
     * server confirms the unlike.
     */
    public void removeNewsFromFeed(Roast roast, Context context, int position) {
        removeNewsAt(roast, position);
    }


    /**
     * Switches unlikeRoast and unlikeNews into their remove-from-list mode; nothing in this class
     * switches it back.
     */
    public void enableRemoveOnUnlike() {
        viewMode = 1;
    }

    public Roast getRoastAt(int position) {
        // Only the upper bound is checked: with three items, position 3 gives null. Negative
        // positions are kept out by the holders, which drop NO_POSITION before calling.
        return roasts != null && roasts.size() > position ? roasts.get(position) : null;
    }

    /**
     * Fetches liked items newer than the latest liked timestamp stored in the database, using the
     * fixed arguments 15 and 1, and writes any that come back into the database.
     */
    public void syncLikedItems() {
        try {
            loadingFeed = true;
            final AppDatabaseHelper databaseHelper = AppDatabaseHelper.getInstance(activity);
            final MyLikesRequest newsListing = new MyLikesRequest(UserSession.getUserId(),
                    15, 1, databaseHelper.getLatestLikedTimestamp());

            ApiClient.getInstance(activity.getApplicationContext()).execute(newsListing,
                    new ApiCallbacks.ResponseCallback() {
                        @Override
                        public void onResponse(Exception e) {
                            loadingFeed = false;
                            if (e == null) {
                                try {

                                    // The timestamp stays empty unless the response holds items,
                                    // and then it is taken from the request's response.
                                    String status = "";
                                    ArrayList<Roast> myFeed = new ArrayList<>();
                                    myFeed.addAll(newsListing.getItems());
                                    if (myFeed != null && !myFeed.isEmpty())
                                        status = newsListing.getTimestamp();


                                    // An empty response writes nothing, so the stored latest
                                    // timestamp is left as it was.
                                    if (myFeed.size() > 0) {
                                        databaseHelper.insertLikedAsync(myFeed, null, 0, status, null);
                                    }

                                } catch (Exception ex) {
                                    AppUtils.handleError(ex, activity);
                                }
                            } else {
                                AppUtils.handleError(e, activity);
                            }
                        }
                    }, false);
        } catch (Exception e) {
            loadingFeed = false;
            AppUtils.handleError(e, activity);
        }
    }


    ///////////////////////////////////
    //### LIKE/UNLIKE: ACTIONS
    ///////////////////////////////////
    private void likeRoast(final Roast roast) {

        roast.liked = true;
        roast.incrementLikes();
        PreferenceStore.setRoastLiked(roast.id, true);
        PreferenceStore.updateRoastLikes(roast.id, true);
        refreshAllRows();

        final ProgressDialog progressDialog = DialogUtils.createDefaultProgressDialog(activity);
        final LikeRoastRequest request = new LikeRoastRequest(roast.id, UserSession.getUserId());
        ApiClient.getInstance(activity.getApplicationContext()).execute(request, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onResponse(Exception e) {
                // Cleared before the result is checked, so a new tap on this item is accepted
                // again whether the request succeeded or failed.
                roast.inProgress = false;
                Log.e("LIKE_COMPLETION1", "_DONE");
                DialogUtils.dismissProgress(progressDialog);

                if (e == null) {
                    try {

                        // When getLiked is true the like is made durable: liked items are synced
                        // into the database, the roast is marked liked there, and rows redraw
                        // again.
                        if (request.getLiked()) {
                            syncLikedItems();
                            AppDatabaseHelper.getInstance(inflater.getContext()).markRoastLiked(roast, new ItemCallbacks.ItemListener() {
                                @Override
                                public void onItemSelected(String roastId) {
                                }

                                @Override
                                public void onItemRemoved(String roastId) {
                                }

                                @Override
                                public void onItemChanged(String roastId) {
                                }
                            });
                            refreshAllRows();
                        }
                    } catch (Exception ex) {
                        AppUtils.handleError(ex, activity);
                    }
                } else {
                    // A failed request reverses each optimistic step in the same order, also
                    // records the unlike in the database, and only then reports the error.
                    roast.liked = false;
                    roast.decrementLikes();
                    PreferenceStore.setRoastLiked(roast.id, false);
                    PreferenceStore.updateRoastLikes(roast.id, false);
                    AppDatabaseHelper.getInstance(inflater.getContext()).unlikeItem(roast, new ItemCallbacks.ItemListener() {
                        @Override
                        public void onItemSelected(String roastId) {
                        }

                        @Override
                        public void onItemRemoved(String roastId) {
                        }

                        @Override
                        public void onItemChanged(String roastId) {
                        }
                    });
                    refreshAllRows();
                    AppUtils.handleError(e, activity);
                }
            }
        }, false);
    }

    /**
     * Likes a roast with an animation first. Without a network connection only a message is shown
     * and nothing changes. inProgress is set before the animation starts, so repeated taps during
     * the animation or the request fall through the guard.
     */
    private void animateRoastLike(final Roast roast, final ImageView imageView, final int position) {
        try {
            if (!AppUtils.isNetworkAvailable(activity))
                DialogUtils.showMessage(activity, activity.getString(R.string.alert_no_network));

            else if (!roast.inProgress) {
                roast.inProgress = true;

                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.like_anim);

                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        Log.e("animation", " start");
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Log.e("animation", " end");
                        // The request is sent when the animation ends, not when it starts, so the
                        // icon animates before the optimistic update redraws the row.
                        likeRoast(roast);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                imageView.startAnimation(animation);

            }
        } catch (Exception ex) {
            // Resets the guard if loading or starting the animation throws, so the item can be
            // tapped again.
            roast.inProgress = false;
            AppUtils.handleError(ex, activity);
        }
    }

    /**
     * Deletes a roast on the server and then removes it from the list and the database. The
     * dropdown is hidden and the progress bar shown while the request runs, and every path through
     * the callback and the catches puts them back.
     */
    private void deleteRoast(final Roast roast, final ProgressBar progressBar,
                             final ImageView imageView) {

        try {

            final ProgressDialog progressDialog = DialogUtils.createDefaultProgressDialog(activity);
            imageView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            final DeleteRoastRequest request = new DeleteRoastRequest(roast.id, UserSession.getUserId());

            ApiClient.getInstance(activity.getApplicationContext()).execute(request, new ApiCallbacks.ResponseCallback() {
                @Override
                public void onResponse(Exception e) {
                    DialogUtils.dismissProgress(progressDialog);
                    progressBar.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    if (e == null) {
                        try {

                            // Nothing changes locally unless the server reports success; a false
                            // result without an exception only restores the views.
                            if (request.getSuccess()) {
                                DialogUtils.showToast(activity, "Roast deleted successfully.");
                                // Removed by object, not by position, so a shift in positions
                                // since the tap does not remove the wrong row.
                                roasts.remove(roast);

                                // The database copy is hidden so the deleted roast does not return
                                // when the feed is rebuilt from the database.
                                AppDatabaseHelper.getInstance(inflater.getContext()).hideItem(roast, new ItemCallbacks.ItemListener() {
                                    @Override
                                    public void onItemSelected(String modelId) {
                                    }

                                    @Override
                                    public void onItemRemoved(String modelId) {
                                    }

                                    @Override
                                    public void onItemChanged(String modelId) {
                                    }
                                });

                                // Broadcasts a ROAST count change for the current user, letting
                                // receivers elsewhere update roast counts.
                                AppUtils.broadcastUserUpdate(activity, CountChangeReceiver.ModelType.ROAST,
                                        UserSession.getUserId(), false, roast);
                                refreshAllRows();

                                // Checked after the removal and redraw, so the listener sees the
                                // list already empty.
                                if (roasts != null && roasts.size() == 0) {
                                    if (emptyListener != null)
                                        emptyListener.onFeedEmptied(0);
                                }
                            }

                        } catch (Exception ex) {
                            imageView.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            AppUtils.handleError(ex, activity);
                        }
                    } else {
                        imageView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        AppUtils.handleError(e, activity);
                    }
                }
            }, false);
        } catch (Exception e1) {
            imageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            AppUtils.handleError(e1, activity);
        }

    }

    /**
     * Only forwards to unlikeAndRemoveRoast.
     */
    private void removeRoastAt(Roast roast, int position) {
        unlikeAndRemoveRoast(roast, position);
    }

    /**
     * Passes the row position as the removal position; in dialog mode it reaches
     * notifyItemRemoved in unlikeAndRemoveRoast.
     */
    private void unlikeRoastAt(Roast roast, int position) {
        // Both position arguments receive the same row position.
        unlikeRoast(roast, position, position);
    }

    /**
     * In dialog mode the unlike also removes the row, through unlikeAndRemoveRoast; otherwise it is an
     * optimistic unlike that stays in the list. position is unused in this method.
     */
    private void unlikeRoast(final Roast roast, int removalPosition, int position) {
        // In remove mode the whole unlike and the row removal are handed to unlikeAndRemoveRoast;
        // otherwise the item stays listed with an optimistic unlike.
        if (viewMode == 1)
            removeRoastFromFeed(roast, activity, removalPosition);
        else {
            try {
                if (!AppUtils.isNetworkAvailable(activity))
                    DialogUtils.showMessage(activity, activity.getString(R.string.alert_no_network));

                else if (!roast.inProgress) {
                    // The guard flag is set before the optimistic changes, so the request cannot
                    // be started twice while it is pending.
                    roast.inProgress = true;
                    roast.liked = false;
                    roast.decrementLikes();
                    PreferenceStore.setRoastLiked(roast.id, false);
                    PreferenceStore.updateRoastLikes(roast.id, false);
                    refreshAllRows();
                    final ProgressDialog progressDialog = DialogUtils.createDefaultProgressDialog(activity);
                    final UnlikeRoastRequest request = new UnlikeRoastRequest(roast.id, UserSession.getUserId());
                    ApiClient.getInstance(activity.getApplicationContext()).execute(request,
                            new ApiCallbacks.ResponseCallback() {
                                @Override
                                public void onResponse(Exception e) {
                                    DialogUtils.dismissProgress(progressDialog);
                                    roast.inProgress = false;
                                    Log.e("LIKE_COMPLETION1_UN", "_DONE");
                                    if (e == null) {
                                        try {
                                            // On confirmed success the unlike is also stored in
                                            // the database and rows redraw again.
                                            if (request.getSucceeded()) {
                                                AppDatabaseHelper.getInstance(inflater.getContext()).unlikeItem(roast, new ItemCallbacks.ItemListener() {
                                                    @Override
                                                    public void onItemSelected(String roastId) {

                                                    }

                                                    @Override
                                                    public void onItemRemoved(String roastId) {

                                                    }

                                                    @Override
                                                    public void onItemChanged(String roastId) {

                                                    }
                                                });
                                                refreshAllRows();
                                            }

                                        } catch (Exception ex) {

                                            AppUtils.handleError(ex, activity);

                                        }
                                    } else {
                                        // A failed request restores the liked flag and count,
                                        // marks the roast liked again in the database, redraws,
                                        // then reports the error.
                                        roast.liked = true;
                                        roast.incrementLikes();
                                        PreferenceStore.setRoastLiked(roast.id, true);
                                        PreferenceStore.updateRoastLikes(roast.id, true);
                                        AppDatabaseHelper.getInstance(inflater.getContext()).markRoastLiked(roast, new ItemCallbacks.ItemListener() {
                                            @Override
                                            public void onItemSelected(String roastId) {

                                            }

                                            @Override
                                            public void onItemRemoved(String roastId) {

                                            }

                                            @Override
                                            public void onItemChanged(String roastId) {

                                            }
                                        });
                                        refreshAllRows();
                                        AppUtils.handleError(e, activity);
                                    }
                                }
                            }, false);
                }
            } catch (Exception ex) {
                roast.inProgress = false;
                AppUtils.handleError(ex, activity);
            }
        }
    }


    /**
     * Shows a custom, non-cancelable confirmation for blocking the roast's author, so only its two
     * buttons close it. Yes dismisses the dialog before blocking so it is not left on screen
     * during the request. The dialog is returned even if building it threw.
     */
    private Dialog showBlockUserDialog(final Roast roast, Context context,
                                       final ProgressBar progressBar, final ImageView imageView) {
        final Dialog dialog = new Dialog(context);

        try {
            final Button btnYes, btnCancel;
            // A fresh inflater from the given context is used here rather than the adapter's
            // field, so the dialog layout takes that context's theme.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View dialogLayout = inflater.inflate(R.layout.dialog_block_user, null, false);

            btnCancel = (Button) dialogLayout.findViewById(R.id.btnCancel);
            btnYes = (Button) dialogLayout.findViewById(R.id.btnYes);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    blockUser(roast, progressBar, imageView);
                }
            });

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialogLayout);
            dialog.setCancelable(false);
            dialog.show();

        } catch (Exception ex) {
            // Any failure while building the dialog is swallowed and the dialog object is still
            // returned.
            ex.getMessage();

        }
        return dialog;
    }

    /**
     * Optimistic news like. The model's news like count and the PreferenceStore news like count
     * are both updated; rows display the PreferenceStore value.
     */
    private void likeNews(final Roast roast) {
        // Reached from the end of the news like animation with inProgress already set. Unlike the
        // roast path it changes likeCount on the model directly, with no progress dialog.
        roast.counters.liked = true;
        roast.counters.likeCount++;
        PreferenceStore.setNewsLiked(roast.counters.id, true);
        PreferenceStore.updateNewsLikes(roast.counters.id, true);
        refreshAllRows();
        final LikeNewsRequest request = new LikeNewsRequest(UserSession.getUserId(), roast.counters.id);

        ApiClient.getInstance(activity.getApplicationContext()).execute(request, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onResponse(Exception e) {
                // Cleared before the result is checked so the item accepts taps again either way.
                roast.inProgress = false;
                Log.e("LIKE_COMPLETION_", "_DONE");

                if (e == null) {
                    try {
                        // A true getLiked syncs liked items and marks the news item liked in the
                        // database, then redraws.
                        if (request.getLiked()) {
                            syncLikedItems();
                            AppDatabaseHelper.getInstance(inflater.getContext()).markNewsLiked(roast, new ItemCallbacks.ItemListener() {
                                @Override
                                public void onItemSelected(String roastId) {
                                }

                                public void onItemRemoved(String roastId) {
                                }

                                @Override
                                public void onItemChanged(String roastId) {

                                    // The change callback only logs when it reports a null id.
                                    if (roastId == null)
                                        Log.e("message", " is ");
                                }
                            });
                            refreshAllRows();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.e("Likeexception ", "" + ex.getMessage());
                        AppUtils.handleError(ex, activity);
                    }
                } else {
                    // Rollback mirrors the optimistic steps and saves the restored (unliked)
                    // state.
                    roast.counters.liked = false;
                    roast.counters.likeCount--;
                    PreferenceStore.setNewsLiked(roast.counters.id, false);
                    PreferenceStore.updateNewsLikes(roast.counters.id, false);
                    AppDatabaseHelper.getInstance(activity).markNewsUnliked(roast, new ItemCallbacks.ItemListener() {
                        @Override
                        public void onItemSelected(String roastId) {
                        }

                        public void onItemRemoved(String roastId) {
                        }

                        @Override
                        public void onItemChanged(String roastId) {

                            if (roastId == null)
                                Log.e("message", " is ");
                        }
                    });
                    refreshAllRows();
                    AppUtils.handleError(e, activity);
                }
            }
        }, false);

    }

    /**
     * Only forwards to unlikeAndRemoveNews.
     */
    private void removeNewsAt(Roast roast, int position) {
        unlikeAndRemoveNews(roast, position);
    }


    /**
     * News counterpart of animateRoastLike: no network means only a message, and inProgress set
     * before the animation keeps repeated taps from starting a second like.
     */
    private void animateNewsLike(final Roast roast, final ImageView imageView, final int position) {
        try {
            if (!AppUtils.isNetworkAvailable(activity))
                DialogUtils.showMessage(activity, activity.getString(R.string.alert_no_network));
            else if (!roast.inProgress) {
                roast.inProgress = true;
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.like_anim);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        Log.e("animation", " start");
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Log.e("animation", " end");
                        // The request is sent only after the animation ends.
                        likeNews(roast);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                imageView.startAnimation(animation);

            }
        } catch (Exception ex) {
            // Resets the guard if the animation could not be started.
            roast.inProgress = false;
            AppUtils.handleError(ex, activity);
        }
    }

    /**
     * Blocks the roast's author. On success the author's roasts are deleted from the database, and
     * refresher, when set, runs when that delete reports a change.
     */
    private void blockUser(final Roast roast, final ProgressBar progressBar, final ImageView imageView) {
        try {

            // The progress dialog is dismissed and the dropdown and progress bar are restored at
            // the start of the callback, before success is checked.
            final ProgressDialog progressDialog = DialogUtils.createDefaultProgressDialog(activity);
            imageView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // The block targets the poster's owner id, not a quoted comment's author; roast.owner
            // is assumed non-null.
            final BlockUserRequest request = new BlockUserRequest(roast.owner.id,
                    UserSession.getUserId(), activity);

            ApiClient.getInstance(activity.getApplicationContext()).execute(request, new ApiCallbacks.ResponseCallback() {
                @Override
                public void onResponse(Exception e) {
                    DialogUtils.dismissProgress(progressDialog);
                    progressBar.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);

                    if (e == null) {
                        try {

                            if (request.getSuccess()) {
                                DialogUtils.showToast(activity, "User blocked successfully.");
                                // Hides the blocked author's items in the database by owner id;
                                // the change callback is the only place refresher runs.
                                AppDatabaseHelper.getInstance(inflater.getContext()).markHidden(roast.owner.id, new ItemCallbacks.ItemListener() {
                                    @Override
                                    public void onItemSelected(String modelId) {
                                    }

                                    @Override
                                    public void onItemRemoved(String modelId) {
                                    }

                                    @Override
                                    public void onItemChanged(String modelId) {
                                        if (refresher != null)
                                            refresher.onComplete();
                                    }
                                });
                                // Broadcasts a ROAST count change for the current user, as
                                // deleteRoast does.
                                AppUtils.broadcastUserUpdate(activity, CountChangeReceiver.ModelType.ROAST,
                                        UserSession.getUserId(), false, roast);
                                refreshAllRows();
                            }
                        } catch (Exception ex) {
                            imageView.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            AppUtils.handleError(ex, activity);
                        }
                    } else {
                        imageView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        AppUtils.handleError(e, activity);
                    }
                }
            }, false);


        } catch (Exception e1) {

            // A failure while building or sending the request only restores the dropdown and hides
            // the progress bar.
            imageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Unlikes a roast and, once the server confirms, removes it from the list. It does not look at
     * viewMode, so it removes the row in either mode. Without network only a message is shown; an
     * item already in progress is ignored.
     */
    private void unlikeAndRemoveRoast(final Roast roast, final int position) {
        try {
            if (!AppUtils.isNetworkAvailable(activity))
                DialogUtils.showMessage(activity, activity.getString(R.string.alert_no_network));

            else if (!roast.inProgress) {
                // The optimistic unlike and redraw happen first, so the row shows the unliked
                // state until the request finishes.
                roast.liked = false;
                roast.decrementLikes();
                PreferenceStore.setRoastLiked(roast.id, false);
                PreferenceStore.updateRoastLikes(roast.id, false);
                refreshAllRows();
                roast.inProgress = true;
                final ProgressDialog progressDialog = DialogUtils.createDefaultProgressDialog(activity);
                final UnlikeRoastRequest request = new UnlikeRoastRequest(roast.id, UserSession.getUserId());
                ApiClient.getInstance(activity.getApplicationContext()).execute(request,
                        new ApiCallbacks.ResponseCallback() {
                            @Override
                            public void onResponse(Exception e) {
                                DialogUtils.dismissProgress(progressDialog);
                                // Cleared before the result is checked, so failure and success
                                // both release the item.
                                roast.inProgress = false;

                                if (e == null) {
                                    try {
                                        if (request.getSucceeded()) {

                                            // The row is removed by object but the notify uses the
                                            // position captured at click time; the two can differ
                                            // if the list changed meanwhile. refreshAllRows
                                            // below redraws everything anyway.
                                            roasts.remove(roast);
                                            notifyItemRemoved(position);

                                            // Tells receivers that the current user's roast counts
                                            // changed after the row is gone.
                                            AppUtils.broadcastUserUpdate(activity, CountChangeReceiver.ModelType.ROAST,
                                                    UserSession.getUserId(), false, roast);

                                            // The database unlike redraws the rows again when it
                                            // reports a change.
                                            AppDatabaseHelper.getInstance(inflater.getContext()).unlikeItem(roast, new ItemCallbacks.ItemListener() {
                                                @Override
                                                public void onItemSelected(String roastId) {
                                                }

                                                @Override
                                                public void onItemRemoved(String roastId) {
                                                }

                                                @Override
                                                public void onItemChanged(String roastId) {
                                                    refreshAllRows();
                                                }
                                            });

                                            refreshAllRows();

                                            // emptyListener may be null here, as in deleteRoast.
                                            if (roasts != null && roasts.size() == 0) {
                                                if (emptyListener != null)
                                                    emptyListener.onFeedEmptied(0);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        AppUtils.handleError(ex, activity);
                                    }
                                } else {
                                    // A failed request restores the liked flag and count and
                                    // redraws, leaving the row in the list; unlike the other
                                    // rollbacks, it does not write to the database.
                                    roast.liked = true;
                                    roast.incrementLikes();
                                    PreferenceStore.setRoastLiked(roast.id, true);
                                    PreferenceStore.updateRoastLikes(roast.id, true);
                                    refreshAllRows();
                                    AppUtils.handleError(e, activity);
                                }
                            }
                        }, false);
            }
        } catch (Exception ex) {
            roast.inProgress = false;
            AppUtils.handleError(ex, activity);
        }
    }

    /**
     * News version of unlikeAndRemoveRoast: optimistic unlike, then on success the item is removed from the
     * list and saveNewsUnlike is called.
     */
    private void unlikeAndRemoveNews(final Roast roast, final int position) {
        try {
            if (!AppUtils.isNetworkAvailable(activity))
                DialogUtils.showMessage(activity, activity.getString(R.string.alert_no_network));

            else if (!roast.inProgress) {
                // The count is changed on the model field directly, followed by the
                // PreferenceStore flag and count that the row reads.
                roast.counters.liked = false;
                roast.counters.likeCount--;
                PreferenceStore.setNewsLiked(roast.counters.id, false);
                PreferenceStore.updateNewsLikes(roast.counters.id, false);
                refreshAllRows();
                roast.inProgress = true;
                final ProgressDialog progressDialog = DialogUtils.createDefaultProgressDialog(activity);
                final UnlikeNewsRequest request = new UnlikeNewsRequest(UserSession.getUserId(), roast.counters.id);
                ApiClient.getInstance(activity.getApplicationContext()).execute(request,
                        new ApiCallbacks.ResponseCallback() {
                            @Override
                            public void onResponse(Exception e) {
                                DialogUtils.dismissProgress(progressDialog);
                                roast.inProgress = false;

                                if (e == null) {
                                    try {
                                        if (request.getSucceeded()) {

                                            // Removed by object while the notify uses the position
                                            // captured at tap time; refreshAllRows below redraws
                                            // every row anyway.
                                            roasts.remove(roast);
                                            notifyItemRemoved(position);

                                            // The unlike is stored in the database only after the
                                            // server confirms it.
                                            AppDatabaseHelper.getInstance(inflater.getContext()).markNewsUnliked(roast, new ItemCallbacks.ItemListener() {
                                                @Override
                                                public void onItemSelected(String roastId) {

                                                }

                                                @Override
                                                public void onItemRemoved(String roastId) {

                                                }

                                                @Override
                                                public void onItemChanged(String roastId) {

                                                }
                                            });
                                            refreshAllRows();

                                            // As in deleteRoast, the listener hears of an empty
                                            // list only after the removal and redraw.
                                            if (roasts != null && roasts.size() == 0) {
                                                if (emptyListener != null)
                                                    emptyListener.onFeedEmptied(0);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        AppUtils.handleError(ex, activity);
                                    }
                                } else {
                                    // A failed request restores the liked state, marks the news
                                    // item liked in the database, redraws, then reports the error.
                                    roast.counters.liked = true;
                                    roast.counters.likeCount++;
                                    PreferenceStore.setNewsLiked(roast.counters.id, true);
                                    PreferenceStore.updateNewsLikes(roast.counters.id, true);
                                    AppDatabaseHelper.getInstance(inflater.getContext()).markNewsLiked(roast, new ItemCallbacks.ItemListener() {
                                        @Override
                                        public void onItemSelected(String roastId) {

                                        }

                                        @Override
                                        public void onItemRemoved(String modelId) {

                                        }

                                        @Override
                                        public void onItemChanged(String roastId) {

                                        }
                                    });
                                    refreshAllRows();
                                    AppUtils.handleError(e, activity);
                                }
                            }
                        }, false);
            }
        } catch (Exception ex) {
            roast.inProgress = false;
            AppUtils.handleError(ex, activity);
        }
    }

    /**
     * News counterpart of unlikeRoast. In dialog mode the item is removed through unlikeAndRemoveNews;
     * otherwise it is an optimistic unlike that stays in the list.
     */
    private void unlikeNews(final Roast roast, final int position) {
        if (viewMode == 1)
            removeNewsFromFeed(roast, activity, position);
        else {
            try {
                if (!AppUtils.isNetworkAvailable(activity))
                    DialogUtils.showMessage(activity, activity.getString(R.string.alert_no_network));

                else if (!roast.inProgress) {
                    // Optimistic news unlike that keeps the item in the list: model,
                    // PreferenceStore flag and count change before the request.
                    roast.counters.liked = false;
                    roast.counters.likeCount--;
                    PreferenceStore.setNewsLiked(roast.counters.id, false);
                    PreferenceStore.updateNewsLikes(roast.counters.id, false);
                    refreshAllRows();
                    // Set after the optimistic changes but still inside the guard, so a second tap
                    // cannot start another request.
                    roast.inProgress = true;
                    final ProgressDialog progressDialog = DialogUtils.createDefaultProgressDialog(activity);
                    final UnlikeNewsRequest request = new UnlikeNewsRequest(UserSession.getUserId(), roast.counters.id);
                    ApiClient.getInstance(activity.getApplicationContext()).execute(request,
                            new ApiCallbacks.ResponseCallback() {
                                @Override
                                public void onResponse(Exception e) {
                                    DialogUtils.dismissProgress(progressDialog);
                                    roast.inProgress = false;
                                    Log.e("LIKE_COMPLETION_UN", "_DONE");
                                    if (e == null) {
                                        try {
                                            if (request.getSucceeded()) {
                                                // The news unlike is written to the database only
                                                // when the server reports success.
                                                AppDatabaseHelper.getInstance(inflater.getContext()).markNewsUnliked(roast, new ItemCallbacks.ItemListener() {
                                                    @Override
                                                    public void onItemSelected(String roastId) {

                                                    }

                                                    @Override
                                                    public void onItemRemoved(String roastId) {

                                                    }

                                                    @Override
                                                    public void onItemChanged(String roastId) {

                                                    }
                                                });
                                                refreshAllRows();
                                            }

                                        } catch (Exception ex) {

                                            AppUtils.handleError(ex, activity);

                                        }
                                    } else {
                                        // Failure reverses the optimistic steps and marks the news
                                        // item liked again in the database before reporting the
                                        // error.
                                        roast.counters.liked = true;
                                        roast.counters.likeCount++;
                                        PreferenceStore.setNewsLiked(roast.counters.id, true);
                                        PreferenceStore.updateNewsLikes(roast.counters.id, true);
                                        AppDatabaseHelper.getInstance(inflater.getContext()).markNewsLiked(roast, new ItemCallbacks.ItemListener() {
                                            @Override
                                            public void onItemSelected(String roastId) {

                                            }

                                            @Override
                                            public void onItemRemoved(String modelId) {

                                            }

                                            @Override
                                            public void onItemChanged(String modelId) {

                                            }
                                        });
                                        refreshAllRows();
                                        AppUtils.handleError(e, activity);
                                    }
                                }
                            }, false);
                }
            } catch (Exception ex) {
                // Only reports the error; inProgress is not touched on this path.
                AppUtils.handleError(ex, activity);
            }
        }


    }

    /**
     * Every like, unlike and removal ends here, so all visible rows rebind and re-read their like
     * state and counts from PreferenceStore.
     */
    private void refreshAllRows() {
        notifyDataSetChanged();
    }


    /**
     * No-op listeners that the long-press and options paths pass into showRoastOptionsDialog.
     */
    OnDismissListener optionsDismissListener = new OnDismissListener() {
        @Override
        public void onDismiss(DialogPlus result) {

        }

    };

    OnCancelListener optionsCancelListener = new OnCancelListener() {
        @Override
        public void onCancel(DialogPlus result) {

        }

    };

    OnItemClickListener optionsItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(DialogPlus dialog, Object item, View view, int which) {

        }
    };

    /**
     * Builds and shows an options dialog for a roast through the DialogPlus builder. The click
     * handler reads which == 0 as delete when the roast belongs to the current user, and which ==
     * 1 as block when it belongs to someone else. The clickListener argument is not used, because
     * an inline listener is passed to the builder instead.
     */
    private void showRoastOptionsDialog(Holder imageOptions, int height,
                                        final BaseAdapter adapter, OnItemClickListener clickListener,
                                        OnDismissListener loadedListener,
                                        OnCancelListener completionListener,
                                        boolean areItemsEnabled, final Roast roast,
                                        final Context context, final ProgressBar progressBar, final ImageView imageView) {

        // The height argument is used as the dialog's gravity; the holder passes 80, which is
        // Gravity.BOTTOM. areItemsEnabled becomes setExpanded, and the dialog can always be
        // cancelled.
        DialogPlus
                .newDialog(context).setContentHolder(imageOptions).setGravity(height).setAdapter(adapter).setOnItemClickListener(
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog,
                                  Object item, View view,
                                  int which) {

                        // Recomputed on every tap, so ownership is always judged against the roast
                        // captured when the dialog opened.
                        boolean deleteMode = false;
                        // Ownership test ignores case; it assumes roast.owner and its id are
                        // non-null.
                        if (roast.owner.id.equalsIgnoreCase(currentUserId)) {
                            deleteMode = true;
                        }
                        // Row 0 deletes only for one's own roast and row 1 blocks only for
                        // another's; for one's own roast a tap on row 1 matches neither branch and
                        // the dialog stays open.
                        if (which == 0 &&
                                deleteMode) {

                            dialog.dismiss();
                            // Deletes at once; this path has no separate confirmation, unlike the
                            // long press, which goes through confirmDeleteRoast.
                            deleteRoast(roast, progressBar, imageView);

                        } else if (which == 1 &&
                                !deleteMode) {
                            dialog.dismiss();
                            showBlockUserDialog(roast, context, progressBar, imageView);

                        }


                    }

                }).setOnDismissListener(loadedListener).

                setOnCancelListener(completionListener).

                setExpanded(areItemsEnabled).

                setCancelable(true)

                .

                        create().

                show();

    }

    /**
     * Row callbacks keyed by adapter position; each like callback also receives the ImageView to
     * animate.
     */
    public interface RoastActionListener {
        void onRoastBodyClicked(int position);

        void onRoastLikeClicked(int position, ImageView likeImg);

        void onProfileClicked(int position);

        void onNewsLikeClicked(int position, ImageView likeImg);

        void onCommentsClicked(int position);

        void onShareClicked(int position);

        void onCommentUserClicked(int position);

        void onCategoryClicked(int position);

        void onNewsBodyClicked(int position);

        void onNewsShareClicked(int position);

        void onNewsCategoryClicked(int position);

        void onNewsSourceClicked(int position);

        void onNewsVideoClicked(int position);
    }

    /**
     * Told when a removal empties the list; this adapter always passes 0.
     */
    public interface FeedEmptyListener {
        void onFeedEmptied(int reason);
    }

  /*******************/
  /*** ROAST ROW ***/
  /*****************/

    public class RoastViewHolder extends RecyclerView.ViewHolder {

        /**
         * The profile block whose margins and background change with the presence of a quoted
         * comment.
         */
        protected View profileLayout;
        protected TextView nameText, usernameText, commentText, commentAltText, likesText,
                commentsText, roastText, roastAltText, dateTimeText;
        protected ImageView profileImage, dropdownImage;
        protected SquareLayout squareLayout;
        private LinearLayout likeContainer;
        private RelativeLayout commentDelContainer;
        protected LinearLayout commentContainer, commentContainerAlt;
        protected ImageView likeImage, defaultImage;
        protected Button hashtagButton;

        protected View commentProfileLayout;
        protected ImageView commentProfileImage, roastImage;
        protected TextView commentNameText, commentUsernameText, commentBodyText, commentRoastText, commentDateTimeText;

        private ImageView commentVerifiedImage;
        private ImageView verifiedImage;


        /**
         * Finds the roast row's views once and wires one shared click listener. Views the layout
         * must have are used without checks, while quoted-comment views are null-checked and only
         * get the listener when present.
         */
        public RoastViewHolder(View base) {
            super(base);

            profileLayout = base.findViewById(R.id.layout_profile);
            nameText = (TextView) base.findViewById(R.id.txName);

            usernameText = (TextView) base.findViewById(R.id.txUser);
            commentText = (TextView) base.findViewById(R.id.txCom);
            commentAltText = (TextView) base.findViewById(R.id.txCom_alternate);
            // LinkMovementMethod lets links inside the spanned roast text respond to taps in both
            // text views.
            commentAltText.setMovementMethod(LinkMovementMethod.getInstance());

            commentText.setMovementMethod(LinkMovementMethod.getInstance());
            commentsText = (TextView) base.findViewById(R.id.txComment);
            likesText = (TextView) base.findViewById(R.id.txLikes);
            roastText = (TextView) base.findViewById(R.id.txRoast);
            roastAltText = (TextView) base.findViewById(R.id.txRoast_alternate);
            dateTimeText = (TextView) base.findViewById(R.id.txDateTime);

            defaultImage = (ImageView) base.findViewById(R.id.roast_image_default);
            dropdownImage = (ImageView) base.findViewById(R.id.img_dropdown);


            squareLayout = (SquareLayout) base.findViewById(R.id.square_layout);
            likeContainer = (LinearLayout) base.findViewById(R.id.like_container);
            commentDelContainer = (RelativeLayout) base.findViewById(R.id.comment_del_container);

            commentContainer = (LinearLayout) base.findViewById(R.id.roastcomcontainer);
            commentContainerAlt = (LinearLayout) base.findViewById(R.id.roastcomcontainer_alternate);


            profileImage = (ImageView) base.findViewById(R.id.imgPic);
            likeImage = (ImageView) base.findViewById(R.id.iv_like);


            hashtagButton = (Button) base.findViewById(R.id.btnHashtag);

            // A long press on one's own roast asks to confirm deletion, using the progress bar and
            // dropdown found anywhere in the row; returning true consumes the press so no click
            // follows.
            base.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // NO_POSITION means the holder is no longer bound to an adapter position, for
                    // example during removal, so the event is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return false;

                    // Ownership compares currentUserId with the owner id ignoring case, so ids
                    // differing only in letter case count as the same user.
                    if (roasts.get(getAdapterPosition()) != null &&
                            currentUserId.equalsIgnoreCase(roasts.get(getAdapterPosition()).owner.id)) {
                        ProgressBar progressBar = (ProgressBar) base.findViewById(R.id.pb_comment);

                        ImageView dropdown = (ImageView) base.findViewById(R.id.img_dropdown);
                        confirmDeleteRoast(roasts.get(getAdapterPosition()), activity, progressBar, dropdown);

                        return true;
                    }

                    return false;
                }
            });


            // One listener serves the whole row and dispatches on the tapped view's id; the
            // position is read again at tap time, so it stays correct after earlier rows move.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;

                    switch (v.getId()) {
                        // Opens the options dialog at the bottom (gravity 80), not expanded. The progress
                        // bar and dropdown are looked up inside the clicked container.
                        case R.id.comment_del_container:

                            // The progress bar and dropdown are looked up inside the tapped
                            // container, and deleteRoast and blockUser later toggle exactly these
                            // two views.
                            final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.pb_comment);
                            final ImageView dropdown = (ImageView) v.findViewById(R.id.img_dropdown);

                            // The options list is built from the tapped roast; the row positions
                            // the dialog acts on are 0 and 1.
                            DialogAdapter dialogAdapter = new DialogAdapter(activity, roasts.get(getAdapterPosition()));
                            ListHolder imageOptions = new ListHolder();

                            showRoastOptionsDialog(imageOptions, 80, dialogAdapter,
                                    optionsItemClickListener, optionsDismissListener, optionsCancelListener, false,
                                    roasts.get(getAdapterPosition()), activity, progressBar, dropdown);
                            break;

                        case R.id.like_container:
                            ImageView likeImg = (ImageView) v.findViewById(R.id.iv_like);
                            // No null check is needed: actionListener is set at its declaration
                            // and never reassigned in this class.
                            actionListener.onRoastLikeClicked(getAdapterPosition(), likeImg);
                            break;

                        case R.id.btnHashtag:
                            if (actionListener != null)
                                actionListener.onCategoryClicked(getAdapterPosition());
                            break;

                        case R.id.imgPic:
                        case R.id.txName:
                        case R.id.txUser:
                            if (actionListener != null)
                                actionListener.onProfileClicked(getAdapterPosition());
                            break;

                        case R.id.imgPic_2:
                        case R.id.txName_comment:
                        case R.id.txUser_comment:
                            if (actionListener != null)
                                actionListener.onCommentUserClicked(getAdapterPosition());
                            break;

                        case R.id.iv_comments:
                        case R.id.txComment:
                            if (actionListener != null)
                                actionListener.onCommentsClicked(getAdapterPosition());
                            break;

                        case R.id.iv_share:
                            if (actionListener != null)
                                actionListener.onShareClicked(getAdapterPosition());
                            break;

                        case R.id.layout_roast:
                            if (actionListener != null)
                                actionListener.onRoastBodyClicked(getAdapterPosition());
                            break;


                    }

                }
            };
            // The row root also gets the listener; it dispatches only if the root's id matches one
            // of the cases.
            base.setOnClickListener(listener);

            base.findViewById(R.id.imgPic).setOnClickListener(listener);
            base.findViewById(R.id.txName).setOnClickListener(listener);
            base.findViewById(R.id.txUser).setOnClickListener(listener);
            base.findViewById(R.id.iv_comments).setOnClickListener(listener);
            commentsText.setOnClickListener(listener);
            base.findViewById(R.id.iv_share).setOnClickListener(listener);
            hashtagButton.setOnClickListener(listener);
            likeContainer.setOnClickListener(listener);
            // The container around the dropdown opens the options dialog for delete or block.
            commentDelContainer.setOnClickListener(listener);

            // Quoted-comment views are looked up after the main listeners are attached and only
            // get a listener when the layout contains them.
            commentProfileLayout = base.findViewById(R.id.layout_profile_comment);
            commentProfileImage = (ImageView) base.findViewById(R.id.imgPic_2);
            roastImage = (ImageView) base.findViewById(R.id.roast_image);

            if (commentProfileImage != null)
                commentProfileImage.setOnClickListener(listener);

            commentVerifiedImage = (ImageView) base.findViewById(R.id.imgVerified_2);

            commentNameText = (TextView) base.findViewById(R.id.txName_comment);
            if (commentNameText != null)
                commentNameText.setOnClickListener(listener);

            commentUsernameText = (TextView) base.findViewById(R.id.txUser_comment);
            if (commentUsernameText != null)
                commentUsernameText.setOnClickListener(listener);

            commentBodyText = (TextView) base.findViewById(R.id.txCom_comment);
            if (commentBodyText != null)
                commentBodyText.setMovementMethod(LinkMovementMethod.getInstance());


            commentRoastText = (TextView) base.findViewById(R.id.txRoast_comment);
            commentDateTimeText = (TextView) base.findViewById(R.id.txDateTime_comment);

            verifiedImage = (ImageView) base.findViewById(R.id.imgVerified);

        }

    }

  /***************/
  /*** NEWS ROW***/
  /*************/

    public class NewsViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views of a news row; commentProfileLayout and its children are optional in the layout
         * and null-checked where used.
         */
        protected View newsLayout;
        protected ImageView newsImage, roastImage, likeImage, commentsImage, shareImage, playVideoImage;
        protected TextView sourceText, titleText, descriptionText, likesText, commentsText, sourceTempText;
        private ImageView defaultImage;
        protected Button categoryButton;
        protected RelativeLayout detailsLayout;
        private LinearLayout likeContainer;

        protected View commentProfileLayout;
        protected ImageView commentProfileImage;

        private ImageView commentVerifiedImage;

        protected TextView commentNameText, commentUsernameText, commentBodyText, commentRoastText;

        /**
         * Finds the news row's views and wires one shared click listener, dispatched by view id at
         * tap time so positions stay current.
         */
        public NewsViewHolder(View view) {
            super(view);

            newsLayout = view.findViewById(R.id.layout_news);
            newsImage = (ImageView) view.findViewById(R.id.imgtopnewscardpic);
            roastImage = (ImageView) view.findViewById(R.id.roast_image);

            likeImage = (ImageView) view.findViewById(R.id.iv_like_news);
            commentsImage = (ImageView) view.findViewById(R.id.iv_comments_news);
            shareImage = (ImageView) view.findViewById(R.id.iv_share_news);
            playVideoImage = (ImageView) view.findViewById(R.id.imgPlayVedio);

            sourceText = (TextView) view.findViewById(R.id.txNewsSource);
            titleText = (TextView) view.findViewById(R.id.txnewsTitile);
            descriptionText = (TextView) view.findViewById(R.id.txNewsDescription);
            likesText = (TextView) view.findViewById(R.id.txLikes_news);
            commentsText = (TextView) view.findViewById(R.id.txComment_news);

            defaultImage = (ImageView) view.findViewById(R.id.roast_image_default);

            categoryButton = (Button) view.findViewById(R.id.btnNewsCAtegory);

            detailsLayout = (RelativeLayout) view.findViewById(R.id.newsdeatils);
            sourceTempText = (TextView) view.findViewById(R.id.txNewsSourcetemp2);
            likeContainer = (LinearLayout) view.findViewById(R.id.like_container_news);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;

                    switch (v.getId()) {
                        case R.id.like_container_news:
                            // The like icon is looked up inside the tapped container and passed on
                            // so it can be animated.
                            ImageView likeImg = (ImageView) v.findViewById(R.id.iv_like_news);
                            actionListener.onNewsLikeClicked(getAdapterPosition(), likeImg);
                            break;

                        case R.id.newsdeatils:
                        case R.id.txComment_news:
                        case R.id.iv_comments_news:
                            if (actionListener != null)
                                actionListener.onNewsBodyClicked(getAdapterPosition());
                            break;

                        case R.id.iv_share_news:
                            if (actionListener != null)
                                actionListener.onNewsShareClicked(getAdapterPosition());
                            break;

                        case R.id.btnNewsCAtegory:
                            if (actionListener != null)
                                actionListener.onNewsCategoryClicked(getAdapterPosition());
                            break;

                        case R.id.txNewsSourcetemp2:
                        case R.id.txNewsSource:
                            if (actionListener != null)
                                actionListener.onNewsSourceClicked(getAdapterPosition());
                            break;

                        // A tap on the image opens the video when the current item has a non-empty
                        // videoUrl and its comments otherwise, matching the play overlay shown
                        // during binding.
                        case R.id.roast_image:
                            if (actionListener != null) {
                                if (roasts.get(getAdapterPosition()).counters.videoUrl != null && !roasts.get(getAdapterPosition()).counters.videoUrl.isEmpty())
                                    actionListener.onNewsVideoClicked(getAdapterPosition());
                                else
                                    actionListener.onNewsBodyClicked(getAdapterPosition());
                            }
                            break;
                        case R.id.layout_news:
                            if (actionListener != null)
                                actionListener.onRoastBodyClicked(getAdapterPosition());
                            break;

                        // imgPic_2 is shared with the roast row's id set, while the news comment
                        // name and username have their own ids.
                        case R.id.imgPic_2:
                        case R.id.txName_comment_news:
                        case R.id.txUser_comment_news:
                            if (actionListener != null)
                                actionListener.onCommentUserClicked(getAdapterPosition());
                            break;
                    }


                }
            };

            view.setOnClickListener(listener);
            likeContainer.setOnClickListener(listener);
            detailsLayout.setOnClickListener(listener);
            view.findViewById(R.id.iv_comments_news).setOnClickListener(listener);
            commentsImage.setOnClickListener(listener);
            view.findViewById(R.id.iv_share_news).setOnClickListener(listener);
            categoryButton.setOnClickListener(listener);
            // The image always gets the listener; binding toggles its clickable flag with
            // videoUrl.
            roastImage.setOnClickListener(listener);

            sourceText.setOnClickListener(listener);
            // Both the source text and its companion text view route to onNewsSourceClicked.
            sourceTempText.setOnClickListener(listener);

            // The quoted-comment block for news uses news-specific ids, unlike the roast row's.
            commentProfileLayout = view.findViewById(R.id.layout_profile_comment_news);
            commentProfileImage = (ImageView) view.findViewById(R.id.imgPic_2);
            if (commentProfileImage != null)
                commentProfileImage.setOnClickListener(listener);

            commentVerifiedImage = (ImageView) view.findViewById(R.id.imgVerified_2);

            commentNameText = (TextView) view.findViewById(R.id.txName_comment_news);
            if (commentNameText != null)
                commentNameText.setOnClickListener(listener);

            commentUsernameText = (TextView) view.findViewById(R.id.txUser_comment_news);
            if (commentUsernameText != null)
                commentUsernameText.setOnClickListener(listener);

            commentBodyText = (TextView) view.findViewById(R.id.txCom_comment_news);
            if (commentBodyText != null)
                commentBodyText.setMovementMethod(LinkMovementMethod.getInstance());


            commentRoastText = (TextView) view.findViewById(R.id.txRoast_comment_news);

        }
    }

}
