/*
 * Lists recent search strings, one text row each. Tapping a row passes its string to
 * SearchItemActivity.setSearchQuery. The constructor's context builds the inflater and is later
 * cast back to SearchItemActivity, so the adapter expects to be created with that activity.
 */
package lorlatro.com.roastproject.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.activity.SearchItemActivity;

public class RecentSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list passed to the constructor is kept by reference.
     */
    private final ArrayList<String> items;

    private LayoutInflater inflater;

    public RecentSearchAdapter(Context context, ArrayList<String> data) {
        this.inflater = LayoutInflater.from(context);
        items = data;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recent_search_layout,
                parent, false);

        return new RecentSearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof RecentSearchViewHolder) {
            RecentSearchViewHolder holder = (RecentSearchViewHolder) viewHolder;
            holder.recentText.setText(items.get(position));
            // A new listener is set on every bind, and it captures the position it was bound at.
            // The tap then re-reads items at that position.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The inflater's context is cast back to SearchItemActivity. Any other context
                    // would make this cast fail at click time.
                    SearchItemActivity activity = (SearchItemActivity) inflater.getContext();
                    activity.setSearchQuery(items.get(position));
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever the list is reordered.
        return position;
    }

    public class RecentSearchViewHolder extends RecyclerView.ViewHolder {
        public TextView recentText;

        public RecentSearchViewHolder(View itemView) {
            super(itemView);
            recentText = (TextView) itemView.findViewById(R.id.text_recent);
        }
    }
}
