/*
 * Builds a navigation list in a RecyclerView from NavItem entries whose type field picks one of
 * three row layouts: 0 header, 1 item, 2 spacer. getItemViewType turns each entry's type into a
 * view type, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the title
 * and bottom divider according to the holder class. Item taps are reported by position to the
 * listener given to setListener. Header taps are reported only while the clickable flag is true,
 * and spacer taps do nothing. The entry list is held by reference, so the caller owns it.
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

public class NavigationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * Stays null until setListener is called; every click handler checks for null, so taps before
     * then are dropped.
     */
    private OnItemClickListener listener = null;
    private ArrayList<NavItem> items;
    private boolean clickable = false;
    private Context context;

    public NavigationAdapter(ArrayList<NavItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Type codes are plain ints on NavItem: 0 marks a header and 2 a spacer, and everything else
     * is treated as an item.
     */
    private boolean isHeader(int position) {
        return items.get(position).type == 0;
    }

    private boolean isSpace(int position) {
        return items.get(position).type == 2;
    }

    private NavItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 0 = header, 1 = item, 2 = space
    @Override
    public int getItemViewType(int position) {
        // Any code other than 0 or 2 falls through to 1, so an entry with type 5 gives isHeader
        // false and isSpace false, and it is drawn as an ordinary item row.
        return isHeader(position) ? 0 : isSpace(position) ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_nav_item, parent, false);
            holder = new ItemViewHolder(v);
        } else if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_nav_header, parent, false);
            holder = new HeaderViewHolder(v);
        } else if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_nav_space, parent, false);
            holder = new SpaceViewHolder(v);
        } else {
            // Only view types outside 0 to 2 reach this, and getItemViewType above never produces
            // one.
            throw new RuntimeException("there is no type that matches the type "
                    + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NavItem item = getItem(position);
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // Only a title exactly equal to "Logout" (case-sensitive) is drawn in the red colour.
            // Both branches set text and colour, so a recycled row is reset.
            if (item.title.equals("Logout")) {
                itemHolder.titleText.setText(item.title);
                itemHolder.titleText.setTextColor(context.getResources().getColor(R.color.tw__composer_red));

            } else {

                itemHolder.titleText.setText(item.title);
                itemHolder.titleText.setTextColor(context.getResources().getColor(R.color.dimplus));
            }
            // The divider appears only under entries flagged isLastItem and is hidden otherwise,
            // which clears it on recycled rows.
            itemHolder.bottomLine.setVisibility(item.isLastItem ? View.VISIBLE : View.GONE);
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.titleText.setText(item.title);
            headerHolder.bottomLine.setVisibility(item.isLastItem ? View.VISIBLE : View.GONE);

        } else if (holder instanceof SpaceViewHolder) {

            SpaceViewHolder spaceViewHolder = (SpaceViewHolder) holder;
            // Spacer rows always hide their divider, whatever isLastItem says.
            spaceViewHolder.bottomLine.setVisibility(View.GONE);

        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        View bottomLine;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.txt_title);
            bottomLine = itemView.findViewById(R.id.view_bottom_line);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reports the holder's current adapter position for an item tap.
                    if (listener != null) {
                        listener.onItemClick(getAdapterPosition());
                    }

                }
            });


        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        View bottomLine;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.txt_title);
            bottomLine = itemView.findViewById(R.id.view_bottom_line);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Header taps need both a listener and the clickable flag.
                    if (listener != null && clickable) {
                        listener.onItemClick(getAdapterPosition());
                    }

                }
            });
        }
    }


    class SpaceViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        View bottomLine;

        public SpaceViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.txt_title);
            bottomLine = itemView.findViewById(R.id.view_bottom_line);
            // Registering a listener makes the spacer row clickable, so a tap lands here and is
            // swallowed without effect.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The field defaults are always overwritten, because the only constructor sets all three
     * fields.
     */
    public static class NavItem {
        public String title = "";
        public int type = 1;
        public boolean isLastItem = false;

        public NavItem(String title, int type, boolean isLastItem) {
            this.title = title;
            this.type = type;
            this.isLastItem = isLastItem;
        }
    }
}
