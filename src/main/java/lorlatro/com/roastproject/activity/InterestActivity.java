/*
 * Lets the signed-in user pick accounts to follow during setup. onCreate wires the proceed label
 * and the grid, then loadInterests fetches candidate accounts, drops the user's own entry, and
 * sets the minimum number of picks and the prompt text. Each grid tap toggles an item's selected
 * flag and its id in selectedIds, keeps selectedCount in step, and calls refresh, which enables
 * the proceed label once the count reaches minimumCount. Proceeding sends all selected ids in one
 * follow request and opens HomeActivity on success.
 */
package lorlatro.com.roastproject.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.adapter.InterestsAdapter;
import lorlatro.com.roastproject.models.AccountSetup;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.AccountSetupRequest;
import lorlatro.com.roastproject.network.request.FollowMultipleRequest;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.DialogUtils;
import lorlatro.com.roastproject.util.UserSession;
import lorlatro.com.roastproject.util.ViewUtils;

public class InterestActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,Refreshable {

    private ArrayList<AccountSetup> interests=new ArrayList<>();
    /**
     * Raised and lowered together with selectedIds in onItemClick. The threshold checks in refresh
     * and onClick read this counter, not the set size.
     */
    private int selectedCount=0;
    private HashSet<String> selectedIds=new HashSet<>();
    /**
     * Defaults to five. loadInterests lowers it to the candidate count when fewer than five
     * accounts remain, so the user can still reach the threshold.
     */
    private int minimumCount=5;
    private TextView selectionLabel;
    private InterestsAdapter interestAdapter;
    /**
     * Rewritten in loadInterests to match a lowered minimumCount. refresh shows it whenever the
     * threshold is not met.
     */
    private String selectionText="SELECT FIVE OR MORE";
    GridView gridView;

    /**
     * Removes every entry whose accountId matches the session user id. Stepping count back after a
     * removal keeps the index on the element that shifted into that slot, so adjacent matches are
     * all caught. For example, [me, me, x] removes index 0, revisits index 0, removes it again,
     * and leaves [x]. A null or empty list is left untouched.
     */
    private void removeCurrentUser(ArrayList<AccountSetup> interestList)
    {
        if(interestList!=null&&interestList.size()>0)
        {
            String currentId=UserSession.getUserId();
            for(int count=0;count<interestList.size();count++)
            {
             // The comparison ignores case, so ids that differ only in letter case count as the
             // current user.
             if(currentId.equalsIgnoreCase(interestList.get(count).accountId))
             {
                 interestList.remove(count--);
             }
            }
        }
    }

    private void submitInterests()
    {
        try
        {
            // The progress dialog is dismissed in the callback on both success and error.
            final ProgressDialog dialog= DialogUtils.createDefaultProgressDialog(this);
            dialog.show();
            // Copies the id set into a list, so every selected account is followed in a single
            // request.
            FollowMultipleRequest multipleRequest = new FollowMultipleRequest(UserSession.getUserId(),new ArrayList<>(selectedIds));
            ApiClient.getInstance(this).execute(multipleRequest, new ApiCallbacks.ResponseCallback() {
                @Override
                public void onResponse(Exception ex) {
                    DialogUtils.dismissProgress(dialog);
                    if (ex == null) {
                        // Records in the session that selection is done before replacing this
                        // screen. finish keeps it off the back stack.
                        UserSession.setInterestsSelected(true);
                        startActivity(new Intent(InterestActivity.this, HomeActivity.class));
                        finish();
                    } else {
                        AppUtils.handleError(ex, InterestActivity.this);
                    }
                }
            });
        }
        catch (Exception ex)
        {
            Toast.makeText(this,"Something went wrong. Please try again.",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void refresh() {
        // The proceed label doubles as the button. It shows the prompt and stays disabled until
        // selectedCount reaches minimumCount.
        if(selectedCount<minimumCount)
        {
            selectionLabel.setText(selectionText);
            ViewUtils.setButtonEnabled(false,selectionLabel,this);
        }
        else
        {
            selectionLabel.setText(R.string.label_read_write_laugh);
            ViewUtils.setButtonEnabled(true,selectionLabel,this);
        }
    }

    public void loadInterests() {

        try {

            final ProgressDialog dialog = DialogUtils.createDefaultProgressDialog(this);
            dialog.show();
            final AccountSetupRequest setupRequest = new AccountSetupRequest(UserSession.getUserId());

            ApiClient.getInstance(this).execute(setupRequest, new ApiCallbacks.ResponseCallback() {

                @Override
                public void onResponse(Exception ex) {
                    DialogUtils.dismissProgress(dialog);
                    if (ex == null) {

                        // If the server returns no accounts at all, the dialog closes and the grid
                        // stays empty.
                        if(setupRequest.getAccounts().size()!=0) {
                            interests = setupRequest.getAccounts();
                            removeCurrentUser(interests);

                            // If the only candidate was the user themself, the selection step is
                            // skipped and the session flag is left false.
                            if (interests.size() == 0) {
                                UserSession.setInterestsSelected(false);
                                startActivity(new Intent(InterestActivity.this, HomeActivity.class));
                                finish();
                            } else {
                                // With 3 candidates, minimumCount becomes 3 and the label reads
                                // "SELECT THREE OR MORE". With five or more, the defaults stay.
                                if (interests.size() < 5) {
                                    minimumCount = interests.size();
                                    String suffix = "";
                                    switch (minimumCount) {
                                        case 1:
                                            suffix = "ONE";
                                            break;
                                        case 2:
                                            suffix = "TWO";
                                            break;
                                        case 3:
                                            suffix = "THREE";
                                            break;
                                        case 4:
                                            suffix = "FOUR";
                                            break;
                                        case 5:
                                            suffix = "FIVE";
                                            break;
                                    }

                                    selectionText = "SELECT " + suffix + " OR MORE";
                                }

                                selectionLabel.setText(selectionText);
                                // The adapter is created only here. The click listener is attached
                                // afterwards, so onItemClick cannot run before interestAdapter
                                // exists.
                                interestAdapter = new InterestsAdapter(InterestActivity.this, interests);
                                gridView.setAdapter(interestAdapter);
                                gridView.setOnItemClickListener(InterestActivity.this);
                            }
                        }
                    } else {
                            AppUtils.handleError(ex, InterestActivity.this);
                        }
                    }
                });

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.tvProceed:
                // Repeats the threshold check, so a tap submits only when enough accounts are
                // selected, whatever the label's enabled state.
                if(selectedCount>=minimumCount) {
                    submitInterests();
                }
                break;
        }
    }

        @Override
        protected void onCreate (Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_interest);
            selectionLabel=(TextView)findViewById(R.id.tvProceed);
            gridView=(GridView)findViewById(R.id.grid_view);
           selectionLabel.setOnClickListener(this);
            loadInterests();
        }


    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if(interests.get(position).isSelected())
        {
            interests.get(position).setSelected(false);
            selectedIds.remove(interests.get(position).accountId);
            selectedCount=selectedCount-1;
        }
        else
        {
            interests.get(position).setSelected(true);
            selectedIds.add(interests.get(position).accountId);
            selectedCount=selectedCount+1;
        }
        // Redraws the grid so the toggled selection shows, then updates the label state.
        interestAdapter.notifyDataSetChanged();
        refresh();
    }
}
