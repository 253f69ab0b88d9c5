/*
 * Shows the explore screen: a vertical roast feed with a horizontal news strip above it. The feed
 * reads pages from the local database through loadPage. When the database is empty, fetchStories
 * fills it from the server and the list is reloaded. When stored pages run out, the fragment
 * switches to onlineMode and loadOlderStories pages straight from the server, while
 * prefetchOlderStories tops the database up with older roasts as the reader nears its end. The
 * pagingInProgress, loadingOld and loadingMore flags each keep one request of their kind in
 * flight, and onRefresh clears the list, scroll state and database flags before loading again.
 */
package lorlatro.com.roastproject.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;

import lorlatro.com.roastproject.AppDatabaseHelper;
import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.RoastApplication;
import lorlatro.com.roastproject.adapter.NewsExploreAdapter;
import lorlatro.com.roastproject.adapter.RoastFeedAdapter;
import lorlatro.com.roastproject.common.ItemCallbacks;
import lorlatro.com.roastproject.listeners.CompletionListener;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.models.NewsItem;
import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.ExploreNewsRequest;
import lorlatro.com.roastproject.network.request.ExploreRequest;
import lorlatro.com.roastproject.receiver.CountChangeReceiver;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.DialogUtils;
import lorlatro.com.roastproject.util.EndlessScrollListener;
import lorlatro.com.roastproject.util.Logger;
import lorlatro.com.roastproject.util.UpdateDialogs;
import lorlatro.com.roastproject.util.UserSession;

/**
 * Acts as the swipe-refresh listener, the news click listener and the feed adapter's completion
 * listener, so a swipe, a tap on news and the adapter's onComplete all lead back into this
 * fragment.
 */
public class ExploreFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, NewsExploreAdapter.OnNewsClickListener, CompletionListener {
    private RecyclerView roastList;
    private TextView recentStoriesText;
    private TextView emptyText;
    private TextView titleText;
    private RoastFeedAdapter roastAdapter;
    private CountChangeReceiver countReceiver;
    /**
     * Roasts on screen, shared by reference with roastAdapter; paging appends to it in place and
     * resetState clears it, so the adapter must be notified after each change.
     */
    private ArrayList<Roast> roasts = new ArrayList<>();
    private RecyclerView newsList;
    private NewsExploreAdapter newsAdapter;
    /**
     * News on screen; the success path of loadNews refills this same list, while the cache
     * fallback replaces it and builds a new adapter around the cached list.
     */
    private ArrayList<NewsItem> newsItems = new ArrayList<>();
    private LinearLayoutManager newsLayoutManager;

    /**
     * Set while a database page load runs; loadPage drops calls while it is set.
     */
    private boolean pagingInProgress;
    /**
     * True once stored pages are used up, so onLoadMore pages from the server; scrollToTop,
     * scrollToBottom and resetState set it back to false.
     */
    private boolean onlineMode;
    /**
     * Set when a server batch of older roasts has fewer than 15 items; fetchStories then skips
     * opMode 2 requests.
     */
    private boolean endReached;
    private boolean oldEndReached;
    /**
     * Set by the count receiver when the signed-in user's roasts or followings change, and
     * consumed by onResume, which then runs a full refresh.
     */
    private boolean needsRefresh = false;
    /**
     * Guards prefetchOlderStories; cleared when the insert finishes, when the batch is empty, or
     * on any error.
     */
    private boolean loadingOld;
    private EndlessScrollListener scrollListener;

    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager roastLayoutManager;
    /**
     * Counts onPrefetch calls; newer roasts are fetched only on even counts, and the count is
     * reset to 0 on refresh and on a banner tap.
     */
    int loadCount = 0;

    int offset = 0;
    int lastBatchSize = 0;
    int pageIndex = 0;
    int pageSize = 30;

    /**
     * Created on the thread that builds the fragment; handed to the database's async calls and
     * used by onResume to post work.
     */
    private Handler handler = new Handler();

    private AppDatabaseHelper roastStore;
    private int state = 0;
    /**
     * Guards loadOlderStories so only one server page is fetched at a time.
     */
    private boolean loadingMore;
    private AppBarLayout appBar;
    private boolean busy;
    private View rootView;

