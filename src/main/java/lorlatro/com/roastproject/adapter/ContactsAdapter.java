/*
 * Shows one list that merges app friends and phone contacts, friends first, and sends taps to a
 * profile or an invite share dialog. setContacts rebuilds the item list. bindContact shows a
 * contact with an account with its username and avatar and hides the button. A contact without an
 * account gets its detail text and a gray INVITE button. Each holder's click listener reads the
 * contact at its current adapter position and picks the action from the tapped view.
 */
package lorlatro.com.roastproject.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.models.Contact;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.ImageDisplayHelper;

public class ContactsAdapter extends RecyclerView.Adapter {
    private Activity activity;
    /**
     * Owned by the adapter: setContacts clears and refills it instead of keeping the caller's
     * lists.
     */
    private ArrayList<Contact> items = new ArrayList<>();

    public ContactsAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContactHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContact((ContactViewHolder) holder, position);
    }

    /**
     * Friends go first, then contacts; null or empty lists are skipped. The adapter is not
     * notified here, so the new items show only after the caller notifies it.
     */
    public void setContacts(ArrayList<Contact> contacts, ArrayList<Contact> friends) {
        items.clear();
        if (friends != null && friends.size() > 0) {
            items.addAll(friends);
        }
        if (contacts != null && contacts.size() > 0) {
            items.addAll(contacts);
        }
    }

    public void bindContact(ContactViewHolder holder, int position) {
        Contact item = items.get(position);
        Log.e("inside adpater", item.name.toString());
        holder.nameView.setText(item.name);
        // A non-null registeredUser marks a contact that has an app account.
        if (item.registeredUser != null) {
            Log.e("hello", "check");
            holder.usernameView.setText(item.username);
            // The button's visibility is set in both branches, so a recycled row shows it only for
            // contacts without an account.
            holder.followButton.setVisibility(View.GONE);
            Log.e("image_url", "" + item.imageUrl);
            ImageDisplayHelper.loadImage(item.imageUrl, holder.avatarView);
        } else {
            holder.usernameView.setText(item.detail);
            holder.followButton.setVisibility(View.VISIBLE);
            holder.followButton.setText("INVITE");
            holder.followButton.setTextColor(activity.getResources().getColor(R.color.colorGrayDark));
            holder.followButton.setBackgroundResource(R.drawable.button_bg_gray_contacts);
            ImageDisplayHelper.loadImage("", holder.avatarView);
        }
    }

    public ContactViewHolder createContactHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_contacts, parent, false);
        return new ContactViewHolder(view);
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        public final View root;
        public ImageView avatarView;
        public TextView nameView;
        public TextView usernameView;
        public Button followButton;

        public ContactViewHolder(View view) {
            super(view);
            root = view;
            avatarView = (ImageView) view.findViewById(R.id.imgPic_contacts);
            nameView = (TextView) view.findViewById(R.id.txName_contacts);
            usernameView = (TextView) view.findViewById(R.id.txUsername_contacts);
            followButton = (Button) view.findViewById(R.id.btnFollow_contacts);

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on a row that has no position are ignored, which also keeps items.get
                    // from being called with -1.
                    if(getAdapterPosition() != RecyclerView.NO_POSITION) {
                        Contact contact = items.get(getAdapterPosition());
                        if (contact != null) {
                            switch (v.getId()) {
                                case R.id.btnFollow_contacts:
                                    // The invite text ends with the Play Store URL; the cast
                                    // requires the row's context to be a FragmentActivity.
                                    AppUtils.showShareDialog((FragmentActivity) v.getContext(),
                                            "This is interesting, you get to Roast like anything! It's really fun. Get it at \u2013 "
                                            + AppUtils.getPlayStoreUrl(), "Invite Friends Using");
                                    break;
                                default:
                                    if (contact.registeredUser != null) {
                                        // Registered users open by account id; others open a
                                        // contact card built from name, contact id and phone.
                                        AppUtils.openProfile(activity, contact.userId);
                                    } else {
                                        AppUtils.openProfileNotRoast((FragmentActivity) v.getContext(), contact.name
                                        , contact.contactId, contact.phoneNumber);
                                    }
                            }
                        }
                    }
                }
            };

            // Only the button and the whole row get the listener, so any tap other than the button
            // takes the default branch.
            followButton.setOnClickListener(clickListener);
            root.setOnClickListener(clickListener);

        }
    }
}
