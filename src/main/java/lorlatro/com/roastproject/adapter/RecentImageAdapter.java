/*
 * Shows thumbnails of local image files in a RecyclerView strip, loading each path with Picasso as
 * a fitted, center-cropped file URI. Paths are supplied through setPaths after construction, and
 * the count is zero until then. createImageHolder stores the parent's context, which bindImage
 * then hands to Picasso. Each holder remembers the position it was last bound to, and a tap sends
 * that path and position to the OnImageClickListener.
 */
package lorlatro.com.roastproject.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import lorlatro.com.roastproject.R;

public class RecentImageAdapter extends RecyclerView.Adapter<RecentImageAdapter.ImageViewHolder> {

    private ArrayList<String> paths;
    private Context context;
    public boolean checked[];
    private OnImageClickListener listener;

    public RecentImageAdapter(OnImageClickListener listener){
        this.listener = listener;
    }
    @Override
    public int getItemCount() {
        return paths != null ? paths.size() : 0;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createImageHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        bindImage(holder, position);
    }

    /**
     * Only swaps the reference; the RecyclerView redraws after the caller signals a data change.
     */
    public void setPaths(ArrayList<String> paths) {
        this.paths = paths;
    }

    public void bindImage(ImageViewHolder holder, int position) {

        // fit() sizes the load to the ImageView's measured bounds, and centerCrop() fills them and
        // trims the overflow. The callback only logs the outcome.
        Picasso.with(context)
                .load(Uri.fromFile(new File(paths.get(position))))
                .fit()
                .centerCrop()
                .into(holder.thumbnail, new Callback() {
                    @Override
                    public void onSuccess() {
                        Log.i("hello", "Picasso Success Loading Thumbnail - ");
                    }

                    @Override
                    public void onError() {
                        Log.i("ghg", "Picasso Error Loading Thumbnail Small - ");

                    }
                });
        // Records the bind-time position that onClick later uses instead of getAdapterPosition().
        holder.setPosition(position);
    }

    public ImageViewHolder createImageHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.row_horizontal_recent_image, parent, false);
        return new ImageViewHolder(v);
    }

    class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView thumbnail;
        /**
         * The position from the last bind, set by setPosition in bindImage.
         */
        private int position;

        public ImageViewHolder(View rowView){
            super(rowView);
            thumbnail = (ImageView)rowView.findViewById(R.id.thumbnail_write_roast);
            rowView.setOnClickListener(this);
        }

        public void setPosition(int position){
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Looks up the path by the stored position in whatever list paths holds now.
            listener.onImageClick(paths.get(position), position);
        }
    }

    public interface OnImageClickListener{
        public void onImageClick(String path, int position);
    }
}