    /**
     * Requests the news strip and its topic title from the server. On a request error, or when
     * sending throws before any callback, the cached news and title are shown instead. In every
     * path an empty list hides both the strip and the title.
     */
    private void loadNews() {
        try {
            busy = true;
            final ProgressDialog progressDialog = DialogUtils.createDefaultProgressDialog(getActivity());
            final ExploreNewsRequest request = new ExploreNewsRequest(UserSession.getUserId());
            ApiClient.getInstance(getActivity().getApplicationContext()).execute(request, new ApiCallbacks.ResponseCallback() {
                @Override
                public void onResponse(Exception e) {
                    busy = false;
                    DialogUtils.dismissProgress(progressDialog);
                    if (e == null) {
                        try {
                            lastBatchSize = 0;
                            // Clearing and refilling keeps the list object the adapter already
                            // holds, so notifyDataSetChanged below is enough.
                            newsItems.clear();
                            newsItems.addAll(request.getNews());

                            String title = request.getTopic();
                            if (newsItems == null || newsItems.isEmpty()) {
                                newsList.setVisibility(View.GONE);
                                titleText.setVisibility(View.GONE);
                            } else {
                                // Cached so the failure paths below can still show news and a
                                // title when the server can't be reached.
                                UserSession.cacheNews(newsItems);
                                UserSession.saveTitle(getContext(), title);
                                newsList.setVisibility(View.VISIBLE);
                                titleText.setVisibility(View.VISIBLE);
                                if (title != null && !title.isEmpty())
                                    titleText.setText(title);

                                // RecyclerView does not allow notifying during a layout pass, so
                                // the update is skipped then.
                                if (!newsList.isComputingLayout())
                                    newsAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e2) {
                            Log.e("exception explore news", "" + e2.getMessage());
                        }
                    } else {
                        try {
                            // newsItems now points at the cached list, not the one the current
                            // adapter was built with, so a new layout manager and adapter are
                            // attached below.
                            newsItems = UserSession.loadCachedNews();
                            if (newsItems == null || newsItems.isEmpty()) {
                                newsList.setVisibility(View.GONE);
                                titleText.setVisibility(View.GONE);
                            } else {
                                newsLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

                                newsList.setVisibility(View.VISIBLE);
                                titleText.setVisibility(View.VISIBLE);
                                String title = UserSession.loadCachedTitle();
                                if (title != null && !title.isEmpty())
                                    titleText.setText(title);
                                newsList.setLayoutManager(newsLayoutManager);
                                newsList.setHasFixedSize(true);
                                newsAdapter = new NewsExploreAdapter(ExploreFragment.this, newsItems);
                                newsList.setAdapter(newsAdapter);
                            }
                        } catch (Exception ae) {
                            Logger.logWarningTagged("execption ", " " + ae.getMessage());
                        }
                    }

                }
            }, false);

        } catch (Exception e) {
            // Reached when building or sending the request throws synchronously; shows the cached
            // news the same way as the error path.
            try {
                newsItems = UserSession.loadCachedNews();
                if (newsItems == null || newsItems.isEmpty()) {
                    newsList.setVisibility(View.GONE);
                    titleText.setVisibility(View.GONE);
                } else {
                    newsLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

                    newsList.setVisibility(View.VISIBLE);
                    titleText.setVisibility(View.VISIBLE);
                    String title = UserSession.loadCachedTitle();
                    if (title != null && !title.isEmpty())
                        titleText.setText(title);
                    newsList.setLayoutManager(newsLayoutManager);
                    newsList.setHasFixedSize(true);
                    newsAdapter = new NewsExploreAdapter(ExploreFragment.this, newsItems);
                    newsList.setAdapter(newsAdapter);
                }
                busy = false;
            } catch (Exception ex) {
                Logger.logWarningTagged("exception ", " " + ex.getMessage());
            }
        }
    }

    /**
     * Inflates the layout and wires both lists, the scroll listener and the swipe refresh. It then
     * starts the first loads: loadNews at once, and loadPage once the refresh layout has been laid
     * out. Any exception is logged and rootView is still returned; rootView is null if inflation
     * itself failed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        try {


            // Registered here and unregistered in onDestroyView; its listener only marks
            // needsRefresh.
            countReceiver = AppUtils.registerUserModelsReceiver(roastCountListener, getActivity());

            rootView = inflater.inflate(R.layout.explorefragmentdummy, container, false);
            roastList = (RecyclerView) rootView.findViewById(R.id.recyclerView);
            roastStore = AppDatabaseHelper.getInstance(getContext());
            recentStoriesText = (TextView) rootView.findViewById(R.id.recentStories);
            emptyText = (TextView) rootView.findViewById(R.id.norecord);
            titleText = (TextView) rootView.findViewById(R.id.title_explore);
            newsList = (RecyclerView) rootView.findViewById(R.id.news_explore);
            appBar = (AppBarLayout) rootView.findViewById(R.id.app_bar_new);
            newsLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

            newsList.setLayoutManager(newsLayoutManager);
            newsList.setHasFixedSize(true);
            // Starts with the empty newsItems list; loadNews fills it.
            newsAdapter = new NewsExploreAdapter(ExploreFragment.this, newsItems);
            newsList.setAdapter(newsAdapter);

            loadNews();


            // Tapping the new-roasts banner jumps to the top, resets the prefetch counter and
            // hides the banner before a full refresh.
            recentStoriesText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollToTop();
                    loadCount = 0;
                    offset = 0;
                    if (recentStoriesText != null) {
                        recentStoriesText.setVisibility(View.GONE);
                    }
                    onRefresh();
                }
            });
            rootView.findViewById(R.id.incl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.openNewRoast(getActivity());
                }
            });
            roastLayoutManager = new LinearLayoutManager(getContext());
            roastList.setLayoutManager(roastLayoutManager);

            // Drives paging on scroll: onLoadMore near the end of the list, onPrefetch for newer
            // roasts, and onReachedTop at the top.
            scrollListener = new EndlessScrollListener(roastLayoutManager) {
                @Override
                public void onLoadMore(int page) {

                    Log.e("inside", "onLoadMore");
                    // In onlineMode the next page comes from the server, otherwise from the
                    // database. Both calls pass two arguments, so a busy loader reverts the
                    // listener's page. With a threshold of 15, page 2 gives offset 30 and size 15.
                    if (onlineMode) {
                        loadOlderStories(visibleThreshold * page, visibleThreshold);
                    } else {
                        loadPage(visibleThreshold * page, visibleThreshold);
                    }
                }

                @Override
                public void onReachedTop() {
                    // Also turns onlineMode off, so the next page is read from the database again.
                    scrollToBottom();
                    if (appBar != null) {
                        appBar.setExpanded(true, true);
                    }
                }

                @Override
                public void onPrefetch(int page) {
                    try {
                        Log.e("inside", "onLoadRecent");
                        // Only every other call fetches: counts 0, 2 and 4 fetch, counts 1 and 3
                        // don't.
                        if (loadCount % 2 == 0) {
                            Log.e("recentflag :", "updated :" + loadCount);
                            String timestamp = roastStore.getLatestExploreTimestamp();
                            Log.e("timestamp recent", "" + timestamp);
                            // A null or empty max id means nothing is stored yet, so there is no point to
                            // fetch newer items from. The first load happens through loadPage.
                            if (timestamp != null && !timestamp.isEmpty()) {
                                // Asks for up to 15 roasts newer than the newest stored one
                                // (opMode 1); they are stored as recent and may show the banner.
                                fetchStories(15, 1, timestamp, roastStore);
                            }
                        }

                        // Incremented even when no fetch was made, so the even and odd pattern
                        // holds across calls.
                        loadCount++;

                    } catch (Exception e) {
                        Logger.logWarningTagged("exception ", " " + e.getMessage());
                    }
                }

                @Override
                public void onPreload(int page) {

                }
            };

            roastList.addOnScrollListener(scrollListener);

            // setRefresher lets the adapter call onComplete, which runs a full onRefresh.
            roastAdapter = new RoastFeedAdapter(getActivity(), roasts);
            roastAdapter.setRefresher(this);
            roastList.setAdapter(roastAdapter);
            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
            refreshLayout.setOnRefreshListener(this);
            // Posted so it runs after the refresh layout is attached. It shows the banner when the
            // database already holds new roasts, then loads the first database page with offset 0
            // and size 15.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.e("inside", "onswipe");
                        if (roastStore.countNewExplore() > 0) {
                            if (recentStoriesText != null) {
                                recentStoriesText.setText("New Roasts");
                                recentStoriesText.setVisibility(View.VISIBLE);
                            }
                        }

                        loadPage();

                    } catch (Exception e) {
                        Logger.logWarningTagged("exception ", " " + e.getMessage());
                    }
                }
            });

            tracker = ((RoastApplication) getActivity().getApplication()).getTracker();//setting tracker

        } catch (Exception e) {
            Log.e("message explore", "hhh " + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onNewsClick(int adapterPosition) {
        // Only items without tags open in the browser; tagged items do nothing here.
        NewsItem newsItem = newsAdapter.getItem(adapterPosition);
        if (newsItem.tags == null || newsItem.tags.isEmpty())
            AppUtils.openBrowser(getActivity(), newsItem.link, newsItem.source);
    }

    /**
     * Requests up to limit roasts from the server and stores them. opMode 0 is the initial fill:
     * it shows the spinner, shows the empty text when nothing comes back, and once stored it
     * clears the list and reloads it from the database. opMode 1 stores the batch as recent and
     * shows the banner when countNewExplore exceeds 4. opMode 2 is skipped once endReached is set.
     * timestamp is the cursor, with an empty string for the initial fill.
     */
    public void fetchStories(final int limit, final int opMode, final String timestamp, final AppDatabaseHelper dbHelper) {

        try {
            if (endReached && opMode == 2) {
                return;
            }
            busy = true;

            if (opMode == 0) {
                // Only the initial fill shows the swipe spinner; the callback hides it in every
                // mode.
                refreshLayout.setRefreshing(true);
            }

            final ProgressDialog progressDialog = DialogUtils.createDefaultProgressDialog(getActivity());
            final ExploreRequest request = new ExploreRequest(UserSession.getUserId(), limit, opMode, timestamp);
            ApiClient.getInstance(getActivity().getApplicationContext()).execute(request, new ApiCallbacks.ResponseCallback() {
                @Override
                public void onResponse(Exception e) {
                    busy = false;
                    lastBatchSize = 0;

                    refreshLayout.setRefreshing(false);
                    DialogUtils.dismissProgress(progressDialog);

                    try {
                        if (e == null) {
                            lastBatchSize = 0;
                            String timestamp = "";
                            ArrayList<Roast> items = new ArrayList<>();
                            // lastBatchSize stays 0 for an empty batch, which drives the empty
                            // text and endReached checks below.
                            items.addAll(request.getItems());
                            if (items != null && !items.isEmpty()) {
                                lastBatchSize = items.size();
                                timestamp = request.getTimestamp();
                            }

                            if (opMode == 0) {
                                if (lastBatchSize == 0) {
                                    emptyText.setVisibility(View.VISIBLE);
                                    // Returns before the insert, since there is nothing to store.
                                    return;
                                } else {
                                    emptyText.setVisibility(View.GONE);
                                }
                            }

                            int isRecent = 0;

                            if (opMode == 1) {
                                isRecent = 1;
                                Log.e("fetch ", "recent");
                            }

                            if (opMode == 2) {
                                // A short batch means the server has no more older roasts: 12
                                // items set endReached, while 15 don't.
                                if (lastBatchSize < 15)
                                    endReached = true;
                                Log.e("fetch ", "old");
                            }

                            if (items != null && !items.isEmpty()) {
                                // The insert reports completion through onItemRemoved, and a null
                                // id is taken as success.
                                dbHelper.insertExploreAsync(items, new ItemCallbacks.ItemListener() {
                                    @Override
                                    public void onItemChanged(String id) {

                                    }

                                    @Override
                                    public void onItemRemoved(String id) {

                                        if (id == null) {
                                            Log.e("success", " stroing in  database");
                                            // The list is rebuilt from the database rather than
                                            // the server batch, so it matches what loadPage pages
                                            // through.
                                            if (opMode == 0 && roasts != null) {
                                                roasts.clear();
                                                loadPage();
                                            }
                                            if (opMode == 1) {
                                                int unreadCount = dbHelper.countNewExplore();
                                                if (unreadCount > 4) {
                                                    recentStoriesText.setVisibility(View.VISIBLE);
                                                    recentStoriesText.setText("New Roasts");
                                                }
                                            }
                                        }

                                    }

                                    @Override
                                    public void onItemSelected(String item) {

                                    }
                                }, isRecent, timestamp, handler);
                            }

                            // Shows the update dialog when the server's version number is higher
                            // than this app's version code.
                            if (AppUtils.getVersionCode(getActivity()) < request.getVersionNumber()) {
                                UpdateDialogs.showUpdateDialog();
                            }
                        }
                    } catch (Exception ex) {
                        Logger.logWarningTagged("exception ", " " + ex.getMessage());
                    }
                }
            }, false);

        } catch (Exception e) {
            // Reached if the request can't be built or sent; stops the spinner, since no callback
            // will run.
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            busy = false;
        }
    }

    /**
     * Reads one page of stored roasts and appends it to roasts. With no arguments it loads offset
     * 0 and size 15, and the scroll listener passes exactly two, offset and size. A call made
     * while a load is running is dropped.
     */
    public void loadPage(final int... params) {
        try {
            if (pagingInProgress) {
                if (params.length == 2) {
                    // Undoes the listener's page advance, so the dropped page is asked for again
                    // on a later scroll.
                    scrollListener.revertPage();
                }
                return;
            }

            pagingInProgress = true;
            final ProgressDialog progressDialog = DialogUtils.createDefaultProgressDialog(getActivity());
            // These locals shadow the offset field, which this method leaves unchanged.
            int offset = 0, size = 15;

            if (params.length == 2) {
                offset = params[0];
                size = params[1];
            }
            Log.e("paging para", "are " + offset + " " + size);
            // Kept final so the callback can hand the same offset and size to loadOlderStories.
            final int finalOffset = offset, finalSize = size;
            roastStore.loadExploreItemsAsync(offset, size, new ItemCallbacks.ItemListener() {
                @Override
                public void onItemSelected(String error) {
                    try {
                        Log.e("insie: ", "oncompleteretrei val");
                        pagingInProgress = false;
                        DialogUtils.dismissProgress(progressDialog);
                        if (error == null) {
                            // After the async load signals completion with a null error, the
                            // loaded page is read back from the database helper.
                            roasts.addAll(roastStore.getExploreItems());
                            if (!roastList.isComputingLayout())
                                roastAdapter.notifyDataSetChanged();

                            if (roasts.size() > 0)
                                emptyText.setVisibility(View.GONE);

                            int total = roastStore.countUnreadExplore();
                            Log.e("MYEXPLORE_Total_DAta", " " + total);
                            // Prefetches when fewer than 30 stored unread roasts remain beyond
                            // those shown. With 40 unread and 15 shown, 25 remain, so 15 more are
                            // requested from before the oldest stored timestamp.
                            if (total - roasts.size() < 30) {
                                String timestamp = roastStore.getOldestExploreTimestamp();
                                Log.e("time stamp old", " " + timestamp);

                                prefetchOlderStories(15, 2, timestamp, roastStore);
                            }
                        } else if (error.equals("database_empty")) {
                            // Nothing stored yet, so 30 roasts are fetched as an initial fill,
                            // which reloads this page once they are stored.
                            fetchStories(30, 0, "", roastStore);
                        } else if (error.equals("database_end_reached")) {
                            Log.e("MYEXPLORE", "end reached switching to online mode");
                            // Stored pages are used up, so later scrolling pages from the server,
                            // and this page is fetched from the server at once with the same
                            // offset and size.
                            onlineMode = true;
                            loadOlderStories(finalOffset, finalSize);
                        }
                    } catch (Exception e) {
                        Logger.logWarningTagged("ecxception ", " " + e.getMessage());
                    }
                }

                @Override
                public void onItemChanged(String string) {

                }

                @Override
                public void onItemRemoved(String string) {

                }
            }, handler);
        } catch (Exception ex) {
        }
    }

    /**
     * Reacts only to changes for the signed-in user: a roast or following change marks the feed
     * for refresh on the next onResume. The count callbacks only log. A null userId throws inside
     * the try and is printed.
     */
    private CountChangeReceiver.CountListener roastCountListener = new CountChangeReceiver.CountListener() {
        @Override
        public void updateRoastCount(String userId, int count) {
            System.out.println("onRoastCountChanged update " + userId);
            try {
                if (userId.equals(UserSession.getInstance().userId)) {
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void updateModel(String userId, CountChangeReceiver.ModelType type, boolean added, Serializable data) {
            System.out.println("here is model update " + userId);
            try {
                if (userId.equals(UserSession.getInstance().userId)) {
                    switch (type) {
                        case ROAST:
                            needsRefresh = true;
                            break;
                        case FOLLOWING:
                            needsRefresh = true;
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void updateFollowersCount(String userId, int count) {
            System.out.println("onFollowerCountChanged update " + userId);
            try {
                if (userId.equals(UserSession.getInstance().userId)) {
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void updateFollowingCount(String userId, int count) {
            System.out.println("onFollowingCountChanged update " + userId);
            try {
                if (userId.equals(UserSession.getInstance().userId)) {

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Leaves online mode so the next page comes from the database again, lays the list out from
     * its start and jumps to the first item.
     */
    public void scrollToTop() {
        onlineMode = false;
        if (roastLayoutManager != null && roastList != null && roastAdapter != null) {
            roastLayoutManager.setStackFromEnd(false);
            roastLayoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    /**
     * Fetches older roasts into the database only, without touching roasts, so they appear through
     * later loadPage calls. loadingOld stays set until the insert completes, the batch is empty or
     * the request fails, so only one prefetch runs at a time. A batch under 15 sets endReached, as
     * in fetchStories.
     */
    public void prefetchOlderStories(final int limit, final int opMode, final String timestamp, final AppDatabaseHelper dbHelper) {

        try {
            if (loadingOld)
                return;
            loadingOld = true;
            refreshLayout.setRefreshing(true);
            final ProgressDialog progressDialog = DialogUtils.createDefaultProgressDialog(getActivity());
            final ExploreRequest request = new ExploreRequest(UserSession.getUserId(), limit, opMode, timestamp);
            ApiClient.getInstance(getActivity().getApplicationContext()).execute(request, new ApiCallbacks.ResponseCallback() {
                @Override
                public void onResponse(Exception e) {
                    refreshLayout.setRefreshing(false);
                    DialogUtils.dismissProgress(progressDialog);
                    if (e == null) {
                        try {
                            Log.e("MYEXPLORE_SUCCESS", "" + request.getItems().size());
                            lastBatchSize = 0;
                            String timestamp = "";
                            ArrayList<Roast> items = new ArrayList<>();
                            items.addAll(request.getItems());
                            if (items != null && !items.isEmpty()) {
                                lastBatchSize = items.size();
                                timestamp = request.getTimestamp();
                            }

                            int isRecent = 0;

                            if (opMode == 1) {
                                isRecent = 1;
                                Log.e("fetch ", "recent");
                            }

                            if (opMode == 2) {
                                if (lastBatchSize < 15)
                                    endReached = true;
                                Log.e("fetch ", "old");
                            }

                            if (items != null && !items.isEmpty()) {
                                dbHelper.insertExploreAsync(items, new ItemCallbacks.ItemListener() {
                                    @Override
                                    public void onItemChanged(String id) {

                                    }

                                    @Override
                                    public void onItemRemoved(String id) {
                                        // Cleared on any completion, unlike fetchStories, which
                                        // checks for a null id.
                                        loadingOld = false;
                                    }

                                    @Override
                                    public void onItemSelected(String item) {

                                    }
                                }, isRecent, timestamp, handler);
                            } else {
                                // Nothing to insert, so no insert callback would clear the flag.
                                loadingOld = false;
                            }

                            if (AppUtils.getVersionCode(getActivity()) < request.getVersionNumber()) {
                                UpdateDialogs.showUpdateDialog();
                            }
                        } catch (Exception ex) {
                            loadingOld = false;
                            Logger.logWarningTagged("exception ", " " + ex.getMessage());
                        }
                    } else {
                        loadingOld = false;
                        Log.e("MYEXPLORE_ERROR", "" + e.getMessage());
                    }
                }
            }, false);

        } catch (Exception e) {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            busy = false;
            loadingOld = false;
        }
    }

    /**
     * Fetches the next older page straight from the server while in online mode. It uses the timestamp
     * of the last shown roast as the cursor, so roasts must not be empty. Results are shown at once
     * and also stored in the database.
     */
    public void loadOlderStories(final int... params) {
        try {
            if (loadingMore) {
                if (params.length == 2) {
                    scrollListener.revertPage();
                }
                return;
            }
            loadingMore = true;
            refreshLayout.setRefreshing(true);
            final ProgressDialog progressDialog = DialogUtils.createDefaultProgressDialog(getActivity());
            // Without exactly two arguments no request is sent, and the spinner and flag are reset
            // below.
            if (params.length == 2) {
                // Asks for 15 roasts older than the last one shown. If roasts is empty, get throws
                // and the outer catch stops the spinner and reports the error.
                final ExploreRequest request = new ExploreRequest(UserSession.getUserId(), 15, 2, roasts.get(roasts.size() - 1).timestamp);
                ApiClient.getInstance(getActivity().getApplicationContext()).execute(request, new ApiCallbacks.ResponseCallback() {
                    @Override
                    public void onResponse(Exception e) {
                        loadingMore = false;
                        refreshLayout.setRefreshing(false);
                        DialogUtils.dismissProgress(progressDialog);
                        if (e == null) {
                            try {
                                // The batch is appended to the list directly rather than read back
                                // as a database page.
                                roasts.addAll(request.getItems());
                                roastAdapter.notifyDataSetChanged();
                                Log.e("inside", " source of sending");
                                // Stored as not recent with no listener, so nothing waits for the
                                // insert.
                                roastStore.insertExploreAsync(request.getItems(), null, 0, request.getTimestamp(), null);

                                if (AppUtils.getVersionCode(getActivity()) < request.getVersionNumber()) {
                                    UpdateDialogs.showUpdateDialog();
                                }
                            } catch (Exception ex) {
                                AppUtils.handleError(ex, getActivity());
                            }
                        } else {
                            AppUtils.handleError(e, getActivity());
                        }
                    }
                }, false);
            } else {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                loadingMore = false;
            }

        } catch (Exception e) {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            AppUtils.handleError(e, getActivity());
        }
    }
    /**
     * Also leaves online mode; makes the list stack from its end and scrolls to position 0.
     */
    public void scrollToBottom() {
        onlineMode = false;
        if (roastLayoutManager != null && roastList != null && roastAdapter != null) {
            roastLayoutManager.setStackFromEnd(true);
            roastLayoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    /**
     * Runs a full reload. It resets the counters and the banner, clears the list and scroll state,
     * and resets the database explore flags. It then fetches newer roasts when any are stored,
     * loads the first database page and reloads the news. resetState runs before loadPage so the
     * first page lands in an empty list at offset 0.
     */
    @Override
    public void onRefresh() {
        if (appBar != null) {
            appBar.setExpanded(true);
        }
        offset = 0;
        loadCount = 0;
        pageIndex = 0;
        if (recentStoriesText != null) {
            recentStoriesText.setVisibility(View.GONE);
        }
        resetState();
        Log.e("inside", "onrefresh");
        roastStore.resetExploreFlags();
        String timestamp = roastStore.getLatestExploreTimestamp();
        Log.e("timestamp recent", "" + timestamp);
        if (timestamp != null && !timestamp.isEmpty()) {
            fetchStories(15, 1, timestamp, roastStore);
        }

        loadPage();
        loadNews();

    }

    /**
     * Returns paging to its start: online mode and end flags off, the list emptied with the
     * adapter told, and the scroll listener reset so onLoadMore begins again from the first page.
     */
    private void resetState() {
        onlineMode = false;
        endReached = false;
        oldEndReached = false;
        roasts.clear();
        if (roastAdapter != null && roastList != null)
            roastAdapter.notifyDataSetChanged();
        scrollListener.reset();
    }

    /**
     * Called by the feed adapter through setRefresher, and runs a full refresh.
     */
    @Override
    public void onComplete() {
        onRefresh();
    }

    /**
     * Unregisters the receiver registered in onCreateView and clears the field, so it is not
     * unregistered twice.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(countReceiver);
            countReceiver = null;
        }
    }

    /**
     * On each resume it redraws the feed and reloads the news, posted to the handler so this runs
     * after the call returns. A pending needsRefresh from the count receiver triggers one
     * onRefresh, and the empty text shows or hides depending on whether roasts holds anything.
     */
    @Override
    public void onResume() {
        super.onResume();
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (roastAdapter != null && roastList != null) {
                        roastAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Logger.logThrowable(e);
                }

                loadNews();
            }
        });
        // Cleared after the refresh so a later resume won't repeat it.
        if (needsRefresh) {
            onRefresh();
            needsRefresh = false;
        }
        if (roasts != null && roasts.size() > 0) {
            if (emptyText != null) {
                emptyText.setVisibility(View.GONE);
            }
        } else {
            if (emptyText != null) {
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }


}
