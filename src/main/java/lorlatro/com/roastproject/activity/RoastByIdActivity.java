/*
 * Shows a single roast, looked up by the roast_id extra, in a RecyclerView. onCreate and
 * onNewIntent set roastId and call loadRoast, whose reply builds a fresh RoastFeedAdapter around
 * the returned list and installs it; until then the view has no adapter. Back navigation from the
 * toolbar or the device goes through onBackPressed, which opens HomeActivity first when this
 * activity is its task's root. onResume also clears three roast notification types.
 */
package lorlatro.com.roastproject.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.adapter.RoastFeedAdapter;
import lorlatro.com.roastproject.gcm.PushNotifier;
import lorlatro.com.roastproject.models.PushPayload;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.RoastDetailRequest;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.DialogUtils;
import lorlatro.com.roastproject.util.Logger;
import lorlatro.com.roastproject.util.UserSession;

public class RoastByIdActivity extends BaseActivity {

    private String roastId;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private RoastFeedAdapter adapter;
    /**
     * One label serves as both the activity title and the toolbar text.
     */
    String title = "ROAST";
    private Handler handler = new Handler();

    private void setupToolbar(String title, int backIcon) {
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(title);
        toolbar.setNavigationIcon(backIcon);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Navigation calls onBackPressed rather than finish, so the HomeActivity step there also
        // applies to the toolbar arrow.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * No loading flag guards this method, so each call sends its own request, and each successful
     * reply replaces the adapter.
     */
    public void loadRoast() {

        final Runnable finishActivity = new Runnable() {
            @Override
            public void run() {
                RoastByIdActivity.this.finish();
            }
        };
        try {
            final ProgressDialog progress = DialogUtils.createDefaultProgressDialog(RoastByIdActivity.this);
            final RoastDetailRequest request = new RoastDetailRequest(UserSession.getUserId(), roastId);
            ApiClient.getInstance(getApplicationContext()).execute(
                    request, new ApiCallbacks.ResponseCallback() {
                        @Override
                        public void onResponse(Exception ex) {
                            // The dialog is dismissed first so it closes on success and failure
                            // alike.
                            DialogUtils.dismissProgress(progress);
                            if (ex == null) {
                                try {
                                    // A new adapter is built for each reply rather than updating
                                    // one, since no adapter exists before the first reply.
                                    adapter = new RoastFeedAdapter(RoastByIdActivity.this, request.getRoasts());
                                    recyclerView.setAdapter(adapter);
                                } catch (Exception e) {
                                    // When building the adapter throws and the reply held an empty
                                    // list, the error handler gets a message saying the roast may
                                    // have been deleted; any other failure gets the default
                                    // handling. Both paths pass finishActivity along.
                                    if (request.getRoasts() != null && request.getRoasts().size() < 1) {
                                        AppUtils.handleError(e, RoastByIdActivity.this, finishActivity, "This Roast Might Have Been Deleted by the author");
                                    }
                                    else AppUtils.handleError(e, RoastByIdActivity.this, finishActivity);
                                }
                            } else {
                                AppUtils.handleError(ex, RoastByIdActivity.this, finishActivity);
                            }
                        }
                    });
        } catch (Exception ex) {
            AppUtils.handleError(ex, RoastByIdActivity.this, finishActivity);
        }
    }

    @Override
    public void onBackPressed() {
        // With no activity below this one in its task, going back would leave the app, so
        // HomeActivity is started with FLAG_ACTIVITY_CLEAR_TOP before this one finishes.
        if (isTaskRoot()) {
            Intent homeIntent = new Intent(this, HomeActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before anything else because the loadRoast call at the end of onCreate sends it.
        roastId = getIntent().getStringExtra("roast_id");
        setContentView(R.layout.activity_roast_by_id);
        setTitle(title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(title, R.mipmap.signup_back_icon);
        loadRoast();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        try {
            // A reused activity reloads for whatever id the new intent carries; the previous
            // adapter stays on screen until the reply replaces it.
            roastId = intent.getStringExtra("roast_id");
            loadRoast();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            AppUtils.openSearchItem(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opening a roast clears pending notifications of the three listed types, each found by
        // its type code.
        PushNotifier.cancelNotification(this, PushPayload.NotificationType.YOUR_ROAST_LIKED.getCode());
        PushNotifier.cancelNotification(this, PushPayload.NotificationType.YOUR_MENTIONED_YOU_IN_ROAST.getCode());
        PushNotifier.cancelNotification(this, PushPayload.NotificationType.FOLLOWING_LIKED_ROAST.getCode());
        // The null check matters because the adapter only exists once the first reply has arrived.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (adapter != null && recyclerView != null) {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    Logger.logThrowable(ex);
                }
            }
        });
    }
}
