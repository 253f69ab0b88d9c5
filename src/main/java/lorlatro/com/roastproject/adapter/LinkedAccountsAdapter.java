/*
 * Shows a list of LinkedAccount rows in a RecyclerView, one inflated row_linked_accounts layout
 * per account, styled by whether that account is linked. Each holder looks up its name, icon and
 * tick views once. onBindViewHolder then fills them from the account at the bound position. A row
 * tap goes up as an adapter position through the OnAccountClickListener given to the constructor,
 * and the caller maps that position back to its own list.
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
import lorlatro.com.roastproject.models.LinkedAccount;

public class LinkedAccountsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The click handler reads getAdapterPosition() when the tap happens, not when the row was
     * bound, so the reported index follows the row if items move.
     */
    public class AccountViewHolder extends RecyclerView.ViewHolder {
        private final View rowView;
        TextView nameText;
        public ImageView iconImage;
        public ImageView tickImage;

        public AccountViewHolder(View rowView) {
            super(rowView);
            this.rowView = rowView;
            nameText = (TextView) rowView.findViewById(R.id.txName);
            iconImage = (ImageView) rowView.findViewById(R.id.imgIcon);
            tickImage = (ImageView) rowView.findViewById(R.id.imgTick);
            this.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION (-1) is returned while a row is being removed or before layout;
                    // skipping it keeps -1 from reaching the listener.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        if (listener != null) {
                            listener.onAccountClick(getAdapterPosition());
                        }
                    }
                }
            });
        }
    }

    /**
     * The caller's list is kept by reference, so the caller's later changes show up only after it
     * tells the RecyclerView the data changed.
     */
    ArrayList<LinkedAccount> accounts;
    Context context;
    private OnAccountClickListener listener;

    public LinkedAccountsAdapter(Context context, ArrayList<LinkedAccount> accounts, OnAccountClickListener listener) {
        this.context = context;
        this.accounts = accounts;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_linked_accounts, parent, false);
        return new AccountViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AccountViewHolder) {
            AccountViewHolder accountHolder = (AccountViewHolder) holder;

            LinkedAccount account = accounts.get(position);

            accountHolder.nameText.setText(account.name);
            // Both branches set icon, tick visibility and text color, so a recycled holder never
            // keeps the previous account's tick or colour.
            if (account.linked) {
                accountHolder.iconImage.setImageResource(account.activeIcon);
                accountHolder.tickImage.setVisibility(View.VISIBLE);
                accountHolder.nameText.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorPrimary));
            } else {
                accountHolder.iconImage.setImageResource(account.inactiveIcon);
                accountHolder.tickImage.setVisibility(View.GONE);
                accountHolder.nameText.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorGrayDark));
            }

        }
    }

    /**
     * Receives the adapter position of the tapped row, which indexes the list passed to the
     * constructor.
     */
    public interface OnAccountClickListener {
        public void onAccountClick(int position);
    }
}
