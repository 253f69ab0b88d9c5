/*
 * Feeds a list of AccountSetup interests into an AdapterView, one row per item, showing the item's
 * name, its image loaded by URL, and an overlay that is visible only when the item is selected.
 * Row widgets are found once per inflated row and cached in a holder stored as the view's tag, so
 * rebinding skips the lookups.
 */
package lorlatro.com.roastproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.models.AccountSetup;
import lorlatro.com.roastproject.util.ImageDisplayHelper;

/**
 * Adapter listing interests.
 *
 */
public class InterestsAdapter extends BaseAdapter {

    private ArrayList<AccountSetup> interests = new ArrayList<AccountSetup>();
    private LayoutInflater inflater;

    class InterestViewHolder {
        ImageView imageView;
        ImageView overlayView;
        TextView nameView;
    }

    public InterestsAdapter(Context c, ArrayList<AccountSetup> interests) {
        inflater = LayoutInflater.from(c);
        this.interests = interests;
    }

    public AccountSetup getInterest(int i) {
        return interests.get(i);
    }

    @Override
    public int getCount() {
        return interests.size();
    }

    @Override
    public Object getItem(int i) {
        return getInterest(i);
    }

    @Override
    public long getItemId(int i) {
        return 1;
    }

    @Override
    public int getItemViewType(int i) {
        // Every position reports its own view type, and getViewTypeCount matches the item count,
        // so the list only recycles a row back into the same position it came from.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        InterestViewHolder holder;
        View view = convertView;
        try{
            if (convertView != null) {
                view = convertView;
                // A recycled row already carries the holder set when it was inflated, so no
                // findViewById calls are repeated.
                holder = (InterestViewHolder) view.getTag();
            }
            else {
                holder = new InterestViewHolder();
                view = inflater.inflate(R.layout.row_interests, viewGroup, false);
                holder.imageView = (ImageView) view.findViewById(R.id.imgPic);
                holder.overlayView = (ImageView) view.findViewById(R.id.imgOverlay);
                holder.nameView = (TextView) view.findViewById(R.id.txName);
                view.setTag(holder);
            }
            AccountSetup interest = interests.get(i);
            if(interest.isSelected()){
                holder.overlayView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the overlay's space in the layout, so toggling
                // selection does not shift the row's layout.
                holder.overlayView.setVisibility(View.INVISIBLE);
            }
            holder.nameView.setText(interest.name);
            ImageDisplayHelper.loadPlainImage(interest.imageUrl, holder.imageView);
        }
        catch (Exception ex) {
            ex.getMessage();
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return this.getCount();
    }

}
