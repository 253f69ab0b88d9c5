/*
 * Shows a list of suggestion strings in a RecyclerView, one row per string, each inflated from the
 * auto_complete_adapter layout into a SuggestionViewHolder. Tapping a row hands its string to the
 * hosting activity's insertSuggestion method, and the host is found by type from the context the
 * adapter was built with.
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
import lorlatro.com.roastproject.activity.CommentsListActivity;
import lorlatro.com.roastproject.activity.WriteRoastActivity;

/**
 * This class is used for auto-complete suggestions.
 */
public class AutoCompleteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference rather than copied, so later changes to the caller's list appear only
     * after the RecyclerView is told to refresh.
     */
    private final ArrayList<String> items;
    /**
     * Also the only link to the hosting activity: the click handler reads the host from this
     * inflater's context.
     */
    private LayoutInflater inflater;


    public AutoCompleteAdapter(Context context, ArrayList<String> items) {
        this.inflater = LayoutInflater.from(context);
        this.items=items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup ViewGroup, int t) {
        // The view type is ignored, because every row uses the same layout.
        return new SuggestionViewHolder(inflater.inflate(R.layout.auto_complete_adapter, ViewGroup, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder f, final int pos) {
        if (f instanceof SuggestionViewHolder) {
            final SuggestionViewHolder holder = (SuggestionViewHolder) f;
            holder.textView.setText(items.get(pos));
            // The listener captures pos from this bind, and a recycled holder gets a new listener
            // each time it is rebound, so a tap always refers to the row's current item.
            f.itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View V){
                    // The click is passed to the hosting activity, WriteRoastActivity or
                    // CommentsListActivity; in any other host the click does nothing.
                    if(inflater.getContext() instanceof WriteRoastActivity) {
                        ((WriteRoastActivity) inflater.getContext()).insertSuggestion(items.get(pos));
                    }else if(inflater.getContext() instanceof CommentsListActivity){
                        ((CommentsListActivity) inflater.getContext()).insertSuggestion(items.get(pos));
                    }

                }
            });


        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class SuggestionViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public SuggestionViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.text_recent);
        }
    }
}
