/*
 * Binds a list of media collections to RecyclerView rows of up to three thumbnails each, and
 * tracks one selected item across them. An item counts as selected when its caption equals
 * selectedFilter and its isVideo flag is true. onBindViewHolder shows that item's overlay and
 * records its row view, group index and child index. A click in FilterViewHolder hides the
 * overlays of the recorded row and flips the flag on the tapped item and on the previously
 * recorded one. It then passes the group and child index to an ImageClickListener, while
 * setPictureCount restores the recorded row's layout.
 */
package lorlatro.com.roastproject.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.models.MediaCollection;
import lorlatro.com.roastproject.models.MediaItem;
import lorlatro.com.roastproject.util.ImageDisplayHelper;

public class NewsFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private ArrayList<MediaCollection> originalGroups;
    /**
     * Backing list used for counts, binding and clicks; clicks change the items' flags in place.
     */
    private ArrayList<MediaCollection> groups;
    private LayoutInflater inflater;
    /**
     * Row view where bind last found the selected item; rows are recycled, so this view may later
     * show a different group.
     */
    private View currentRow;
    /**
     * Caption of the selected item; while null, bind shows no overlay at all.
     */
    private String selectedFilter = null;
    /**
     * Group and child index of the selected item as last seen by bind, -1 meaning none yet; clicks
     * read them to clear the old item but never update them.
     */
    private int selectedPosition = -1;
    private int selectedChild = -1;

    /**
     * May be null; each call site checks before notifying.
     */
    private ImageClickListener listener;
    /**
     * This is only set in onBindViewHolder, for the view recorded as currentRow. Until then it is
     * 0, which setPictureCount treats like three items.
     */
    private int childCount = 0;
    /**
     * Keeps the given list by reference in both groups and originalGroups, so later changes to it
     * show in this adapter.
     */
    public NewsFilterAdapter(Context context, ArrayList<MediaCollection> groups) {
        selectedChild = -1;
        selectedPosition = -1;
        this.groups = groups;
        this.originalGroups = groups;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Every row uses the same layout with three picture and overlay pairs; viewType is not
        // used.
        return new FilterViewHolder(inflater.inflate(R.layout.row_image_news_filter, parent, false));
    }

    /**
     * x is the group index and y the item index within it; out-of-range values throw
     * IndexOutOfBoundsException from ArrayList.get.
     */
    public MediaItem getFilterItem(int x, int y)
    {
        return groups.get(x).items.get(y);
    }

    /**
     * Caches one row's three picture and overlay views at indexes 0 to 2, and attaches one shared
     * click listener to the pictures and the row itself.
     */
    public class FilterViewHolder extends RecyclerView.ViewHolder{
        public  ImageView[] pictures = new ImageView[3];
        public ImageView[] overlays = new ImageView[3];
        public FilterViewHolder(View itemView) {
            super(itemView);
            pictures[0] = (ImageView)itemView.findViewById(R.id.imgPic1);
            pictures[1] = (ImageView)itemView.findViewById(R.id.imgPic2);
            pictures[2] = (ImageView)itemView.findViewById(R.id.imgPic3);

            overlays[0] = (ImageView)itemView.findViewById(R.id.imgOverlay1);
            overlays[1] = (ImageView)itemView.findViewById(R.id.imgOverlay2);
            overlays[2] = (ImageView)itemView.findViewById(R.id.imgOverlay3);


            // Each picture toggles its own selection and clears the previously selected item
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A holder not bound to a current row, such as one just removed, reports
                    // NO_POSITION; returning keeps groups.get from receiving -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    switch (v.getId()) {
                        case R.id.imgPic1:
                            // Hides every overlay in the previously selected row, which may be
                            // another row than the one tapped.
                            if(currentRow != null) {
                                currentRow.findViewById(R.id.imgOverlay1).setVisibility(View.INVISIBLE);
                                currentRow.findViewById(R.id.imgOverlay2).setVisibility(View.INVISIBLE);
                                currentRow.findViewById(R.id.imgOverlay3).setVisibility(View.INVISIBLE);
                            }
                            // Setting overlays INVISIBLE undoes the GONE state of unused slots, so
                            // the count is applied again. Example: the recorded row holds one
                            // item, so childCount is 1 and overlays 2 and 3 become GONE again.
                            setPictureCount(childCount);
                            // Set on both select and deselect; after a deselect the caption stays
                            // here with its flag false, so bind shows no overlay for it.
                            selectedFilter = groups.get(getAdapterPosition()).items.get(0).caption;
                            // A set flag means this item is already selected, so this tap
                            // deselects it.
                            if(groups.get(getAdapterPosition()).items.get(0).isVideo) {
                                overlays[0].setVisibility(View.INVISIBLE);
                                groups.get(getAdapterPosition()).items.get(0).isVideo = false;
                                // The recorded indexes may point at this same item, which then
                                // simply stays false.
                                if (selectedPosition != -1) {
                                    groups.get(selectedPosition).items.get(selectedChild).isVideo = false;
                                }

                                if(listener != null) {
                                    listener.onImageClick(getAdapterPosition(), 0,  groups);
                                }
                            }else{
                                overlays[0].setVisibility(View.VISIBLE);
                                // The old item is cleared before the new one is set: if the
                                // recorded indexes still point at the tapped item, clearing
                                // afterwards would undo the new selection.
                                if (selectedPosition != -1) {
                                    groups.get(selectedPosition).items.get(selectedChild).isVideo = false;
                                }
                                groups.get(getAdapterPosition()).items.get(0).isVideo = true;
                                if(listener != null) {

                                    listener.onImageClick(getAdapterPosition(), 0,  groups);
                                }
                            }

                            break;
                        // Same steps as the first picture, for the item at index 1.
                        case R.id.imgPic2:
                            if(currentRow != null) {
                                currentRow.findViewById(R.id.imgOverlay1).setVisibility(View.INVISIBLE);
                                currentRow.findViewById(R.id.imgOverlay2).setVisibility(View.INVISIBLE);
                                currentRow.findViewById(R.id.imgOverlay3).setVisibility(View.INVISIBLE);
                            }
                            setPictureCount(childCount);

                            selectedFilter = groups.get(getAdapterPosition()).items.get(1).caption;

                            if(groups.get(getAdapterPosition()).items.get(1).isVideo) {
                                overlays[1].setVisibility(View.INVISIBLE);
                                groups.get(getAdapterPosition()).items.get(1).isVideo = false;
                                if (selectedPosition != -1) {
                                    groups.get(selectedPosition).items.get(selectedChild).isVideo = false;
                                }

                                if(listener != null) {
                                    listener.onImageClick(getAdapterPosition(), 1,  groups);
                                }
                            }else{
                                overlays[1].setVisibility(View.VISIBLE);
                                if (selectedPosition != -1) {
                                    groups.get(selectedPosition).items.get(selectedChild).isVideo = false;
                                }
                                groups.get(getAdapterPosition()).items.get(1).isVideo = true;
                                if(listener != null) {
                                    listener.onImageClick(getAdapterPosition(), 1,  groups);
                                }
                            }

                            break;
                        // Same steps for index 2; rows with fewer than three items hide this
                        // picture with GONE, so it cannot be tapped there.
                        case R.id.imgPic3:
                            if(currentRow != null) {
                                currentRow.findViewById(R.id.imgOverlay1).setVisibility(View.INVISIBLE);
                                currentRow.findViewById(R.id.imgOverlay2).setVisibility(View.INVISIBLE);
                                currentRow.findViewById(R.id.imgOverlay3).setVisibility(View.INVISIBLE);
                            }
                            setPictureCount(childCount);
                            selectedFilter = groups.get(getAdapterPosition()).items.get(2).caption;
                            if(groups.get(getAdapterPosition()).items.get(2).isVideo) {
                                overlays[2].setVisibility(View.INVISIBLE);
                                groups.get(getAdapterPosition()).items.get(2).isVideo = false;
                                if (selectedPosition != -1) {
                                    groups.get(selectedPosition).items.get(selectedChild).isVideo = false;
                                }

                                if(listener != null) {
                                    listener.onImageClick(getAdapterPosition(), 2,  groups);
                                }
                            }else{
                                overlays[2].setVisibility(View.VISIBLE);
                                if (selectedPosition != -1) {
                                    groups.get(selectedPosition).items.get(selectedChild).isVideo = false;
                                }
                                groups.get(getAdapterPosition()).items.get(2).isVideo = true;
                                if(listener != null) {
                                    listener.onImageClick(getAdapterPosition(), 2,  groups);
                                }
                            }

                            break;
                        // Clicks on the row itself reach this switch too; an id matching no case
                        // does nothing.
                        case R.id.layout_filter:
                            Log.e("layout", " filter");
                            break;
                    }
                }
            };
            pictures[0].setOnClickListener(onClickListener);
            pictures[1].setOnClickListener(onClickListener);
            pictures[2].setOnClickListener(onClickListener);
            itemView.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i)
    {
        // All holders come from onCreateViewHolder, so this check passes for every row.
        if(holder instanceof FilterViewHolder) {

            ArrayList<MediaItem> items = groups.get(i).items;
            // If the recorded view has been recycled for this group, childCount must follow this
            // group's size so setPictureCount lays the view out correctly.
            if (holder.itemView == currentRow) {
                childCount = items.size();
            }

            // j indexes three-element arrays, so each group must hold at most three items or this
            // throws.
            for(int j = 0; j < items.size(); j++) {
                ((FilterViewHolder) holder).pictures[j].setVisibility(View.VISIBLE);
                // Only an item whose caption matches and whose flag is set is drawn as selected;
                // if several match, the last one bound becomes currentRow.
                if (selectedFilter != null && items.get(j).caption.equals(selectedFilter) && items.get(j).isVideo) {
                    ((FilterViewHolder) holder).overlays[j].setVisibility(View.VISIBLE);
                    selectedPosition = i;
                    selectedChild = j;
                    currentRow = ((FilterViewHolder) holder).itemView;
                    childCount = items.size();

                } else {
                    ((FilterViewHolder) holder).overlays[j].setVisibility(View.INVISIBLE);
                }

                // A null or empty thumbnail URL falls back to the bundled default image.
                if (items.get(j).thumbnailUrl != null && !items.get(j).thumbnailUrl.isEmpty())
                    ImageDisplayHelper.loadVideo1Image(items.get(j).thumbnailUrl, ((FilterViewHolder) holder).pictures[j]);
                else
                    ((FilterViewHolder) holder).pictures[j].setImageResource(R.mipmap.video_default_image_new);


            }

            // Hides slots past the item count with GONE so they take no space. An empty group
            // reaches the last branch and shows all three pictures with whatever images the
            // recycled views last held.
            if (items.size() == 1) {
                ((FilterViewHolder) holder).pictures[0].setVisibility(View.VISIBLE);
                ((FilterViewHolder) holder).pictures[1].setVisibility(View.GONE);
                ((FilterViewHolder) holder).pictures[2].setVisibility(View.GONE);
                ((FilterViewHolder) holder).overlays[1].setVisibility(View.GONE);
                ((FilterViewHolder) holder).overlays[2].setVisibility(View.GONE);
            } else if (items.size() == 2) {
                ((FilterViewHolder) holder).pictures[0].setVisibility(View.VISIBLE);
                ((FilterViewHolder) holder).pictures[1].setVisibility(View.VISIBLE);
                ((FilterViewHolder) holder).pictures[2].setVisibility(View.GONE);
                ((FilterViewHolder) holder).overlays[2].setVisibility(View.GONE);
            } else {
                ((FilterViewHolder) holder).pictures[0].setVisibility(View.VISIBLE);
                ((FilterViewHolder) holder).pictures[1].setVisibility(View.VISIBLE);
                ((FilterViewHolder) holder).pictures[2].setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Only stores the caption; rows already on screen change at their next bind, as nothing here
     * notifies the adapter.
     */
    public void setSelectedFilter(String keyword) {
        selectedFilter = keyword;
    }

    public void setImageClickListener(ImageClickListener listener) {
        this.listener = listener;
    }

    /**
     * x is the group index and y the tapped child index, 0 to 2; groups is the adapter's list with
     * flags already updated for the tap.
     */
    public interface ImageClickListener {
        void onImageClick(int x, int y, ArrayList<MediaCollection> groups);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it changes whenever rows shift.
        return position;
    }

    // Shows only as many pictures in the selected row as it has items
    public void setPictureCount(int count) {
        // Does nothing until bind has recorded a selected row. Any count other than 1 or 2,
        // including 0, shows all three pictures and leaves the overlays as they are.
        if(currentRow != null) {
            if (count == 1) {
                currentRow.findViewById(R.id.imgPic1).setVisibility(View.VISIBLE);
                currentRow.findViewById(R.id.imgPic2).setVisibility(View.GONE);
                currentRow.findViewById(R.id.imgPic3).setVisibility(View.GONE);
                currentRow.findViewById(R.id.imgOverlay2).setVisibility(View.GONE);
                currentRow.findViewById(R.id.imgOverlay3).setVisibility(View.GONE);
            } else if (count == 2) {
                currentRow.findViewById(R.id.imgPic1).setVisibility(View.VISIBLE);
                currentRow.findViewById(R.id.imgPic2).setVisibility(View.VISIBLE);
                currentRow.findViewById(R.id.imgPic3).setVisibility(View.GONE);
                currentRow.findViewById(R.id.imgOverlay3).setVisibility(View.GONE);
            } else {
                currentRow.findViewById(R.id.imgPic1).setVisibility(View.VISIBLE);
                currentRow.findViewById(R.id.imgPic2).setVisibility(View.VISIBLE);
                currentRow.findViewById(R.id.imgPic3).setVisibility(View.VISIBLE);
            }
        }
    }

}
