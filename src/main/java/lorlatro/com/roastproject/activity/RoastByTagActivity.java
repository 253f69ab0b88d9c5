/*
 * Lists roasts for one hash tag, named by the hash_tag_id and hash_tag_title extras, with
 * pull-to-refresh and page-by-page loading as the list scrolls. Scroll events, refresh, a new tag
 * intent and roast-change broadcasts all end in loadRoasts; the last three call reset first. The
 * loading, endReached and loadGeneration fields coordinate those callers with the asynchronous
 * reply, which appends to the roasts list the adapter was built around.
 */
package lorlatro.com.roastproject.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.adapter.RoastFeedAdapter;
import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.RoastHashTagRequest;
import lorlatro.com.roastproject.receiver.CountChangeReceiver;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.DialogUtils;
import lorlatro.com.roastproject.util.EndlessScrollListener;
import lorlatro.com.roastproject.util.Logger;
import lorlatro.com.roastproject.util.UserSession;

public class RoastByTagActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Tag id sent with every request; replaced in onNewIntent only when a different id arrives.
     */
    private String tagId;
    private String tagTitle;
    /**
     * Guards against overlapping requests: set before sending, cleared by the current generation's
     * reply or by reset.
     */
    private boolean loading;
    /**
     * True once the roasts held match the server's nonzero total; further loads are skipped until
     * reset.
     */
    private boolean endReached;
    private Toolbar toolbar;
    private EndlessScrollListener scrollListener;
    private RecyclerView recyclerView;
    private RoastFeedAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shared with the adapter, so it must be changed in place and then signalled with
     * notifyDataSetChanged.
     */
    private ArrayList<Roast> roasts = new ArrayList<>();
    private CountChangeReceiver updateReceiver;
    /**
     * Lets the onResume right after onNewIntent skip the roastUpdated reload.
     */
    private boolean newIntentReceived = false;
    private Handler handler = new Handler();
    /**
     * Raised by the broadcast listener; consumed by a later onResume that reloads the list.
     */
    private boolean roastUpdated = false;
    /**
     * Generation counter bumped by reset; a reply whose captured value differs is dropped, so
     * results for a previous tag or refresh never reach the list.
     */
    private int loadGeneration;

    /**
     * Writes the title into the custom toolbar_title view and hides the built-in one; the
     * navigation icon finishes the activity.
     */
    private void setupToolbar(String title, int backIcon) {
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(title);
        toolbar.setNavigationIcon(backIcon);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Starts over from page one: flags cleared, generation bumped, list emptied and the scroll
     * listener's page count reset. It is always followed by loadRoasts().
     */
    private void reset() {
        try {
            endReached = false;
            loading = false;
            loadGeneration++;
            roasts.clear();
            if (adapter != null && recyclerView != null) {
                adapter.notifyDataSetChanged();
            }
            scrollListener.reset();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    // Two arguments (offset, count) request a further page; none loads from the start.
    public void loadRoasts(int... loadMoreStartIndex) {

        final Runnable finishActivity = new Runnable() {
            @Override
            public void run() {
                RoastByTagActivity.this.finish();
            }
        };

        try {
            // A page requested by scrolling during a load is dropped, and revertPage lets it be
            // requested again; a plain first-page call during a load does nothing.
            if (loading) {
                if (loadMoreStartIndex.length == 2) {
                    scrollListener.revertPage();
                }
            } else if (!endReached) {
                // Setting the flag before sending makes any trigger during the call take the
                // branch above.
                loading = true;
                swipeRefreshLayout.setRefreshing(true);
                final ProgressDialog progress = DialogUtils.createDefaultProgressDialog(RoastByTagActivity.this);
                RoastHashTagRequest request = null;
                // An argument-less call arrives as an empty array and gets the first-page request;
                // (30, 10) passes offset 30 and count 10.
                if (loadMoreStartIndex == null || loadMoreStartIndex.length != 2) {
                    request = new RoastHashTagRequest(UserSession.getUserId(), tagId);
                } else {
                    request = new RoastHashTagRequest(UserSession.getUserId(), tagId, loadMoreStartIndex[0], loadMoreStartIndex[1]);
                }

                final RoastHashTagRequest pendingRequest = request;
                // Captured so the reply can tell whether a reset happened after it was sent.
                final int generation = loadGeneration;
                ApiClient.getInstance(getApplicationContext()).execute(
                        request, new ApiCallbacks.ResponseCallback() {
                            @Override
                            public void onResponse(Exception ex) {
                                // Dismissing before the generation check means even a stale reply
                                // closes the dialog it opened.
                                DialogUtils.dismissProgress(progress);
                                // A stale reply leaves loading and the spinner alone, since they
                                // now belong to a newer request.
                                if (generation != loadGeneration) {
                                    return;
                                }
                                loading = false;
                                swipeRefreshLayout.setRefreshing(false);
                                if (ex == null) {
                                    try {
                                        roasts.addAll(pendingRequest.getRoasts());
                                        // With a total of 12 and pages of 10 and 2, the list
                                        // reaches 12 and paging stops; a total of 0 never ends it.
                                        if (pendingRequest.getTotalCount() > 0
                                                && pendingRequest.getTotalCount() == roasts.size()) {
                                            endReached = true;
                                        }
                                        adapter.notifyDataSetChanged();
                                    } catch (Exception e) {
                                        // Errors while reading the reply go to the shared handler
                                        // with finishActivity.
                                        AppUtils.handleError(e, RoastByTagActivity.this, finishActivity);
                                    }
                                } else {
                                    AppUtils.handleError(ex, RoastByTagActivity.this, finishActivity);
                                }
                            }
                        });
            }
        } catch (Exception ex) {
            AppUtils.handleError(ex, RoastByTagActivity.this, finishActivity);
        }
    }

    @Override
    public void onRefresh() {
        reset();
        // Pull-to-refresh empties the list and reloads from the first page.
        loadRoasts();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roasts_by_tags);
        // Kept so onDestroy can unregister the same receiver.
        updateReceiver = AppUtils.registerUserModelsReceiver(modelListener, this);
        tagId = getIntent().getStringExtra("hash_tag_id");
        tagTitle = getIntent().getStringExtra("hash_tag_title");
        // The activity title is fixed here, while the visible text comes from tagTitle in
        // setupToolbar, which hides the built-in title.
        setTitle("#");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RoastFeedAdapter(this, roasts);
        recyclerView.setAdapter(adapter);
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // Page n becomes offset visibleThreshold × n and size visibleThreshold; with 10,
                // page 3 asks for offset 30, count 10.
                loadRoasts(visibleThreshold * page, visibleThreshold);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Deferred until the refresh layout is attached so the spinner turned on in loadRoasts can
        // appear.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                loadRoasts();
            }
        });
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(tagTitle, R.mipmap.signup_back_icon);
        View compose = findViewById(R.id.incl);
        compose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The compose view opens the write-roast screen with the current tag title.
                AppUtils.openWriteRoast(RoastByTagActivity.this, tagTitle);
            }
        });
    }

    private CountChangeReceiver.CountListener modelListener = new CountChangeReceiver.CountListener() {

        @Override
        public void updateRoastCount(String roastId, int count) {

        }

        @Override
        public void updateModel(String id, CountChangeReceiver.ModelType type, boolean updated, Serializable result) {
            System.out.println("here is model update " + id);
            try {
                switch (type) {
                    case ROAST: {
                        roastUpdated = true;
                        break;
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void updateFollowersCount(String id, int count) {

        }


        @Override
        public void updateFollowingCount(String id, int count) {

        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (updateReceiver != null) {
                // The field is nulled so a second call skips unregistering; exceptions are
                // swallowed.
                LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
                updateReceiver = null;
            }
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            String newId = intent.getStringExtra("hash_tag_id");
            String newTitle = intent.getStringExtra("hash_tag_title");

            // Needs both extras, and a tag id equal to the current one, ignoring case, keeps the
            // list as it is.
            if (newId != null && newTitle != null) {
                if (!newId.equalsIgnoreCase(tagId)) {
                    tagId = newId;
                    tagTitle = newTitle;
                    setupToolbar(tagTitle, R.mipmap.signup_back_icon);
                    reset();
                    loadRoasts();
                }
            }
            // Set even when the tag did not change, so the following onResume skips its reload
            // while roastUpdated stays pending for a later resume.
            newIntentReceived = true;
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
        // Posted to the main-thread handler to redraw rows when the screen comes back into view.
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

        // Reloads only when a broadcast flagged a roast change and this resume did not directly
        // follow a new intent.
        if (!newIntentReceived) {
            if (roastUpdated) {
                reset();
                loadRoasts();
                roastUpdated = false;
            }
        }
        newIntentReceived = false;
    }
}
