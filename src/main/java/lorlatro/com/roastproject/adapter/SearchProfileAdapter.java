/*
 * Shows user profiles from a search as RecyclerView rows, each with a name, username, avatar,
 * verified badge and one action button. The button's label and its action follow the same order:
 * unblock when the user is blocked, otherwise unfollow or follow depending on PreferenceStore.
 * Button clicks in the view holder go to followUser, unfollowUser or unblockUser, which call
 * FollowUtils or ApiClient. On success these post notifyItemChanged for the clicked position
 * through the adapter's Handler, so onBindViewHolder redraws that row. Tapping a row opens the
 * profile unless the user is blocked.
 */
package lorlatro.com.roastproject.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.UnblockUserRequest;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.DialogUtils;
import lorlatro.com.roastproject.util.FollowUtils;
import lorlatro.com.roastproject.util.ImageDisplayHelper;
import lorlatro.com.roastproject.util.UserSession;

public class SearchProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    /**
     * Starts empty, so a null list passed to the constructor still gives a count of zero.
     */
    private ArrayList<UserProfile> profiles= new ArrayList<>();
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * adapter; the row refreshes below run there.
     */
    private Handler handler = new Handler();

    public SearchProfileAdapter(Activity activity, ArrayList<UserProfile> profiles) {
        this.activity = activity;
        if(profiles!=null){
            this.profiles = profiles;
        }
    }

    /**
     * Only a callback with a null exception triggers a redraw; onBindViewHolder then re-derives
     * the label from PreferenceStore, so this method changes no row state itself.
     */
    private void followUser(final int position, final UserProfile user){
        FollowUtils.followUser(activity, false, user, new ErrorListener() {
            @Override
            public void onError(Exception e, UserProfile user) {
                if(e == null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            SearchProfileAdapter.this.notifyItemChanged(position);
                        }
                    });
                }
            }
        });
    }

    /**
     * Mirrors followUser: a null exception posts a redraw of the same position, which recomputes
     * the label from PreferenceStore.
     */
    private void unfollowUser(final int position, final UserProfile user){
        FollowUtils.unfollowUser(activity, false, user, new ErrorHandler() {
            @Override
            public void onError(Exception e, UserProfile user) {
                if(e == null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            SearchProfileAdapter.this.notifyItemChanged(position);
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows a progress dialog and sends an UnblockUserRequest for the target user on behalf of the
     * session user. Only when the call returns no exception and the request reports success does
     * it clear the blocked flag and redraw the row.
     */
    private void unblockUser(final UserProfile user, final Context context, final int position){
        try{
            //Show progress dialog
            final ProgressDialog progress =
                    DialogUtils.createDefaultProgressDialog(context);
            progress.show();

            final UnblockUserRequest request = new UnblockUserRequest(user.id, UserSession.getUserId());

            ApiClient.getInstance(context.getApplicationContext()).
                    execute(request, new ApiCallbacks.ResponseCallback() {
                        @Override
                        public void onResponse(Exception ex) {
                            //Dismiss dialog
                            DialogUtils.dismissProgress(progress);

                            // By this point the dialog is closed whatever the result; on an
                            // exception or an unsuccessful request, user.blocked stays true and
                            // the row still shows UNBLOCK.
                            if (ex==null) {
                                try {
                                    if (request.getSucceeded()){
                                        //user unblocked successfully
                                        DialogUtils.showToast(context, "User unblocked successfully.");
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Flipping the flag before notifyItemChanged makes
                                                // the rebind pick FOLLOW or UNFOLLOW, and lets row
                                                // taps open the profile again.
                                                user.blocked = false;
                                                SearchProfileAdapter.this.notifyItemChanged(position);
                                            }
                                        });
                                    }
                                }
                                catch (Exception ignored) {
                                }
                            }
                        }
                    }, false);
        }
        catch (Exception ex) {
        }
    }

    @Override
    public int getItemCount() {
        return profiles.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_profile_adapter, parent, false);
        return new ProfileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only ProfileViewHolder rows are bound, which is every holder onCreateViewHolder makes,
        // since it ignores viewType.
        if(holder instanceof ProfileViewHolder) {
            ProfileViewHolder viewHolder = (ProfileViewHolder)holder;
            UserProfile user = profiles.get(position);
            viewHolder.usernameView.setText(user.userName);
            viewHolder.nameView.setText(user.name);
            ImageDisplayHelper.loadImage(user.imageUrl, ((ProfileViewHolder)holder).avatarView);

            // The block state is checked before follow state, so a user who is both blocked and
            // followed shows UNBLOCK. Like the click handler, it reads user.blocked, so the label
            // and the action agree.
            if(user.blocked){
                viewHolder.followButton.setText("UNBLOCK");
                viewHolder.followButton.setBackgroundResource(R.drawable.button_bg_pink_selector);
                viewHolder.followButton.setTextColor(Color.WHITE);
            } else if(PreferenceStore.isFollowing(user.id)){
                viewHolder.followButton.setText("UNFOLLOW");
                viewHolder.followButton.setBackgroundResource(R.drawable.button_bg_white_gray_selecter);
                viewHolder.followButton.setTextColor(Color.GRAY);
            } else {
                viewHolder.followButton.setText("FOLLOW");
                viewHolder.followButton.setBackgroundResource(R.drawable.button_bg_pink_selector);
                viewHolder.followButton.setTextColor(Color.WHITE);
            }

            // buttonDisabled is read from the model on each bind, so a disabled button survives
            // row recycling for as long as the model keeps the flag.
            viewHolder.followButton.setEnabled(!user.buttonDisabled);

            AppUtils.updateVisibility(user, ((ProfileViewHolder) holder).verifiedView);
        }
    }


    /**
     * Holds one row's views and wires its two click listeners once, at creation. The listeners
     * look up the current item through getAdapterPosition at click time, so a recycled holder acts
     * on whichever profile it now shows.
     */
    public class ProfileViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView usernameView;
        Button followButton;
        ImageView avatarView;
        private ImageView verifiedView;

        public ProfileViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.profile_name);
            this.usernameView = (TextView) view.findViewById(R.id.user_name);
            this.followButton = (Button) view.findViewById(R.id.btnFollow);
            this.avatarView = (ImageView) view.findViewById(R.id.imgPic);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the holder is being removed or is not yet laid out, so the
                    // tap is ignored; the size check keeps a stale position from indexing past the
                    // end of the list.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        if(profiles.size()>getAdapterPosition() && !profiles.get(getAdapterPosition()).blocked){
                            AppUtils.openProfile(activity, profiles.get(getAdapterPosition()).id);
                        } else  if(profiles.size()>getAdapterPosition()) {
                            // A blocked user's profile cannot be opened from here; the message
                            // points the user to the UNBLOCK button.
                            DialogUtils.showMessage(activity, "You have to unblock the user first to get in!!!");
                        }
                    }
                }
            });

            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        if(profiles.size()>getAdapterPosition()){
                            UserProfile user = profiles.get(getAdapterPosition());
                            // Uses the same order as onBindViewHolder, so the action always
                            // matches the label shown: blocked first, then following, then follow.
                            if(user.blocked){
                                unblockUser(user, activity, getAdapterPosition());
                            } else if(PreferenceStore.isFollowing(user.id)){
                                unfollowUser(getAdapterPosition(), user);
                            } else {
                                followUser(getAdapterPosition(), user);
                            }
                        }
                    }
                }
            });

            verifiedView = (ImageView) view.findViewById(R.id.imgVerified);
        }
    }
}
