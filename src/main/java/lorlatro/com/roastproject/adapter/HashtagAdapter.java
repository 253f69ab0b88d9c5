/*
 * Shows hashtags, each with its name and status text, and opens the roasts for a tag when its row
 * is tapped. A tag whose status marks it as live is drawn in the accent colour. When built, each
 * holder saves the default colours of its two text views so that bind can put them back on rows
 * that are not live.
 */
package lorlatro.com.roastproject.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.models.HashTag;
import lorlatro.com.roastproject.util.AppUtils;

public class HashtagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<HashTag> tags;
    private Context context;
    private LayoutInflater inflater;

    /**
     * The context is kept for colour lookups and for opening a tag's roasts.
     */
    public HashtagAdapter(Context context, ArrayList<HashTag> tags) {
        this.context = context;
        this.tags = tags;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HashtagViewHolder(inflater.inflate(R.layout.row_hashtags, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The "Live" test below is case-sensitive and partial: a status of "Live now" matches,
        // "live" does not.
        if (holder instanceof HashtagViewHolder) {
            ((HashtagViewHolder) holder).statusView.setText(tags.get(position).status);
            ((HashtagViewHolder) holder).tagView.setText(tags.get(position).name);
            // Rows whose status contains "Live" get the accent colour; other rows get the default
            // colours back, so a recycled row does not keep the accent.
            if (tags.get(position).status.contains("Live")) {
                ((HashtagViewHolder) holder).statusView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                ((HashtagViewHolder) holder).tagView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            } else {
                ((HashtagViewHolder) holder).statusView.setTextColor(((HashtagViewHolder) holder).defaultStatusColors);
                ((HashtagViewHolder) holder).tagView.setTextColor(((HashtagViewHolder) holder).defaultTagColors);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id does not stay with its tag if the list changes.
        return position;
    }


    public class HashtagViewHolder extends RecyclerView.ViewHolder {

        TextView tagView;
        TextView statusView;
        ColorStateList defaultTagColors, defaultStatusColors;

        public HashtagViewHolder(View view) {
            super(view);
            tagView = (TextView) view.findViewById(R.id.txTag);
            statusView = (TextView) view.findViewById(R.id.txStatus);
            // Captured from the freshly inflated layout, before any bind changes the colours.
            defaultTagColors = tagView.getTextColors();
            defaultStatusColors = statusView.getTextColors();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on a row that has no adapter position are ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Passes the id and name of the tag at the tapped position.
                    AppUtils.openRoastByTag(context, tags.get(position).id, tags.get(position).name);
                }
            });
        }
    }

}
