package lorlatro.com.roastproject.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import lorlatro.com.roastproject.AppDatabaseHelper;
import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.RoastApplication;
import lorlatro.com.roastproject.activity.HomeActivity;
import lorlatro.com.roastproject.adapter.RoastFeedAdapter;
import lorlatro.com.roastproject.common.ItemCallbacks.ItemListener;
import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks.ResponseCallback;
import lorlatro.com.roastproject.network.request.NewsRequest;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.DialogUtils;
import lorlatro.com.roastproject.util.EndlessScrollListener;
import lorlatro.com.roastproject.util.Logger;
import lorlatro.com.roastproject.util.UpdateDialogs;
import lorlatro.com.roastproject.util.UserSession;

/**
 * Feed of news items shown newest first; rows come from the local store, which the network
 * requests fill. Each load kind has its own in-flight flag (isLoadingDb, isLoadingOlder,
 * isPrefetchingOlder, isRefreshing) so that a second trigger of the same kind is dropped rather than
 * run twice.
 */
public class NewsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, HomeActivity.LinksListener {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ArrayList<Roast> newsItems = new ArrayList<>();
    private RoastFeedAdapter newsAdapter;
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private boolean reachedEnd = false;
    private boolean isRefreshing = false;
    private boolean isLoadingDb = false;
    private boolean isLoadingOlder;
    private boolean isLoadingFirstPage = false;
    private Handler handler = new Handler();
    private int lastPageSize = 0;
    private AppDatabaseHelper newsStore;
    private EndlessScrollListener scrollListener;
    private boolean isResumed = false;
    private final String logTag = ">>>>>NEWS_FRAGMENT====";
    private final int refreshDelayMs = 10000;
    private String linkName;
    private boolean dbEndReached;
    private TextView newAffairsLabel;
    private boolean isPrefetchingOlder;

    /**
     * Clears paging state and the shown list before a full reload. The adapter is told of the
     * change only once it is attached to the view, so the list empties on screen as well.
     */
    private void reset() {
        try
        {
            isRefreshing = false;
            reachedEnd = false;
            dbEndReached = false;
            newsItems.clear();
            if (newsAdapter != null && recyclerView != null)
                newsAdapter.notifyDataSetChanged();
            // Rewinds the endless-scroll page counter so the next scroll asks for page offsets
            // from zero again. If scrollListener is still null, the exception is caught and the
            // steps above have already run.
            scrollListener.reset();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("=<News>=", toString());
        try
        {
            rootView = inflater.inflate(R.layout.fragment_top_roasts, container, false);

            recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

            newsStore = AppDatabaseHelper.getInstance(this.getContext());
            isResumed = true;
            // The first unread check runs 5 seconds after creation; after that, the checker posts
            // itself again every refreshDelayMs while the fragment is resumed.
            handler.postDelayed(newAffairsChecker, 5000);
            newAffairsLabel = (TextView) rootView.findViewById(R.id.recentStories);
            newAffairsLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    scrollToTop();
                    if (newAffairsLabel != null)
                        newAffairsLabel.setVisibility(View.GONE);
                    // Hides the banner first, then reloads, so the banner only comes back if the
                    // reload finds more unread items.
                    NewsFragment.this.onRefresh();
                }
            });
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            newsAdapter = new RoastFeedAdapter(getActivity(), newsItems);
            recyclerView.setAdapter(newsAdapter);

