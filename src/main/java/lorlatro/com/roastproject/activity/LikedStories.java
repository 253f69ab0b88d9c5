/*
 * Shows the user's liked stories in a scrolling list read from the local database, using the
 * server to fill and extend that store. loadPage reads a page from AppDatabaseHelper and acts on
 * the result string: it appends the rows, fetches from the server when the store is empty, or
 * hands off to loadMore once stored rows run out. fetchRecent and fetchOlder download likes and
 * insert them, and a first-time insert calls loadPage again. Pull-to-refresh clears the list and
 * restarts from the newest stored timestamp. A handler re-runs background syncs every five seconds
 * while resumed, and model broadcasts set needsRefresh so onResume reloads.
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
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;

import lorlatro.com.roastproject.AppDatabaseHelper;
import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.RoastApplication;
import lorlatro.com.roastproject.adapter.RoastFeedAdapter;
import lorlatro.com.roastproject.common.ItemCallbacks;
import lorlatro.com.roastproject.listeners.CompletionListener;
import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.MyLikesRequest;
import lorlatro.com.roastproject.receiver.CountChangeReceiver;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.DialogUtils;
import lorlatro.com.roastproject.util.EndlessScrollListener;
import lorlatro.com.roastproject.util.Logger;
import lorlatro.com.roastproject.util.RoastSyncManager;
import lorlatro.com.roastproject.util.UserSession;

public class LikedStories extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,RoastFeedAdapter.FeedEmptyListener, CompletionListener {

    /**
     * Guards loadPage so only one database read is pending at a time. It is cleared when the read
     * reports back or the call throws.
     */
    private boolean pagingInFlight;
    private boolean refreshingRecent;
    /**
     * Guards loadMore in the same way, for server pages fetched past the end of the local store.
     */
    private boolean loadingMore;
    /**
     * Guards fetchOlder, so overlapping prefetches triggered by repeated loadPage results are
     * dropped.
     */
    private boolean fetchingOlder;
    /**
     * Set once the database reports its end. The scroll listener then routes further loads to
     * loadMore instead of loadPage. resetFeed and scrollToTop clear it.
     */
    private boolean reachedEnd;
    private CountChangeReceiver updateReceiver;
    /**
     * When true, the next ROAST model update is absorbed and the flag is reset instead of marking
     * the screen for refresh.
     */
    private boolean skipNextRoastUpdate;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private RoastFeedAdapter storyAdapter;
    private LinearLayoutManager layoutManager;
    private RelativeLayout emptyContainer;
    private RelativeLayout outerContainer;
    private AppDatabaseHelper dataSource;
    private TextView recentTitle;
    private SwipeRefreshLayout swipeRefresh;
    private EndlessScrollListener scrollListener;
    /**
     * The list backing the feed adapter. Every loader appends to it in place and then notifies the
     * adapter.
     */
    private ArrayList<Roast> stories=new ArrayList<>();
    private int page=0;
    private Handler handler = new Handler();
    /**
     * Set by model broadcasts while the screen may be in the background. onResume acts on it once
     * and clears it.
     */
    private boolean needsRefresh=false;
    /**
     * 1 while resumed, 0 after onPause. autoRefreshTask reads it to decide whether to schedule its
     * next run.
     */
    private int autoRefreshActive=0;

    /**
     * Runs the old and new liked-story syncs with a page size of 30 and ignores any failure. The
     * finally block reposts the task 5000 ms later only while autoRefreshActive is non-zero, so
     * after onPause the chain stops after its next run.
     */
    Runnable autoRefreshTask = new Runnable() {
        @Override
        public void run()
        {
            try
            {
                RoastSyncManager.fetchLikedOld(LikedStories.this,30,dataSource);
                RoastSyncManager.fetchLikedNew(LikedStories.this,30,dataSource);
            }
            catch (Exception ex)
            {

            }
            finally
            {
                if(autoRefreshActive!=0) {
                    handler.postDelayed(this, 5000);
                }
            }
        }
    };

   /**
    * Receives user-model broadcasts registered in onCreate. Only updateModel changes state here.
    * Each callback acts only for the current user and prints any exception instead of propagating
    * it.
    */
   private CountChangeReceiver.CountListener modelListener = new CountChangeReceiver.CountListener() {

        @Override
        public void updateRoastCount(String userId,int count) {
            System.out.println("onRoastCountChanged update " + userId);
            try {
                if (userId.equals(UserSession.getCurrentUser().id)) {

                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        @Override
        public void updateModel(String userId, CountChangeReceiver.ModelType modelType, boolean added, Serializable model) {
            System.out.println("here is model update "+userId);
            try
            {
                if(userId.equals(UserSession.getCurrentUser().id))
                {
                    switch (modelType)
                    {
                        case ROAST:
                            // A ROAST change marks the feed for refresh unless skipNextRoastUpdate
                            // is set, which swallows exactly one such event. A FOLLOWING change
                            // always marks it.
                            if(!skipNextRoastUpdate)
                            {
                                needsRefresh=true;
                            }
                            else
                            {
                                skipNextRoastUpdate =false;
                            }
                            break;
                        case FOLLOWING:
                            needsRefresh=true;
                            break;
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        @Override
        public void updateFollowersCount(String userId,int count) {
            System.out.println("onFollowerCountChanged update " + userId);
            try {
                if (userId.equals(UserSession.getCurrentUser().id)) {


                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        @Override
        public void updateFollowingCount(String userId,int count) {
            System.out.println("onFollowingCountChanged update " + userId);
            try {
                if (userId.equals(UserSession.getCurrentUser().id)) {

                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Tapping the custom title scrolls the feed to the top. The navigation icon returns to
     * HomeActivity with CLEAR_TOP and SINGLE_TOP, which reuses an existing HomeActivity in the
     * task and drops activities above it, then finishes this one.
     */
    private void setupToolbar(String title, int homeIconResource) {
        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        textView.setText(title);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                scrollToTop();
            }
        });
        toolbar.setNavigationIcon(homeIconResource);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Hides the action bar's own title, because the toolbar_title TextView shows it.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(view.getContext(),HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Clears reachedEnd so scrolling goes back to database pages, empties the shared list in
     * place, and resets the scroll listener's paging. The adapter is notified only once both it
     * and the RecyclerView exist, which lets this run before setup completes.
     */
    private void resetFeed()
    {
        reachedEnd=false;
        stories.clear();
        if(storyAdapter!=null&&recyclerView!=null) {
            storyAdapter.notifyDataSetChanged();
        }
        scrollListener.reset();
    }

    /**
     * Downloads likes with MyLikesRequest and stores them through insertLiked. A timePeriod of 0
     * triggers a first-fetch path: an empty response shows the empty-state background and stops,
     * and a successful insert calls loadPage to display the rows. refreshMode is 1 only when
     * timePeriod is 1, and 0 otherwise.
     */
    public void fetchRecent(int pageSize, int timePeriod, String timeStart, final AppDatabaseHelper dataSource)
    {

        try
        {
            refreshingRecent =true;
                swipeRefresh.setRefreshing(true);
                final ProgressDialog dialog= DialogUtils.createDefaultProgressDialog(this);
                final MyLikesRequest request = new MyLikesRequest(UserSession.getUserId(),pageSize,timePeriod,timeStart);
                ApiClient.getInstance(getApplicationContext()).execute(request, new ApiCallbacks.ResponseCallback() {

                    @Override
                    public void onResponse(Exception ex) {
                        swipeRefresh.setRefreshing(false);
                        refreshingRecent =false;
                        DialogUtils.dismissProgress(dialog);
                        if (ex == null) {
                            try {
                                int refreshMode;
                                String timeStamp = "";
                                ArrayList<Roast> items =new ArrayList<>();

                                // Copies the response into a fresh list, which is then used for
                                // the size checks and the insert.
                                items.addAll(request.getItems());

                                if (items != null && !items.isEmpty()) {
                                    // The response timestamp is passed to the insert only when
                                    // items arrived. Otherwise the empty string set above is kept.
                                    timeStamp = request.getTimestamp();
                                }

                                if(timePeriod==0) {
                                    if (items.size() == 0) {
                                        emptyContainer.setVisibility(View.GONE);
                                        outerContainer.setBackgroundResource(R.mipmap.liked_stories_bg);
                                      return;
                                    }
                                    else
                                    {
                                        Logger.logWarningTagged("fetch server first time", " ok");
                                    }
                                }


                                refreshMode = timePeriod == 1 ? 1 : 0;

                                if(timePeriod==1)
                                {
                                         Logger.logWarningTagged("fetch ", "recent");
                                }

                                // A non-first fetch that returns nothing inserts nothing and
                                // leaves the list as it is.
                                if(items.size()>0) {
                                    dataSource.insertLiked(items, new ItemCallbacks.ItemListener() {

                                        @Override
                                        public void onItemChanged(String message) {

                                        }

                                        @Override
                                        public void onItemRemoved(String message) {
                                            // A null message from the insert callback is treated
                                            // as success. Only the first fetch then reloads from
                                            // the database.
                                            if (message == null) {
                                                Logger.logWarningTagged("success"," stroing in  database");
                                                if(timePeriod == 0)
                                                    {
                                                        loadPage();
                                                    }
                                            }
                                            else
                                            {
                                                if (timePeriod == 0 && emptyContainer != null && outerContainer != null) {
                                                    emptyContainer.setVisibility(View.GONE);
                                                    outerContainer.setBackgroundResource(R.mipmap.liked_stories_bg);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onItemSelected(String message) {

                                        }
                                    }, refreshMode, timeStamp);
                                }

                                return;
                            } catch (Exception ex1) {
                                AppUtils.handleError(ex1,getApplicationContext());
                            }
                        }
                        else {

                            // If the request fails during the first fetch, the empty-state
                            // background is shown only when nothing is on screen yet.
                            if (timePeriod == 0 && emptyContainer != null
                                    && outerContainer != null) {

                                if(stories==null||(stories!=null&&stories.size()<1)) {
                                    emptyContainer.setVisibility(View.GONE);
                                    outerContainer.setBackgroundResource(R.mipmap.liked_stories_bg);
                                }
                            }
                        }

                    }

                },false);
        }
        catch (Exception ex)
        {
            if(swipeRefresh!=null) {
                swipeRefresh.setRefreshing(false);
            }

            refreshingRecent =false;
        }
    }

    /**
     * Reads one page of liked rows from the database. With no arguments it loads offset 0, size
     * 15. The scroll listener passes (offset, size) instead: with threshold t and page p, it asks
     * for offset t*p, size t. If a read is already pending, a scroll-driven call is dropped and
     * the listener's page is reverted so the page is not skipped.
     */
    public void loadPage(int... params)
    {
        try {
            if (pagingInFlight) {
                if (params.length == 2) {
                    scrollListener.revertPage();
                }

            } else {
                pagingInFlight = true;
                final ProgressDialog dialog = DialogUtils.createDefaultProgressDialog(this);

                int size = 15;
                int start = 0;
                if (params.length == 2) {
                    start = params[0];
                    size = params[1];
                }

                Logger.logWarningTagged("paging para", "are "+start+" "+size);
                final int startOffset=start;
                final int pageCount=size;

                dataSource.loadLikedItems(start, size, new ItemCallbacks.ItemListener() {

                    @Override
                    public void onItemSelected(String val) {
                        try

                        {
                            Logger.logWarningTagged("insie: ", "oncompleteretrei val");
                            pagingInFlight = false;

                            DialogUtils.dismissProgress(dialog);
                            // A null result means the read returned rows. They are appended from
                            // getLikedItems and the adapter is told, or the empty-state background
                            // is shown if the list is still empty.
                            if (val == null) {

                                stories.addAll(dataSource.getLikedItems());
                                if (stories == null || stories.isEmpty()) {
                                    emptyContainer.setVisibility(View.GONE);
                                    outerContainer.setBackgroundResource(R.mipmap.liked_stories_bg);
                                } else {
                                    storyAdapter.notifyDataSetChanged();
                                }

                                // Prefetches older likes from the server when fewer than 30 stored
                                // rows remain beyond what is shown. For example, 50 counted minus
                                // 40 shown gives 10, so fetchOlder runs from the oldest stored
                                // timestamp with period 2 and size 15.
                                if (dataSource.countUnsyncedLiked() - stories.size() < 30) {
                                    Logger.logWarningTagged("normal ", "request");
                                     String timeStamp = dataSource.getOldestLikedTimestamp();
                                    Logger.logWarningTagged("time stamp old", " " + timeStamp);
                                    fetchOlder(15, 2, timeStamp, dataSource);
                                }
                            } else if (val.equals("database_empty")) {
                                // An empty database with no counted rows starts the first server
                                // fetch with period 0 and size 30. That fetch's insert then calls
                                // loadPage again.
                                if (dataSource.countUnsyncedLiked() == 0) {
                                    fetchRecent(30, 0, "", dataSource);
                                }
                            } else if (val.equals("database_end_reached")) {
                                Logger.logWarningTagged("REACHED", " END");
                                // Once the store is exhausted, the same offset and size go to
                                // loadMore. Later scroll events also take that path, because
                                // onLoadMore checks reachedEnd.
                                reachedEnd = true;
                                loadMore(startOffset, pageCount);
                            }
                        }
                        catch (Exception ex)
                        {
                            Logger.logWarningTagged("exception", " "+ex.getMessage());
                        }
                    }

                    @Override
                    public void onItemRemoved(String val) {

                    }

                    @Override
                    public void onItemChanged(String val) {

                    }
                });
            }
        }
        catch (Exception ex) {
            // Clears the guard so a failed call does not block every later page load.
            pagingInFlight = false;
        }
    }


    /**
     * Called by the adapter registered via setEmptyListener. It switches to the empty-state
     * background. If the views are not available, the exception is swallowed.
     */
    @Override
    public void onFeedEmptied(int pageNumber) {
        Logger.logWarningTagged("liked", " empty");
        try {
            emptyContainer.setVisibility(View.GONE);
            outerContainer.setBackgroundResource(R.mipmap.liked_stories_bg);
        }
        catch (Exception ex)
        {
            return;
        }

    }

    /**
     * Same flow as fetchRecent but guarded by fetchingOlder. The flag is cleared when the insert
     * reports back, when no items arrive, or on an exception.
     */
    public  void fetchOlder(int pageSize, int timePeriod, String timeStart, final AppDatabaseHelper dataSource)
    {

        try
        {
            // A call made while a fetch is pending is dropped without reverting any scroll page,
            // unlike loadPage and loadMore.
            if(!fetchingOlder) {
                fetchingOlder=true;
                swipeRefresh.setRefreshing(true);
                final ProgressDialog dialog= DialogUtils.createDefaultProgressDialog(this);
                final MyLikesRequest request = new MyLikesRequest(UserSession.getUserId(),pageSize,timePeriod,timeStart);
                ApiClient.getInstance(getApplicationContext()).execute(request, new ApiCallbacks.ResponseCallback() {

                    @Override
                    public void onResponse(Exception ex) {
                        swipeRefresh.setRefreshing(false);
                        DialogUtils.dismissProgress(dialog);
                        if (ex == null) {
                            try {
                                int refreshMode;
                                String timeStamp = "";
                                ArrayList<Roast> items =new ArrayList<>();

                                items.addAll(request.getItems());

                                if (items != null && !items.isEmpty()) {
                                    timeStamp = request.getTimestamp();
                                }

                                if(timePeriod==0) {
                                    if (items.size() == 0) {
                                        emptyContainer.setVisibility(View.GONE);
                                        outerContainer.setBackgroundResource(R.mipmap.liked_stories_bg);
                                        return;
                                    }
                                    else
                                    {
                                        Logger.logWarningTagged("fetch server first time", " ok");
                                    }
                                }


                                refreshMode = timePeriod == 1 ? 1 : 0;

                                if(timePeriod==1)
                                {
                                    Logger.logWarningTagged("fetch ", "recent");
                                }

                                if(items.size()>0) {
                                    dataSource.insertLiked(items, new ItemCallbacks.ItemListener() {

                                        @Override
                                        public void onItemChanged(String message) {

                                        }

                                        @Override
                                        public void onItemRemoved(String message) {
                                            fetchingOlder=false;
                                            if (message == null) {
                                                Logger.logWarningTagged("success"," stroing in  database");
                                                // loadPage calls this method with period 2, so its
                                                // inserts skip this branch. That keeps loadPage,
                                                // fetchOlder and loadPage from calling each other in
                                                // a loop.
                                                if(timePeriod == 0)
                                                {
                                                    loadPage();
                                                }
                                            }
                                            else
                                            {
                                                if (timePeriod == 0 && emptyContainer != null && outerContainer != null) {
                                                    emptyContainer.setVisibility(View.GONE);
                                                    outerContainer.setBackgroundResource(R.mipmap.liked_stories_bg);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onItemSelected(String message) {

                                        }
                                    }, refreshMode, timeStamp);
                                }
                                else
                                {
                                    fetchingOlder=false;
                                }

                                return;
                            } catch (Exception ex1) {
                                fetchingOlder=false;
                                AppUtils.handleError(ex1,getApplicationContext());
                            }
                        }
                        else {
                            fetchingOlder=false;

                            if (timePeriod == 0 && emptyContainer != null
                                    && outerContainer != null) {

                                if(stories==null||(stories!=null&&stories.size()<1)) {
                                    emptyContainer.setVisibility(View.GONE);
                                    outerContainer.setBackgroundResource(R.mipmap.liked_stories_bg);
                                }
                            }
                        }

                    }

                },false);
            }
        }
        catch (Exception ex)
        {
            if(swipeRefresh!=null) {
                swipeRefresh.setRefreshing(false);
            }
            fetchingOlder=false;
        }
    }


    /**
     * Pages past the local store straight from the server. The last shown story's timestamp is the
     * cursor, with period 2 and size 15. Results are appended to the list at once and written to
     * the database asynchronously. A call without two arguments only clears the refresh spinner
     * and the guard.
     */
    public void loadMore(int... params)
    {
        try {
            if (loadingMore) {
                if (params.length == 2) {
                    scrollListener.revertPage();
                }
            } else {
                loadingMore = true;
                swipeRefresh.setRefreshing(true);
                if (params.length == 2) {
                    // Logs the cursor only. The request below reads the same timestamp even when
                    // it is null.
                    if(stories.get(stories.size()-1).timestamp!=null) {
                        Logger.logWarningTagged("REACHED", "END" + stories.get(stories.size() - 1).timestamp);
                    }

                        // On an empty list, the last-item lookup throws. The outer catch then
                        // reports it through AppUtils.handleError and clears loadingMore.
                        final MyLikesRequest request = new MyLikesRequest(UserSession.getUserId(), 15, 2, stories.get(stories.size()-1).timestamp);
                        ApiClient.getInstance(getApplicationContext()).execute(request, new ApiCallbacks.ResponseCallback() {

                            @Override
                            public void onResponse(Exception ex) {
                                swipeRefresh.setRefreshing(false);
                                loadingMore = false;
                                if (ex == null) {
                                    try {

                                        ArrayList<Roast> items =new ArrayList<>();

                                        // The whole response is shown immediately. Only a
                                        // non-empty response is stored, with its own timestamp.
                                        stories.addAll(request.getItems());
                                        storyAdapter.notifyDataSetChanged();


                                        items.addAll(request.getItems());
                                        if (items != null && !items.isEmpty()) {
                                            String timeStamp = request.getTimestamp();
                                            dataSource.insertLikedAsync(items, null, 0, timeStamp, null);
                                        }

                                    } catch (Exception ex1) {
                                        AppUtils.handleError(ex1,getApplicationContext());
                                    }
                                }
                                else
                                {
                                    AppUtils.handleError(ex,getApplicationContext());
                                }
                            }

                        },false);


                }
                else {
                    swipeRefresh.setRefreshing(false);
                    loadingMore = false;
                }
            }
        }
        catch (Exception ex)
        {
            if(swipeRefresh!=null) {
                swipeRefresh.setRefreshing(false);
            }
            AppUtils.handleError(ex,getApplicationContext());
            loadingMore = false;
        }
    }
    /**
     * Clears the list and paging state, then refreshes from the server. When the database already
     * has likes, period 1 is used with the latest stored timestamp, which also gives refreshMode 1
     * on insert. Otherwise period 0 with a null timestamp takes the first-fetch path. loadPage
     * runs right away so stored rows appear while the request is pending.
     */
    @Override
    public void onRefresh() {
        page=0;
        resetFeed();
        Logger.logWarningTagged("inside", "onrefresh");
        String timeStamp = dataSource.getLatestLikedTimestamp();
        Logger.logWarningTagged("timestamp recent", timeStamp);
        int cameFromTime = timeStamp != null ? 1 : 0;
        // Resets the store's liked flags before the new fetch and reload begin.
        dataSource.resetLikedFlags();
        fetchRecent(15, cameFromTime, timeStamp, dataSource);
        loadPage();//load existing items
    }

    /**
     * Registered with the adapter through setRefresher. Any completion it reports triggers a full
     * refresh.
     */
    @Override
    public void onComplete() {
        onRefresh();
    }

    public void scrollToTop()
    {
        // Also clears reachedEnd, so loads after jumping to the top read from the database again.
        reachedEnd=false;
        if (layoutManager!=null&&recyclerView!=null&&storyAdapter!=null) {
            layoutManager.scrollToPositionWithOffset(0,0);
        }
    }



    @Override
    public void onBackPressed() {
        // Returns to HomeActivity the same way as the toolbar navigation icon, reusing it rather
        // than stacking a new copy.
        startActivity(new Intent(this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liked_stories);
        try {
            // Registered first so model changes during setup still set needsRefresh. onDestroy
            // unregisters it.
            updateReceiver = AppUtils.registerUserModelsReceiver(modelListener,this);

            recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
            autoRefreshActive=1;
            // The first run is posted to the main thread's queue and fires 5000 ms later, after
            // onCreate has assigned dataSource below.
            handler.postDelayed(autoRefreshTask, 5000);
            dataSource = AppDatabaseHelper.getInstance(this);

            emptyContainer=(RelativeLayout)findViewById(R.id.inner_container);
            outerContainer=(RelativeLayout)findViewById(R.id.outer_container);

            recentTitle = ((TextView)findViewById(R.id.recentStories));

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setupToolbar("HIGH ON BURN", R.mipmap.signup_back_icon);


            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            // Each scroll page is routed by reachedEnd: database pages through loadPage until the
            // store is exhausted, server pages through loadMore after that.
            scrollListener = new EndlessScrollListener(layoutManager) {
                @Override
                public void onPrefetch(int prefetchPage) {
                }

                @Override
                public void onLoadMore(int page)
                {
                    Logger.logWarningTagged("inside", "onLoadMore");
                    if (reachedEnd) {
                        loadMore(visibleThreshold * page, visibleThreshold);
                    } else {
                        loadPage(visibleThreshold * page, visibleThreshold);
                    }

                }

                @Override

                public void onPreload(int preloadPage) {

                }

            };

            recyclerView.addOnScrollListener(scrollListener);

            storyAdapter = new RoastFeedAdapter(this, stories);
            storyAdapter.setRefresher(this);
            recyclerView.setAdapter(storyAdapter);
            // Liked rows are removed from the list when unliked. Emptying the list reaches
            // onFeedEmptied through the listener set next.
            storyAdapter.enableRemoveOnUnlike();
            storyAdapter.setEmptyListener(this);

            swipeRefresh =(SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
            swipeRefresh.setOnRefreshListener(this);
            // Posting defers the first loadPage until after onCreate returns, when all the views
            // and listeners above are in place.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    Logger.logWarningTagged("inside", "onswipe");
                    loadPage();
                }
            });

            tracker = ((RoastApplication)getApplication()).getTracker();

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (updateReceiver != null) {
            // Balances the registration in onCreate. Nulling the field makes a repeated call skip
            // the unregister.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
    }

    @Override
    protected void onPause() {
        // Stops autoRefreshTask from rescheduling. A run already queued still executes once.
        autoRefreshActive=0;

        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Posts a redraw to the next loop turn, so rows changed while the screen was hidden are
        // shown again.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (storyAdapter != null && recyclerView != null) {
                        storyAdapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    Logger.logThrowable(ex);
                }
            }
        });
        autoRefreshActive=1;
        // Removes any pending copy before reposting, so resuming after a pause that had not yet
        // stopped the chain does not leave two timers running.
        handler.removeCallbacks(autoRefreshTask);
        handler.postDelayed(autoRefreshTask, 5000);
        // Changes broadcast while away are applied here with one full refresh, and the flag is
        // cleared afterwards.
        if(needsRefresh)
        {
            onRefresh();
            needsRefresh=false;
        }
    }
}
