/*
 * Lists user profiles, each with a follow or unfollow button, and reads the current state from
 * PreferenceStore.isFollowing at bind time. A button tap checks that state again and calls
 * FollowUtils to follow or unfollow. When the callback reports no error, the row is redrawn
 * through the handler so the button shows the new state. Tapping anywhere else on the row opens
 * that user's profile.
 */
package lorlatro.com.roastproject.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import lorlatro.com.roastproject.PreferenceStore;
import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.listeners.ErrorHandler;
import lorlatro.com.roastproject.listeners.ErrorListener;
import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.FollowUtils;
import lorlatro.com.roastproject.util.ImageDisplayHelper;

public class FollowingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Assigned from the constructor argument; the adapter reads the list but never changes it.
     */
    private ArrayList<UserProfile> items;
    /**
     * Bound to the looper of the thread that builds the adapter, so posted work runs there.
     */
    private Handler handler = new Handler();
    private Activity activity;

    public FollowingAdapter(Activity activity, ArrayList<UserProfile> items) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_following, parent, false);
        FollowingViewHolder holder = new FollowingViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FollowingViewHolder) {
            FollowingViewHolder viewHolder = (FollowingViewHolder) holder;
            UserProfile item = items.get(position);
            viewHolder.nameView.setText(item.name);
            viewHolder.usernameView.setText(item.userName);
            ImageDisplayHelper.loadImage(item.imageUrl, viewHolder.avatarView);
            // Both branches set the text, background and text colour, so a recycled row never
            // keeps the other state's look.
            if (PreferenceStore.isFollowing(item.id)) {
                viewHolder.followButton.setText("UNFOLLOW");
                viewHolder.followButton.setBackgroundResource(R.drawable.button_bg_white_gray_selecter);
                viewHolder.followButton.setTextColor(Color.GRAY);
            } else {
                viewHolder.followButton.setText("FOLLOW");
                viewHolder.followButton.setBackgroundResource(R.drawable.button_bg_pink_selector);
                viewHolder.followButton.setTextColor(Color.WHITE);
            }
            // The button is disabled on the viewer's own row.
            viewHolder.followButton.setEnabled(!item.isSelf);
            AppUtils.updateVisibility(item, ((FollowingViewHolder)holder).verifiedView);
        }
    }

    /**
     * Only a success (null error) triggers a redraw; otherwise the row keeps showing its previous
     * state.
     */
    private void follow(final int position, UserProfile model) {
        FollowUtils.followUser(activity, false, model, new ErrorListener() {
            @Override
            public void onError(Exception error, UserProfile model) {
                if (error == null) {
                    // Posting makes the redraw run on the handler's thread, whatever thread the
                    // callback arrives on.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyItemChanged(position);
                        }
                    });
                }
            }
        });
    }

    /**
     * Mirrors follow; it passes an ErrorHandler instead of an ErrorListener but redraws the row
     * the same way.
     */
    private void unfollow(final int position, UserProfile model) {
        FollowUtils.unfollowUser(activity, false, model, new ErrorHandler() {
            @Override
            public void onError(Exception error, UserProfile model) {
                if (error == null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyItemChanged(position);
                        }
                    });
                }
            }
        });
    }


    public class FollowingViewHolder extends RecyclerView.ViewHolder {

        private final View root;
        ImageView avatarView;
        TextView nameView;
        TextView usernameView;
        Button followButton;
        private ImageView verifiedView;

        public FollowingViewHolder(View root) {
            super(root);
            this.root = root;
            this.avatarView = (ImageView) root.findViewById(R.id.imgPic);
            this.nameView = (TextView) root.findViewById(R.id.txName);
            this.usernameView = (TextView) root.findViewById(R.id.txUsername);
            this.followButton = (Button) root.findViewById(R.id.btnFollow);

            View.OnClickListener clickListener = (new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps on rows without a position, which would make items.get fail
                    // with -1.
                    if(getAdapterPosition() != RecyclerView.NO_POSITION) {
                        UserProfile model = items.get(getAdapterPosition());
                        if (model != null) {
                            switch (v.getId()) {
                                case R.id.btnFollow:
                                    // The state is read again at tap time rather than taken from
                                    // the button label, so the action matches what PreferenceStore
                                    // holds now.
                                    if (PreferenceStore.isFollowing(model.id)) {
                                        unfollow(getAdapterPosition(), model);
                                    } else {
                                        follow(getAdapterPosition(), model);
                                    }
                                    break;
                                default:
                                    // Every other view with this listener, here only the row root,
                                    // opens the profile.
                                    AppUtils.openProfile(activity, model.id);
                            }
                        }
                    }
                }
            });

            this.followButton.setOnClickListener(clickListener);
            this.root.setOnClickListener(clickListener);
            verifiedView = (ImageView) root.findViewById(R.id.imgVerified);
        }
    }

}
