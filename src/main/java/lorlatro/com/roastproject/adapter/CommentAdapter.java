/*
 * Shows a list of RoastItem comments in a RecyclerView and lets the viewer delete one.
 * onBindViewHolder fills each row from the shared comments list. It shows the delete control only
 * on the viewer's own comments or when canDeleteAll is set. Taps on the name, username or picture
 * go to the CommentListener by adapter position. A tap on the delete container calls
 * deleteComment, which sends a DeleteCommentRequest through ApiClient and, on success, removes the
 * comment from the list and redraws all rows. The deleting flag is shared across taps, so a second
 * delete cannot start while one is pending.
 */
package lorlatro.com.roastproject.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import lorlatro.com.roastproject.AppDatabaseHelper;
import lorlatro.com.roastproject.PreferenceStore;
import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.models.RoastItem;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.DeleteCommentRequest;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.DialogUtils;
import lorlatro.com.roastproject.util.ImageDisplayHelper;
import lorlatro.com.roastproject.util.UserSession;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Assigned straight from the constructor argument, so removals in deleteComment also change
     * the list the caller passed in.
     */
    private ArrayList<RoastItem> comments;
    private LayoutInflater inflater;
    private Roast roast;
    private CommentListener listener;
    /**
     * Set when a delete request is sent and cleared when its response arrives or sending throws;
     * while it is set, further delete taps do nothing.
     */
    private boolean deleting;
    /**
     * When true, every row shows the delete control, not only the viewer's own comments.
     */
    private boolean canDeleteAll = false;

    /**
     * The inflater is kept for row creation and is also the only source of a Context in
     * deleteComment, for toasts, the API client and the database helper.
     */
    public CommentAdapter(Context context, ArrayList<RoastItem> comments, boolean canDeleteAll, Roast roast) {
        this.comments = comments;
        inflater = LayoutInflater.from(context);
        this.canDeleteAll = canDeleteAll;
        this.roast = roast;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(inflater.inflate(R.layout.row_comment, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentViewHolder) {
            final RoastItem comment = comments.get(position);
            ((CommentViewHolder) holder).nameView.setText(comment.author.name);
            ((CommentViewHolder) holder).usernameView.setText(comment.author.userName);
            // Prefers the prebuilt spannedText, whose links can respond to taps through the
            // LinkMovementMethod set in the view holder; falls back to the raw body.
            if (comment.spannedText != null) {
                ((CommentViewHolder) holder).commentView.setText(comment.spannedText);
            } else {
                ((CommentViewHolder) holder).commentView.setText(comment.body);
            }
            ImageDisplayHelper.loadImage(comment.author.imageUrl, ((CommentViewHolder) holder).pictureView);

            AppUtils.updateVisibility(comment.author, ((CommentViewHolder) holder).verifiedView);
            // The else branch is needed because rows are recycled: without resetting to GONE, a
            // row could keep the delete control from the comment it showed before.
            if(comment.author.isSelf || canDeleteAll) {
                ((CommentViewHolder) holder).deleteView.setVisibility(View.VISIBLE);
            } else
                ((CommentViewHolder) holder).deleteView.setVisibility(View.GONE);

        }
    }

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just row positions, so an id moves to another comment after a removal.
        return position;
    }

    /**
     * The tapped comment itself is removed when the response arrives, so a list that changed in
     * between loses the right row.
     */
    private void deleteComment(RoastItem comment, final int position, final ProgressBar progressBar, final ImageView imgDel) {
        try
        {
        // A second tap while a request is pending is ignored; the flag is cleared in the response
        // callback or in the outer catch.
        if(!deleting) {
            deleting = true;
            // The delete icon is swapped for the progress bar until the response arrives.
            imgDel.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // "1" for news items, "0" for regular roasts
            final String newsFlag = roast.isNews? "1" : "0";
            // The request carries comment.title, the current session user id and the news flag.
            final DeleteCommentRequest request = new DeleteCommentRequest(comment.title, UserSession.getUserId(), newsFlag);
            // The client is obtained with the application context; the callback reports a failed
            // call as a non-null error.
            ApiClient.getInstance(inflater.getContext().getApplicationContext()).execute(request, new ApiCallbacks.ResponseCallback() {
                @Override
                public void onResponse(Exception error) {
                    // Cleared before anything else so a new delete can start whatever the outcome.
                    deleting = false;
                    progressBar.setVisibility(View.GONE);
                    if (error == null) {
                        try {
                            if (request.getSuccess()) {
                                // Local comment counts are adjusted only for regular roasts: the
                                // stored count for roast.id is decremented, then the database
                                // helper's syncCommentCount is called for the same id.
                                if (newsFlag.equals("0")) {
                                    PreferenceStore.decrementCommentCount(roast.id);
                                    AppDatabaseHelper.getInstance(inflater.getContext()).syncCommentCount(roast.id);
                                    Log.e("comment", "_delete");
                                }
                                DialogUtils.showToast(inflater.getContext(), "Comment deleted successfully.");
                                // Removes by object rather than by the captured position;
                                // notifyDataSetChanged then rebinds every row.
                                comments.remove(comment);
                                notifyDataSetChanged();
                            } else{
                                // On a refused delete the icon comes back so the user can try
                                // again; the progress bar was already hidden above.
                                imgDel.setVisibility(View.VISIBLE);
                                DialogUtils.showToast(inflater.getContext(),"Error in Comment deletion.");
                            }
                        } catch (Exception e) {
                            // A failure while reading the response restores the icon and goes to
                            // the shared error handler.
                            imgDel.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            AppUtils.handleError(e, inflater.getContext());
                        }
                    } else {
                        imgDel.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        AppUtils.handleError(error, inflater.getContext());
                    }
                }
            }, false);
        }
        }
        catch (Exception ex)
        {
            // If building or sending the request throws, the controls and the flag are restored so
            // later deletes are not blocked.
            imgDel.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            deleting = false;
        }
    }

    /**
     * Returns null instead of throwing for a null list or a position outside 0..size-1, such as
     * RecyclerView.NO_POSITION (-1).
     */
    public RoastItem getComment(int position){
        if(comments != null && position >= 0 && comments.size() > position)
            return comments.get(position);
        else
            return null;
    }

    /**
     * Looks up the row's views once and routes their clicks by view id; the handler reads
     * getAdapterPosition at tap time, so it follows the row after recycling.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public ImageView pictureView;
        TextView nameView;
        TextView usernameView;
        TextView commentView;
        TextView dateTimeView;
        private ImageView verifiedView;
        private ImageView deleteView;
        private RelativeLayout deleteContainer;

        public CommentViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.txName);
            usernameView = (TextView) view.findViewById(R.id.txUser);
            commentView = (TextView) view.findViewById(R.id.txCom);
            // Needed for links inside spannedText to react to taps.
            commentView.setMovementMethod(LinkMovementMethod.getInstance());
            dateTimeView = (TextView) view.findViewById(R.id.txDateTime);
            pictureView = (ImageView) view.findViewById(R.id.imgPic);
            deleteView = (ImageView) view.findViewById(R.id.img_delete_roast);
            deleteContainer = (RelativeLayout) view.findViewById(R.id.comment_del_container);
            View.OnClickListener clickListener=new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One listener serves all wired views; the tapped view's id picks the action.
                    switch (v.getId()) {
                        case R.id.layout_roast:
                            if (listener != null) {
                                listener.onItemClick(getAdapterPosition());
                            }
                            break;
                        // Picture, name and username all lead to onUserClick.
                        case R.id.imgPic:
                        case R.id.txName:
                        case R.id.txUser:
                            if (listener != null) {
                                listener.onUserClick(getAdapterPosition());
                            }
                            break;
                        case R.id.img_delete_roast:
                            if (listener != null) {
                                listener.onDeleteClick(getAdapterPosition());
                            }
                            break;
                        // The progress bar and delete icon are looked up inside the tapped
                        // container, so the row layout must place them under
                        // comment_del_container.
                        case R.id.comment_del_container:
                            ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.pb_comment);
                            ImageView imgDel = (ImageView) v.findViewById(R.id.img_delete_roast);
                            deleteComment(getComment(getAdapterPosition()), getAdapterPosition(), progressBar, imgDel);
                            break;
                    }
                }
            };
            // Listeners go on the name, username, picture and delete container.
            nameView.setOnClickListener(clickListener);
            usernameView.setOnClickListener(clickListener);
            pictureView.setOnClickListener(clickListener);
            verifiedView = (ImageView) view.findViewById(R.id.imgVerified);
            deleteContainer.setOnClickListener(clickListener);
        }
    }

    /**
     * Each callback receives the adapter position of the tapped row, which can be NO_POSITION.
     */
    public interface CommentListener {
        void onUserClick(int position);

        void onItemClick(int position);

        void onDeleteClick(int position);
    }

}
