/*
 * Turns a list of category records into rows that each show an icon, a title and a description,
 * with either an on/off switch per row or a single-choice radio button, depending on the mode
 * given to the constructor. In switch mode each toggle writes "1" or "0" into the record's link
 * field, and a row tap opens that category. In radio mode the chosen row is kept in a position
 * shared across instances, which callers read through getSelectedPosition and map to an id with
 * getCategoryId. The RecyclerView callbacks forward to createRowHolder, which builds rows, and
 * bindRow, which fills them.
 */
package lorlatro.com.roastproject.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.models.SocialPost;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.ImageDisplayHelper;

/**
 * This adapter class is used to convert the categories item list into corresponding views.
 */
public class CategoryListAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference, so switch toggles change the caller's records directly and the caller
     * sees the choices without reading them back.
     */
    private ArrayList<SocialPost> categories;

    /**
     * The position is static, so the selection is shared by every instance of this adapter; the
     * constructor resets both to avoid carrying a choice over from an earlier list.
     */
    private RadioButton selectedRadio;
    private static int selectedPosition;
    /**
     * Icons are picked by row position, not by category, so the list must hold at most these 26
     * entries, in the matching order.
     */
    public static final int[] categoryIcons = {
            R.mipmap.dump_yard,
            R.mipmap.ek_chutki_masala,
            R.mipmap.bollywood_tadka,
            R.mipmap.band_bajao_netas_ki,
            R.mipmap.relationship_status,
            R.mipmap.crude_satire,
            R.mipmap.dil_pe_mat_lo,
            R.mipmap.lol_wa,
            R.mipmap.foodporn,
            R.mipmap.what_the_duck,
            R.mipmap.life_gyan,
            R.mipmap.this_happened_to_me,
            R.mipmap.short_silly_stories,
            R.mipmap.matter_of_fact,
            R.mipmap.music_non_music,
            R.mipmap.sports_ka_keeda,
            R.mipmap.newseum,
            R.mipmap.just_guy_things,
            R.mipmap.just_girl_things,
            R.mipmap.international,
            R.mipmap.tech_show_off,
            R.mipmap.fashionzilla,
            R.mipmap.toon_squard,
            R.mipmap.idiot_box_1,
            R.mipmap.daily_soaps,
            R.mipmap.videsi_series
    };
    /**
     * Any value other than 0 is wired like mode 1 in the row holder, but configureSelectionView
     * hides neither control for such a value.
     */
    private int mode = 0;
    /**
     * Set from the parent in createRowHolder and used later when a row tap opens a category.
     */
    private Context context;

    /**
     * Mode 0 :- each row shows a switch.
     * Mode 1 :- each row shows a radio button for a single choice.
     */
    public CategoryListAdapter(ArrayList<SocialPost> categories, int mode) {
        this.categories = categories;
        this.mode = mode;
        selectedRadio = null;
        selectedPosition = -1;
    }

    /**
     * Hides the control that the mode does not use; mode 1 also hides the horizontal divider line.
     */
    private void configureSelectionView(View view, int mode) {
        switch (mode) {
            case 0:
                view.findViewById(R.id.radio_select).setVisibility(View.GONE);
                break;
            case 1:
                view.findViewById(R.id.switch_select).setVisibility(View.GONE);
                view.findViewById(R.id.view_horizonatal_line).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createRowHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindRow((CategoryRowHolder) viewHolder, i);
    }


    public void bindRow(CategoryRowHolder holder, int position) {

        // The position must be stored before the setChecked calls below. setChecked fires
        // onCheckedChanged, which writes to the record at the stored position, so with the old
        // position a recycled row would overwrite another category's flag.
        holder.setPosition(position);
        SocialPost category = categories.get(position);
        // For example, position 2 gets the third icon in categoryIcons; a position of 26 or more
        // throws.
        ImageDisplayHelper.loadResourceImage(categoryIcons[position], holder.imageView);
        holder.nameView.setText(category.getTitle());
        // The description text is taken from the record's image URL field.
        holder.descriptionView.setText(category.getImageUrl());


        if (mode == 0) {
            // In switch mode the link field holds the state: the string "1" means on, and any
            // other value means off.
            if (category.getLink().equals("1")) {
                holder.switchView.setChecked(true);
            } else {
                holder.switchView.setChecked(false);
            }
        } else {
            // Every row other than selectedPosition is unchecked here, which is how
            // notifyDataSetChanged clears the previous choice in radio mode.
            if (selectedPosition == position) {
                holder.radioView.setChecked(true);
            } else {
                holder.radioView.setChecked(false);
            }
        }

    }

    public CategoryRowHolder createRowHolder(ViewGroup viewGroup, int position) {
        context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.row_choose_category_list, viewGroup, false);
        configureSelectionView(view, this.mode);
        return new CategoryRowHolder(view);
    }


    /**
     * Returns -1 until a radio row has been chosen after the latest construction.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * The category id is the record's auth token field.
     */
    public String getCategoryId(int position) {
        return categories.get(position).getAuthToken();
    }

    class CategoryRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        RadioButton radioButton = null;
        private int position;
        private ImageView imageView;
        private TextView nameView;
        private TextView descriptionView;
        private Switch switchView;
        private RadioButton radioView;
        private LinearLayout rowLayout;
        private LinearLayout containerLayout;

        public CategoryRowHolder(View row) {
            super(row);
            imageView = (ImageView) row.findViewById(R.id.imgPic);
            nameView = (TextView) row.findViewById(R.id.tv_name);
            descriptionView = (TextView) row.findViewById(R.id.tv_desc);
            switchView = (Switch) row.findViewById(R.id.switch_select);
            radioView = (RadioButton) row.findViewById(R.id.radio_select);
            rowLayout = (LinearLayout) row.findViewById(R.id.linear_row);
            containerLayout = (LinearLayout) row.findViewById(R.id.choose_category_container);

            // Only the layout that matches the mode takes row taps. The radio button always
            // reports clicks, and the switch always reports state changes.
            if (mode == 0) {
                rowLayout.setOnClickListener(this);
            } else {
                containerLayout.setOnClickListener(this);
            }
            switchView.setOnCheckedChangeListener(this);
            radioView.setOnClickListener(this);

        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            SocialPost category = categories.get(position);
            if (b) {
                category.setLink("1");
            } else {
                category.setLink("0");
            }
        }

        @Override
        public void onClick(View v) {
            // Skips clicks on a row that has been removed or not yet laid out, since it has no
            // adapter position to look up.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            switch (v.getId()) {

                case R.id.imgPic:
                case R.id.linear_row: {
                    if (mode == 0) {
                        AppUtils.openCategory(context, categories.get(getAdapterPosition()).getAuthToken(),
                                categories.get(getAdapterPosition()).getTitle());
                    }

                    break;
                }

                case R.id.choose_category_container:
                case R.id.radio_select: {
                    if (selectedRadio != null) {
                        selectedRadio.setChecked(false);
                    }

                    // When v is the container, this finds the radio inside it; when v is the radio
                    // itself, findViewById returns v.
                    radioButton = (RadioButton) v.findViewById(R.id.radio_select);
                    radioButton.setChecked(true);
                    selectedRadio = radioButton;
                    selectedPosition = position;
                    notifyDataSetChanged();

                    break;
                }

            }
        }


    }

}