            // The offset is visibleThreshold times the page; for example, page 3 with a threshold
            // of 15 reads from row 45. With no link filter, paging moves to the network once the
            // local store has run out. With a filter, paging only reads the store.
            scrollListener = new EndlessScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int current_page) {
                    Logger.logWarningTagged(TAG, "====onLoadMore(current_page)===" + current_page);
                    if (linkName == null) {
                        if (dbEndReached)
                            loadOlderNews(visibleThreshold * current_page, visibleThreshold);
                        else
                            loadFromDatabase(linkName, visibleThreshold * current_page, visibleThreshold);
                    } else {
                        loadFromDatabase(linkName, visibleThreshold * current_page, visibleThreshold);
                    }
                }
            };

            // Set the endless scroll listener
            recyclerView.addOnScrollListener(scrollListener);
            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
            refreshLayout.setOnRefreshListener(this);
            // Posted so the first load runs after the layout is attached. The refresh indicator
            // and the views the load touches are in place by then.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    Log.e("inside", "on swipe News");
                    if (newsStore.countUnreadNews() > 0) {
                        if (newAffairsLabel != null) {
                            newAffairsLabel.setText(R.string.label_new_affairs);
                            newAffairsLabel.setVisibility(View.VISIBLE);
                        }
                    }
                    loadFromDatabase(linkName);
                }
            });

            rootView.findViewById(R.id.incl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.openNewRoast(getActivity());
                }
            });
            tracker = ((RoastApplication) getActivity().getApplication()).getTracker();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
    }


    /**
     * flag "0" is the first full download into an empty store and shows the swipe spinner. flag
     * "1" asks for items newer than the timestamp. The result is written to the store, which then
     * calls back on handler.
     */
    public void fetchNews(int pageSize, final String flag, String timestamp, final AppDatabaseHelper latestRoastStore) {
        try
        {
            isRefreshing = true;

            final ProgressDialog progressDialog = DialogUtils.createDefaultProgressDialog(getActivity());

            if (flag.equals("0"))
                refreshLayout.setRefreshing(true);

            final NewsRequest request = new NewsRequest(UserSession.getUserId(), pageSize, timestamp, flag);
            ApiClient.getInstance(getActivity().getApplicationContext()).execute(request, new ResponseCallback() {
                @Override
                public void onResponse(Exception error) {
                    isRefreshing = false;
                    refreshLayout.setRefreshing(false);
                    DialogUtils.dismissProgress(progressDialog);

                    if (error == null) {
                        try
                        {
                            ArrayList<Roast> latestFeed = new ArrayList<>();
                            latestFeed.addAll(request.getNewsList());
                            String timestamp = request.getTimestamp();

                            lastPageSize = latestFeed.size();
                            // A page shorter than 15 items is taken as the last one the server
                            // has.
                            if (lastPageSize < 15)
                                reachedEnd = true;

                            if (latestFeed.size() > 0) {
                                String affairs;
                                // Items fetched with flag "1" are stored marked as new ("1");
                                // every other flag stores them as "0".
                                affairs = flag != null && flag.equals("1") ? "1" : "0";
                                newsStore.applyNewsUpdatesAsync(latestFeed, new ItemListener() {
                                    @Override
                                    public void onItemSelected(String result) {
                                    }

                                    @Override
                                    public void onItemRemoved(String error) {
                                        // Completion of the store write. After a first download
                                        // the list is rebuilt from the store. After a newer-items
                                        // fetch only the banner is shown, and only when more than
                                        // 4 items are unread.
                                        if (flag.equals("0"))
                                        {
                                            if (newsItems != null)
                                                newsItems.clear();
                                            loadFromDatabase(linkName);
                                        }
                                        else if (flag.equals("1") && newsStore.countUnreadNews() > 4)
                                        {
                                            if (newAffairsLabel != null)
                                            {
                                                newAffairsLabel.setVisibility(View.VISIBLE);
                                                newAffairsLabel.setText(R.string.label_new_affairs);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onItemChanged(String error) {

                                    }
                                }, timestamp, affairs, handler);
                            }
                        }
                        catch (Exception e)
                        {
                            AppUtils.handleError(e, getActivity());
                        }
                    }
                    else
                    {
                        AppUtils.handleError(error, getActivity());
                    }
                }
            }, false);
        }
        catch (Exception e)
        {
            if (refreshLayout != null)
                refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads rows from the store. With no pagination arguments it reads the first 15. With exactly
     * two, they are the offset and the limit. A call made while a read is running is dropped; for
     * a paging call the scroll listener's page is stepped back so that the same page is asked for
     * again later.
     */
    public void loadFromDatabase(final String linkName, int... pagination) {
        if (isLoadingDb) {
            if (pagination.length == 2) {
                scrollListener.revertPage();
            }
        } else {
            isLoadingDb = true;
            try
            {
                ProgressDialog progressDialog = DialogUtils.createDefaultProgressDialog(getActivity());
                int start = 0;
                int count = 15;
                //offset, limit
                if (pagination.length == 2) {
                    start = pagination[0];
                    count = pagination[1];
                }

                final int offset = start;
                final int limit = count;

                newsStore.loadNews(offset, limit, new ItemListener() {
                    @Override
                    public void onItemSelected(String result) {
                        try
                        {
                            // The flag is cleared before any result handling, so a follow-up load
                            // started from here is not dropped as a duplicate.
                            isLoadingDb = false;
                            refreshLayout.setRefreshing(false);
                            String newsTimestamp;
                            if (result == null)
                            {
                                newsItems.addAll(newsStore.getNewsItems());
                                // The adapter is notified only when the RecyclerView is not in the
                                // middle of a layout or scroll pass, which is what isComputingLayout() checks.
                                // Otherwise the new rows show on the next change.
                                if(!recyclerView.isComputingLayout()) {
                                    newsAdapter.notifyDataSetChanged();
                                }

                                int unseenFeedsCount = newsStore.countUnseenNews();
                                Log.e(logTag, "===totalDbRecords<<getNews()>>==" + unseenFeedsCount);
                                // Starts a background fetch when fewer than 30 unseen rows are
                                // left in the store beyond those already shown. The fetch uses the
                                // oldest stored timestamp with flag "2", which is the same flag
                                // loadOlderNews uses to page back.
                                if (unseenFeedsCount - newsItems.size() < 30) {
                                    newsTimestamp = newsStore.getOldestNewsTimestamp();
                                    if (newsTimestamp != null) {
                                        prefetchOlderNews(15, "2", newsTimestamp, newsStore);
                                    }
                                }
                            }
                            else if (result.equals("database_empty"))
                            {
                                // An empty store with nothing unseen means a first run, so 30
                                // items are downloaded with flag "0".
                                if (newsStore.countUnseenNews() == 0) {
                                    fetchNews(30, "0", "", newsStore);
                                }
                            }
                            else if (result.equals("database_end_reached"))
                            {
                                Log.e(logTag, "===DB End Reached<<getNews1>>===");
                                // Going past the end of the store only reaches the network in the
                                // unfiltered feed; a filtered feed simply stops paging.
                                if (NewsFragment.this.linkName == null) {
                                    Log.e(logTag, "===DB End Reached<<getNews2>>===");
                                    dbEndReached = true;
                                    loadOlderNews(offset, limit);
                                }
                            }
                        } catch (Exception e) {
                            isLoadingDb = false;
                            Logger.logException("exception ", e);
                        }
                    }


                    @Override
                    public void onItemRemoved(String error) {

                    }

                    @Override
                    public void onItemChanged(String error) {

                    }
                },linkName, handler);
            }
            catch (Exception e)
            {
                isLoadingDb = false;
                AppUtils.handleError(e, this.getActivity());
            }
        }
    }

    /**
     * Pages older items from the server using the cursor of the last shown item. It only makes a
     * request when called with the two paging arguments; any other call just clears the in-flight
     * state. Fetched items are added to the list right away and also written to the store.
     */
    public void loadOlderNews(int... pagination) {
        try
        {
            if (isLoadingOlder) {
                if (pagination.length == 2)
                    scrollListener.revertPage();
                return;
            } else {
                refreshLayout.setRefreshing(true);
                isLoadingOlder = true;
            }
            final ProgressDialog progressDialog = DialogUtils.createDefaultProgressDialog(getActivity());
            refreshLayout.setRefreshing(true);

            if (pagination.length == 2) {
                // The list must not be empty here. If it is, get throws and the catch below clears
                // the spinner and the in-flight flag.
                if (newsItems.get(newsItems.size() - 1).counters.cursor != null) {
                    Logger.logWarningTagged("REACHED", "END" + newsItems.get(newsItems.size() - 1).timestamp);
                }

                final NewsRequest request = new NewsRequest(UserSession.getUserId(), 15, newsItems.get(newsItems.size() - 1).counters.cursor, "2");
                ApiClient.getInstance(this.getActivity().getApplicationContext()).execute(request, new ResponseCallback() {
                    @Override
                    public void onResponse(Exception error) {
                        isLoadingOlder = false;
                        refreshLayout.setRefreshing(false);
                        DialogUtils.dismissProgress(progressDialog);

                        if (error == null) {
                            try {
                                ArrayList<Roast> olderFeedList = new ArrayList<Roast>();
                                olderFeedList.addAll(request.getNewsList());

                                if (olderFeedList.size() > 0) {
                                    newsItems.addAll(request.getNewsList());
                                    if(!recyclerView.isComputingLayout()) {
                                        newsAdapter.notifyDataSetChanged();
                                    }
                                    String timestamp = request.getTimestamp();
                                    newsStore.applyNewsUpdatesAsync(olderFeedList, null, timestamp, "0", null);
                                }
                                lastPageSize = olderFeedList.size();
                                if (lastPageSize < 15) {
                                    reachedEnd = true;
                                }
                            } catch (Exception e) {
                                AppUtils.handleError(e, getActivity());
                            }
                        } else {
                            AppUtils.handleError(error, getActivity());
                        }
                    }
                }, false);
            } else {
                refreshLayout.setRefreshing(false);
                isLoadingOlder = false;
            }

        }
        catch (Exception e)
        {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            isLoadingOlder = false;
        }
    }

    @Override
    public void onLinksChanged(String linkName) {
        // Reloads only when the filter really changes: null to a name, a name to null, or one name
        // to another. Choosing the current filter again does nothing.
        if (this.linkName != null) {
            if (linkName == null) {
                Log.e("==link_name==", linkName + "Null");
                this.linkName = null;
                this.linkName = linkName;
                scrollToTop();
                onRefresh();
            } else if (!linkName.equals(this.linkName)) {
                this.linkName = null;
                this.linkName = linkName;
                scrollToTop();
                onRefresh();
            }
        } else {
            if (linkName != null) {
                this.linkName = null;
                this.linkName = linkName;
                scrollToTop();
                onRefresh();
            }
        }
    }

    public void scrollToTop() {
        if (layoutManager != null && recyclerView != null && newsAdapter != null) {
            layoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    /**
     * Background fetch guarded by isPrefetchingOlder. The flag is cleared when the store write
     * completes, when the page comes back empty, or when the request cannot be started. It is not
     * cleared when the request itself reports an error.
     */
    public void prefetchOlderNews(int pageSize, final String flag, String timestamp, final AppDatabaseHelper latestRoastStore) {
        try
        {
            if (!isPrefetchingOlder)
            {
                isPrefetchingOlder = true;
                refreshLayout.setRefreshing(true);

                final NewsRequest request = new NewsRequest(UserSession.getUserId(), pageSize, timestamp, flag);
                ApiClient.getInstance(getActivity().getApplicationContext()).execute(request, new ResponseCallback() {
                    @Override
                    public void onResponse(Exception error) {
                        refreshLayout.setRefreshing(false);

                        if (error == null) {
                            try
                            {
                                ArrayList<Roast> latestFeed = new ArrayList<>();
                                latestFeed.addAll(request.getNewsList());
                                String timestamp = request.getTimestamp();

                                lastPageSize = latestFeed.size();
                                if (lastPageSize < 15)
                                    reachedEnd = true;

                                if (latestFeed.size() > 0) {
                                    newsStore.applyNewsUpdatesAsync(latestFeed, new ItemListener() {
                                        @Override
                                        public void onItemSelected(String result) {
                                        }

                                        @Override
                                        public void onItemRemoved(String error) {
                                            isPrefetchingOlder = false;
                                        }

                                        @Override
                                        public void onItemChanged(String error) {

                                        }
                                    }, timestamp, "0", handler);
                                }
                                else
                                    isPrefetchingOlder = false;

                                // The same response can carry a newer app version and a
                                // maintenance flag; either one shows a blocking dialog.
                                if (AppUtils.getVersionCode(getActivity()) < request.getVersionNumber())
                                    UpdateDialogs.showUpdateDialog();
                                if (request.getMaintenanceMode() == 1) {
                                    UpdateDialogs.showMaintenanceDialog();
                                }
                            }
                            catch (Exception e)
                            {
                                AppUtils.handleError(e, getActivity());
                            }
                        }
                        else
                        {
                            AppUtils.handleError(error, getActivity());
                        }
                    }
                }, false);
            }
        }
        catch (Exception e)
        {
            if (refreshLayout != null)
                refreshLayout.setRefreshing(false);
            isPrefetchingOlder = false;
        }
    }

    Runnable newAffairsChecker = new Runnable() {
        @Override
        public void run() {
            Log.e(logTag, "===<<Runnable>>New Affairs====");
            try
            {
                // The background check shows the banner once more than one item is unread. The
                // fetch callback above uses a threshold of more than 4.
                if (newsStore != null && newsStore.countUnreadNews() > 1) {
                    newAffairsLabel.setText(R.string.label_new_affairs);
                    newAffairsLabel.setVisibility(View.VISIBLE);
                }
            }
            catch (Exception e)
            {
                Log.e(logTag, "<<Runnable>>New Affairs Exception" + e.getMessage());
            }
            finally {
                // Keep polling while the fragment is resumed
                if (handler != null)
                {
                    if (isResumed)
                    {
                        handler.postDelayed(this, refreshDelayMs);
                    }
                }
            }
        }
    };

    /**
     * Resets the flags in the store, shows what is stored at once, then asks the server for
     * anything newer than the latest stored timestamp.
     */
    @Override
    public void onRefresh() {
        Log.e("inside", "onrefresgNews");
        reset();
        newsStore.resetNewsFlags();
        loadFromDatabase(linkName);
        fetchNews(15, "1", newsStore.getLatestNewsTimestamp(), newsStore);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (handler != null)
        {
            isResumed = true;
            // Restarts polling when the fragment comes back. A checker still pending is removed
            // first, so only one runs.
            handler.removeCallbacks(newAffairsChecker);
            handler.postDelayed(newAffairsChecker, refreshDelayMs);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try{
                    if (newsAdapter != null && recyclerView != null)
                        newsAdapter.notifyDataSetChanged();
                }
                catch (Exception e)
                {
                    Logger.logThrowable(e);
                }
            }
        });
    }

    @Override
    public void onPause() {
        // Clearing this stops the checker from posting itself again; a run already queued still
        // fires once.
        isResumed = false;
        super.onPause();
    }
}
