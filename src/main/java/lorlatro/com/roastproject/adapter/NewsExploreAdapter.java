/*
 * Displays NewsItem entries as horizontal news cards in a RecyclerView, each inflated from
 * row_horizontal_news_explore. onCreateViewHolder hands off to createNewsHolder, which also stores
 * the parent's context. onBindViewHolder hands off to bindNews, which reads that stored context
 * for colours, so a holder must be created before any bind. bindNews loads the image through
 * ImageDisplayHelper or falls back to a default, chooses the source label, and hides an empty
 * title or description. Taps report the adapter position to the OnNewsClickListener.
 */
package lorlatro.com.roastproject.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.models.NewsItem;
import lorlatro.com.roastproject.util.ImageDisplayHelper;

public class NewsExploreAdapter extends RecyclerView.Adapter<NewsExploreAdapter.NewsViewHolder> {

    private OnNewsClickListener listener;
    /**
     * Set only in createNewsHolder, so it is null until the first holder is created.
     */
    private Context context;
    private ArrayList<NewsItem> items;

    public NewsExploreAdapter(OnNewsClickListener listener, ArrayList<NewsItem> items) {
        this.listener = listener;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return items != null ? items.size() : 0;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNewsHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        bindNews(holder, position);
    }

    public void bindNews(NewsViewHolder holder, int position) {

        NewsItem item = items.get(position);

        // A null or empty URL gets the default image, which also replaces any picture left on a
        // recycled holder.
        if (item.imageUrl != null && !item.imageUrl.isEmpty()) {
            ImageDisplayHelper.loadVideoImage(item.imageUrl, holder.newsImage);
        } else {
            holder.newsImage.setImageResource(R.mipmap.video_default_image_new);
        }

        // A non-empty altSource takes precedence, and then altSourceName (not altSource) is shown
        // in gray; otherwise source is shown in the primary colour. If neither is present the text
        // is cleared, but the colour from the holder's last bind stays.
        if (item.altSource != null && !item.altSource.isEmpty()) {
            holder.sourceText.setTextColor(context.getResources().getColor(R.color.colorGrayDark));
            holder.sourceText.setText(item.altSourceName);
        } else if (item.source != null && !item.source.isEmpty()) {
            holder.sourceText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.sourceText.setText(item.source);
        } else {
            holder.sourceText.setText("");
        }
        // GONE rather than empty text, so a missing title or description takes no space in the
        // card.
        if (item.title != null && !item.title.isEmpty()) {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(item.title);
        } else {
            holder.titleText.setVisibility(View.GONE);
        }

        if (item.description != null && !item.description.isEmpty()) {
            holder.descriptionText.setVisibility(View.VISIBLE);
            holder.descriptionText.setText(item.description);
        } else {
            holder.descriptionText.setVisibility(View.GONE);
        }


    }

    public NewsViewHolder createNewsHolder(ViewGroup parent, int viewType) {
        // Captures the context that bindNews later uses for colour lookups.
        context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.row_horizontal_news_explore, parent, false);
        return new NewsViewHolder(v);
    }

    public interface OnNewsClickListener {
        public void onNewsClick(int position);
    }

    class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected View layout;
        protected ImageView newsImage;
        protected ImageView defaultImage;
        protected TextView sourceText;
        protected TextView titleText;
        protected TextView descriptionText;
        protected TextView sourceText2;

        public NewsViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout_news);
            newsImage = (ImageView) itemView.findViewById(R.id.news_image);
            defaultImage = (ImageView) itemView.findViewById(R.id.roast_image_default);
            sourceText = (TextView) itemView.findViewById(R.id.txNewsSourcetemp);
            titleText = (TextView) itemView.findViewById(R.id.txnewsTitile);
            descriptionText = (TextView) itemView.findViewById(R.id.txNewsDescription);
            sourceText2 = (TextView) itemView.findViewById(R.id.txNewsSourcetemp2);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Rows without a current position are ignored; otherwise the constructor's listener
            // gets the position current at tap time.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            listener.onNewsClick(getAdapterPosition());
        }


    }

    /**
     * Lets the listener turn a reported position back into its NewsItem.
     */
    public NewsItem getItem(int position) {
        return items.get(position);
    }
}
