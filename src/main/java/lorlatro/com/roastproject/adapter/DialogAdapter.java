/*
 * Supplies the two fixed rows of an options dialog for a roast: Delete Roast at position 0 and
 * Block User at position 1. How each row looks depends on whether the session user owns the roast.
 * An owner sees Delete in dark text with the normal icon and Block greyed out. Anyone else sees
 * the reverse. Row views are reused through a holder stored in each view's tag.
 */
package lorlatro.com.roastproject.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.util.UserSession;

public class DialogAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Roast roast = null;

    public DialogAdapter(Context context, Roast roast) {
        inflater = LayoutInflater.from(context);
        this.roast = roast;
    }

    @Override
    public int getCount() {
        // Always two rows, matching the two cases in getView.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        // The item is just its position, so callers identify the chosen option by index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DialogViewHolder holder;
        // A row is inflated only when no recycled view is offered; its looked-up views are stored
        // as the tag and read back on reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_dialog_plus, parent, false);
            holder = new DialogViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.txt_title);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.txt_desc);
            holder.iconView = (ImageView) convertView.findViewById(R.id.img_icon);
            convertView.setTag(holder);
        } else {
            holder = (DialogViewHolder) convertView.getTag();
        }
        Context context = parent.getContext();
        String myUserId = UserSession.getUserId();
        Log.e("==My User Id==",myUserId);
        // False when there is no roast or no owner; the id match ignores case, so an owner id ABC
        // and a session id abc count as the viewer's own roast.
        boolean isMyRoast=(roast!=null && roast.owner!=null && roast.owner.id.equalsIgnoreCase(myUserId));
        switch (position) {
            case 0:
                // Both states set the text, both colours and the icon, so a recycled row never
                // keeps the other state's look.
                if(isMyRoast) {
                    holder.titleView.setText("Delete Roast");
                    holder.descriptionView.setText("Delete Roast");
                    holder.titleView.setTextColor( context.getResources().getColor(R.color.black));
                    holder.descriptionView.setTextColor(context.getResources().getColor(R.color.grayLight));
                    holder.iconView.setImageResource(R.mipmap.del_roast_ic_dialog);
                }
                else
                {
                    holder.titleView.setText("Delete Roast");
                    holder.descriptionView.setText("Delete Roast");
                    holder.titleView.setTextColor( context.getResources().getColor(R.color.grayLight));
                    holder.descriptionView.setTextColor(context.getResources().getColor(R.color.grayLight));
                    holder.iconView.setImageResource(R.mipmap.del_roast_ic_dialog_light);
                }
                break;
            case 1:
                // Reversed here: Block is emphasised only when the roast belongs to someone else.
                if(!isMyRoast)
                {
                    holder.titleView.setText("Block User");
                    holder.descriptionView.setText("User won't be able to interact with you.");
                    holder.titleView.setTextColor( context.getResources().getColor(R.color.black));
                    holder.descriptionView.setTextColor(context.getResources().getColor(R.color.grayLight));
                    holder.iconView.setImageResource(R.mipmap.block_ic_dialog);
                }
                else
                {
                    holder.titleView.setText("Block User");
                    holder.descriptionView.setText("User won't be able to interact with you.");
                    holder.titleView.setTextColor( context.getResources().getColor(R.color.grayLight));
                    holder.descriptionView.setTextColor(context.getResources().getColor(R.color.grayLight));
                    holder.iconView.setImageResource(R.mipmap.block_ic_dialog_light);
                }
                break;

        }
        return convertView;
    }

    /**
     * Cached on each row view through setTag.
     */
    static class DialogViewHolder {
        TextView titleView;
        TextView descriptionView;
        ImageView iconView;
    }
}
