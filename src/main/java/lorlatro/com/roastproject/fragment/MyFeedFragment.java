/*
 * Shows the signed-in user's roast feed in a scrolling list, read from a local feed store that is
 * filled from the server. After layout the first page is read from the store; if the store reports
 * it is empty, a full server fetch (type 0) fills it and then reloads the first page. Scrolling
 * down pages further through the store, and once the store reports its end, pages come from the
 * server (type 2), keyed by the last shown roast's timestamp. Pull-to-refresh and the "New Roasts"
 * banner clear the list and fetch newer roasts (type 1). Boolean flags allow one request of each
 * kind at a time, and feedGeneration drops results meant for a list that has since been cleared.
 */
package lorlatro.com.roastproject.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import lorlatro.com.roastproject.adapter.RoastFeedAdapter;
import lorlatro.com.roastproject.common.ItemCallbacks;
import lorlatro.com.roastproject.listeners.CompletionListener;
import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.FeedRequest;
import lorlatro.com.roastproject.receiver.CountChangeReceiver;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.DialogUtils;
import lorlatro.com.roastproject.util.EndlessScrollListener;
import lorlatro.com.roastproject.util.Logger;
import lorlatro.com.roastproject.util.UpdateDialogs;
import lorlatro.com.roastproject.util.UserSession;

/**
 * Serves as the swipe-to-refresh listener and as the adapter's refresher, set in onCreateView;
 * both routes end in onRefresh.
 */
public class MyFeedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,CompletionListener{
    private EndlessScrollListener scrollListener;
    private TextView norecordView;
    private TextView recentStoriesView;
    private SwipeRefreshLayout swipeRefresh;
    private View rootView;
    private RecyclerView recyclerView;
    private RoastFeedAdapter adapter;
    private LinearLayoutManager layoutManager;
    private CountChangeReceiver modelReceiver;
    /**
     * loadingRoasts is true while fetchRoasts waits on the server. endReached switches scroll
     * paging from the store to the server and is cleared by resetFeed and scrollToTop.
     * loadingOlder stops loadOlderRoasts from starting a second request.
     */
    private boolean loadingRoasts,endReached,loadingOlder;
    /**
     * Stops loadPage from starting a second store read while one is pending; it is cleared in the
     * read's callback or when the call throws.
     */
    private boolean loadingPage;
    /**
     * Set while prefetchOlderRoasts has a request or store insert outstanding, and cleared on
     * every completion, error and exception path.
     */
    private boolean prefetchingOlder;
    /**
     * Size of the last server batch. fetchRoasts and prefetchOlderRoasts both write it and zero it
     * at the start of each response.
     */
    private int fetchedCount;
    /**
     * Counts onPrefetch calls so that only even counts poll the server. onRefresh and the banner
     * click set it back to 0.
     */
    private int recentPollCount;
    // Counted up by resetFeed, so a page or older roasts still loading from before it are not shown.
    private int feedGeneration;
    /**
     * The local feed store, taken from AppDatabaseHelper.getInstance in onCreateView. Every page
     * shown from the store is read through it.
     */
    private AppDatabaseHelper feedRepository;

    /**
     * The rows the adapter shows, passed to it in onCreateView. After each change the code calls
     * notifyDataSetChanged.
     */
    private ArrayList<Roast> roasts = new ArrayList<>();
    /**
     * Handed to the store's async calls and used by onResume to post a list redraw.
     */
    private Handler handler=new Handler();
    /**
     * Set by modelListener when the current user's roasts or followings change. onResume runs a
     * refresh when it is set and then clears it.
     */
    private boolean feedChanged=false;
    /**
     * Gets count and model broadcasts through the receiver registered in onCreateView. Each
     * handler compares accountId with the current user and catches and prints any exception,
     * including the one a null accountId would cause.
     */
    private CountChangeReceiver.CountListener modelListener = new  CountChangeReceiver.CountListener() {
        @Override
        public void updateRoastCount(String accountId, int roastCount) {
            System.out.println("onRoastCountChanged update "+accountId);
            try {
                if (accountId.equals(UserSession.getInstance().userId)) {

                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        @Override
        public void updateFollowingCount(String accountId, int followingCount) {
            System.out.println("onFollowingCountChanged update "+accountId);
            try {
                if (accountId.equals(UserSession.getInstance().userId)) {

                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        @Override
        public void updateFollowersCount(String accountId, int followerCount) {
            System.out.println("onFollowerCountChanged update "+accountId);
            try {
                if (accountId.equals(UserSession.getInstance().userId)) {

                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        @Override
        public void updateModel(String accountId, CountChangeReceiver.ModelType type, boolean delete, Serializable object) {
            System.out.println("here is model update "+accountId);
            try {
                if (accountId.equals(UserSession.getInstance().userId)) {
                    switch (type){
                        case ROAST:
                            feedChanged=true;
                            break;
                        case FOLLOWING:
                            feedChanged=true;
                            break;
                        default:
                            break;
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };



    private void resetFeed(){
        // The generation goes up first, so a pending loadPage or loadOlderRoasts result compares
        // unequal and is not added to the cleared list. The later steps clear endReached so
        // scrolling reads the store again, empty the list, redraw only if the views exist, and
        // reset the scroll listener's page count. scrollListener must already exist, so
        // onCreateView has to run before this.
        feedGeneration++;
        endReached=false;
        roasts.clear();
        if(adapter!=null&&recyclerView!=null){
            adapter.notifyDataSetChanged();
        }
        scrollListener.reset();
    }




    @Override
    public View onCreateView(LayoutInflater infalter, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The receiver is registered before the views are built, and onDestroyView unregisters
            // it.
            modelReceiver = AppUtils.registerUserModelsReceiver(modelListener, getActivity());
            rootView = infalter.inflate(R.layout.myfeedfragment, container, false);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

            feedRepository = AppDatabaseHelper.getInstance(getContext());
            norecordView = (TextView) rootView.findViewById(R.id.norecord);
            recentStoriesView = (TextView) rootView.findViewById(R.id.recentStories);
            // Jumps to the top and hides the banner before refreshing. The poll count goes back to
            // 0, so the next prefetch polls again.
            recentStoriesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view){
                    scrollToTop();
                    recentPollCount = 0;
                    if (recentStoriesView != null)
                        recentStoriesView.setVisibility(View.GONE);
                    onRefresh();
                }
            });
            rootView.findViewById(R.id.incl).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AppUtils.openNewRoast((Context) getActivity());
                }
            });

            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            scrollListener = new EndlessScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int page) {
                    Logger.logWarningTagged("inside", "onLoadMore");
                    if (endReached) {
                        loadOlderRoasts(page * visibleThreshold, visibleThreshold);
                    } else {
                        loadPage(page * visibleThreshold, visibleThreshold);
                    }


                }

                @Override
                public void onPreload(int page) {

                }

                @Override
                public void onPrefetch(int page) {
                    try {
                        Logger.logWarningTagged("inside", "onLoadRecent");
                        // only every second scroll to the top asks the server for newer roasts
                        if (recentPollCount % 2 == 0) {
                            Logger.logWarningTagged("recentflag :", "updated :"+recentPollCount);
                            String time = feedRepository.getLatestFeedTimestamp();
                            Logger.logWarningTagged("timestamp recent", time);
                            // With no stored timestamp nothing is requested here; the first full
                            // load comes from loadPage's database_empty path.
                            if (time != null && !time.isEmpty()) {
                                fetchRoasts(15, 1, time, feedRepository);
                            }
                        }
                        recentPollCount++;
                    } catch (Exception ex) {

                        Logger.logWarningTagged("exception ", " " + ex.getMessage());
                    }

                }
            };
            recyclerView.addOnScrollListener(scrollListener);

            // Sets the adapter on the same roasts list. setRefresher(this) gives the adapter a way
            // to reach onComplete.
            adapter = new RoastFeedAdapter(getActivity(), roasts);

            adapter.setRefresher(this);
            recyclerView.setAdapter(adapter);

            swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
            swipeRefresh.setOnRefreshListener(this);
            // The post runs the first load after the swipe layout is attached. It shows the banner
            // when the store already counts new rows, then reads the first page.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Logger.logWarningTagged("inside", "onswipe");
                            if(feedRepository.countNewFeed()>0){
                            recentStoriesView.setText("New Roasts");
                            if(recentStoriesView!=null){
                                recentStoriesView.setVisibility(View.VISIBLE);
                            }
                        }
                        loadPage();

                    } catch (Exception ex) {

                        Logger.logWarningTagged("exception ", " " + ex.getMessage());
                    }
                }
            });

            tracker = ((RoastApplication) getActivity().getApplication()).getTracker();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return rootView;

    }



    public void fetchRoasts(final int limit, final int type, String time, AppDatabaseHelper dbhelper) {
        // Asks the server for limit roasts. Type 0 is the full first load and shows the swipe
        // spinner; type 1 asks for roasts newer than time. The response stores the batch
        // asynchronously. After a successful insert, type 0 reloads the first page from the store,
        // and type 1 may show the banner. Any failure before the request is sent clears
        // loadingRoasts and the spinner.
        try {
            loadingRoasts = true;
            if (type == 0) {
                swipeRefresh.setRefreshing(true);
            }
            // This dialog is dismissed at the start of the response, whatever the result.
            final ProgressDialog progress = DialogUtils.createDefaultProgressDialog(getActivity());
            final FeedRequest request = new FeedRequest(UserSession.getUserId(), limit, type, time);
            ApiClient.getInstance(getActivity().getApplicationContext()).execute(request, new ApiCallbacks.ResponseCallback() {
                @Override
                public void onResponse(Exception error) {
                    loadingRoasts = false;
                    // Zeroed before the error check. On a type 0 failure, fetchedCount is
                    // therefore always 0 when checked, and the no-record view is shown.
                    fetchedCount =0;
                    swipeRefresh.setRefreshing(false);
                    DialogUtils.dismissProgress(progress);
                    if (error == null) {

                        try {
                            String batchTimestamp = "";
                            fetchedCount =0;
                            ArrayList<Roast> roastArrayList = new ArrayList<Roast>();

                            roastArrayList.addAll(request.getItems());

                            if (roastArrayList != null && !roastArrayList.isEmpty()) {

                                fetchedCount =roastArrayList.size();
                                // batchTimestamp stays "" for an empty batch, but only a non-empty
                                // batch reaches insertFeedItemsAsync.
                                batchTimestamp = request.getTimestamp();
                            }
                            if (type == 0) {
                                Log.e("DELETED", " _2ALl");
                                if (fetchedCount ==0) {
                                    Log.e("DELETED", " _3ALl");
                                    norecordView.setVisibility(View.VISIBLE);
                                    // An empty first load returns here, so the version check below
                                    // is skipped.
                                    return;
                                }else {
                                    norecordView.setVisibility(View.GONE);
                                }
                                Logger.logWarningTagged("fetch server first time", " ok");
                            }

                            // Passed to insertFeedItemsAsync: 1 for a type 1 fetch, 0 otherwise.
                            int recent = 0;
                            if(type==1){
                                Logger.logWarningTagged("fetch ", "recent");
                                recent=1;
                            }
                            if(fetchedCount>0) {


                                dbhelper.insertFeedItemsAsync(roastArrayList, new ItemCallbacks.ItemListener() {
                                    @Override
                                    public void onItemSelected(String item) {

                                    }

                                    // called when the insert has finished; error is null on success
                                    @Override
                                    public void onItemRemoved(String error) {
                                        if(error==null){
                                            if (type == 0) {
                                                if (roasts != null) {
                                                    // Clearing first makes loadPage's offset-0 page
                                                    // replace the shown list instead of being appended
                                                    // to it.
                                                    roasts.clear();
                                                    loadPage();
                                                }
                                            }
                                            if(type == 1){
                                                // The banner appears only when the store counts more
                                                // than 4 new rows. At 4 or fewer it stays as it was.
                                                if(dbhelper.countNewFeed()>4) {
                                                    recentStoriesView.setVisibility(View.VISIBLE);
                                                    recentStoriesView.setText("New Roasts");
                                                }
                                            }

                                        }else{
                                            Logger.logWarningTagged("message from database", " is " + error);
                                        }

                                    }

                                    @Override
                                    public void onItemChanged(String item) {

                                    }
                                },recent, batchTimestamp, handler);
                            }


                            // Prompts for an update when the installed version code is lower than
                            // the one the server reports.
                            if (AppUtils.getVersionCode(getActivity()) < request.getVersionNumber()) {
                                UpdateDialogs.showUpdateDialog();
                            }

                        } catch (Exception ex) {
                            Log.e("DELETED", " _ALl");
                            Logger.logWarningTagged("exception is", " " + ex.getMessage());
                        }
                    }else {
                        if(type==0) {
                            Log.e("DELETED", " _1ALl");
                            if(fetchedCount==0){
                                norecordView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                }
            }, false);

        } catch (Exception ex) {
            Log.e("DELETED", " _ALl");
            if (swipeRefresh != null)
                swipeRefresh.setRefreshing(false);
            Logger.logWarningTagged("exception is", " " + ex.getMessage());
            loadingRoasts = false;
        }
    }






    /**
     * Pages older roasts from the server into the store without touching the shown list; the rows
     * appear on a later loadPage. prefetchingOlder keeps at most one such request running. offset,
     * count and flag are not used.
     */
    public void prefetchOlderRoasts(final int limit, final int type, String time, AppDatabaseHelper dbhelper,int offset ,int count ,boolean flag) {
        // A call made while a prefetch is outstanding returns at once and has no effect.
        try {
            if (prefetchingOlder) {
                return;
            }
            prefetchingOlder = true;
            swipeRefresh.setRefreshing(true);
            final ProgressDialog progress = DialogUtils.createDefaultProgressDialog(getActivity());
            final FeedRequest request = new FeedRequest(UserSession.getUserId(), limit, type, time);
            ApiClient.getInstance(getActivity().getApplicationContext()).execute(request, new ApiCallbacks.ResponseCallback() {
                @Override
                public void onResponse(Exception error) {
                    swipeRefresh.setRefreshing(false);
                    DialogUtils.dismissProgress(progress);
                    if (error == null) {

                        try {
                            fetchedCount =0;
                            String batchTimestamp = "";
                            ArrayList<Roast> roastArrayList = new ArrayList<Roast>();
                            roastArrayList.addAll(request.getItems());
                            if (roastArrayList != null && !roastArrayList.isEmpty()) {
                                fetchedCount =roastArrayList.size();
                                batchTimestamp = request.getTimestamp();
                            }


                            if(fetchedCount>0) {
                                // Inserts with the recent flag 0, so these rows are not counted as
                                // new. onItemRemoved fires when the insert ends and frees the
                                // guard, whatever the result.
                                dbhelper.insertFeedItemsAsync(roastArrayList, new ItemCallbacks.ItemListener() {
                                    @Override
                                    public void onItemSelected(String item) {

                                    }

                                    @Override
                                    public void onItemRemoved(String error) {
                                        prefetchingOlder = false;
                                    }

                                    @Override
                                    public void onItemChanged(String item) {

                                    }
                                },0, batchTimestamp, handler);
                            }else{
                                // An empty batch has nothing to insert, so the guard is freed
                                // here.
                                prefetchingOlder = false;
                            }



                            if (AppUtils.getVersionCode(getActivity()) < request.getVersionNumber()) {
                                UpdateDialogs.showUpdateDialog();
                            }

                        } catch (Exception ex) {
                            prefetchingOlder = false;
                            Logger.logWarningTagged("exception is", " " + ex.getMessage());
                        }
                    }else {
                        prefetchingOlder = false;
                        // Shows the no-record view on failure only for type 0 and only when
                        // nothing is displayed.
                        if(type==0&&roasts.size()<1) {
                            norecordView.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }, false);


        } catch (Exception ex) {
            // A failure before the request is sent stops the spinner and frees the guard.
            if (swipeRefresh != null)
                swipeRefresh.setRefreshing(false);
            prefetchingOlder = false;
        }
    }

    /**
     * Shows one page from the local feed store, appending to roasts. Called with no arguments it
     * reads offset 0, limit 15; with exactly two arguments they are offset and limit. Any other
     * count is treated like no arguments. While a load is in flight a second call is dropped, and
     * a scroll-triggered call also rolls the scroll listener's page back so the same page is asked
     * for again later. A page that was loading when resetFeed ran is not shown; the first page is
     * loaded in its place.
     */
    public void loadPage(final int... pageParams) {
        try {

            if (loadingPage) {
                if (pageParams.length == 2) {
                    scrollListener.revertPage();

                }
                return;

            }
            loadingPage = true;

            int limit = 15;   //timeline query limit parameter
            int offset = 0;

            if (pageParams.length == 2) {
                offset = pageParams[0];
                limit = pageParams[1];

            }
            Logger.logWarningTagged("paging para", "are "+offset+" "+limit);
            final int finalLimit = limit, finalOffset = offset;
            // Captured now so the callback can tell whether resetFeed ran while the store was
            // reading.
            final int generation = feedGeneration;
            feedRepository.loadFeed(finalOffset, finalLimit, new ItemCallbacks.ItemListener() {
                @Override
                public void onItemSelected(String result) {
                    try {
                        Logger.logWarningTagged("insie: ", "oncompleteretrei val");
                        // Cleared before the generation check so that the retry loadPage() below
                        // is not dropped as busy.
                        loadingPage = false;
                        if (generation != feedGeneration) {
                            loadPage();
                            return;
                        }
                        // A null result means the read succeeded. The rows come from
                        // feedRepository.getFeedItems() after the callback, not from the callback
                        // argument.
                        if (result == null) {
                            ArrayList<Roast> feedDBArrayList = new ArrayList<>();
                            feedDBArrayList.addAll(feedRepository.getFeedItems());
                            if (feedDBArrayList.size() > 0) {
                                roasts.addAll(feedRepository.getFeedItems());
                                // RecyclerView throws if notified while it is computing a layout,
                                // so the redraw is skipped in that case.
                                if(!recyclerView.isComputingLayout()) {
                                    adapter.notifyDataSetChanged();
                                }
                            }

                            if (roasts.size() > 0) {
                                norecordView.setVisibility(View.GONE);
                            }
                            // fewer than 30 stored roasts left to show: fetch older ones from the server
                            if (feedRepository.countUnreadFeed() - roasts.size() < 30) {
                                Logger.logWarningTagged("normal ", "request");
                                // For example, with 40 unread stored roasts and 15 shown, 25 is
                                // below 30, so the oldest stored timestamp keys a type 2 prefetch.
                                String timeTemp = feedRepository.getOldestFeedTimestamp();
                                Logger.logWarningTagged("time stamp old", " " + timeTemp);
                                // Type 2 asks for roasts older than the given timestamp; the last
                                // three arguments are not read by prefetchOlderRoasts.
                                prefetchOlderRoasts(15, 2, timeTemp, feedRepository,0,0,false);
                            }
                        } else if (result.equals("database_empty")) {
                            // The full first load of 30 runs only when the store has no unread
                            // rows. Its insert callback then clears the list and calls loadPage
                            // again.
                            if (feedRepository.countUnreadFeed() == 0) {
                                Log.e("DELETED", " ALL");
                                fetchRoasts(30, 0, "", feedRepository);
                            }
                        } else if (result.equals("database_end_reached")) {
                            Log.e("REACHED", " END");
                            // Later scroll pages now go to the server. The page the store could
                            // not serve is asked for from the server straight away.
                            endReached = true;
                            loadOlderRoasts(finalOffset,finalLimit);
                        }
                    } catch (Exception ex) {
                        Logger.logWarningTagged("exception is", " " + ex.getMessage());
                    }
                }

                @Override
                public void onItemRemoved(String error) {

                }

                @Override
                public void onItemChanged(String item) {

                }
            }, handler);
        } catch (Exception ex) {

            // Frees the guard when the store call throws, so later pages are not blocked.
            loadingPage = false;
            Logger.logWarningTagged("error", " in get feed " + ex.getLocalizedMessage());
        }
    }

    public void scrollToTop() {
        // Resetting endReached sends the next scroll page back to the store. The scroll itself
        // happens only once the views exist.
        endReached = false;
        if (layoutManager != null&&recyclerView!=null&&adapter!=null) {
            layoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    public void loadOlderRoasts(final int... pageParams) {
        // Asks the server for 15 roasts older than the last shown one, type 2. Only two-argument
        // calls send anything, and the argument values are not read. When the response arrives,
        // the batch is appended only if no reset happened in between, and it is also written to
        // the store. Errors go to AppUtils.handleError.
        try {
            if (loadingOlder) {
                if(pageParams.length==2){
                    // A busy scroll-triggered call rolls the listener's page back so the same page
                    // is asked for again.
                    scrollListener.revertPage();

                }
                return;
            }
            loadingOlder = true;
            swipeRefresh.setRefreshing(true);
            final ProgressDialog progress = DialogUtils.createDefaultProgressDialog(getActivity());
            FeedRequest request = null;
            if(pageParams.length==2) {
                // The list must not be empty. Otherwise get throws, and the outer catch clears
                // loadingOlder and the spinner and reports the error.
                if (roasts.get(roasts.size() - 1).timestamp != null)
                    Log.e("REACHED", "END" + roasts.get(roasts.size() - 1).timestamp);
                request = new FeedRequest(UserSession.getUserId(), 15, 2, roasts.get(roasts.size() - 1).timestamp);
            }else{
                // A call without exactly two arguments undoes the spinner and the guard and sends
                // nothing.
                swipeRefresh.setRefreshing(false);
                loadingOlder = false;
                return;
            }
            final FeedRequest finalRequest = request;
            final int generation = feedGeneration;

            ApiClient.getInstance(getActivity().getApplicationContext()).execute(request, new ApiCallbacks.ResponseCallback() {
                @Override
                public void onResponse(Exception error) {
                    loadingOlder = false;
                    swipeRefresh.setRefreshing(false);
                    DialogUtils.dismissProgress(progress);
                    if (error == null) {

                        try {

                            if (generation == feedGeneration)
                                roasts.addAll(finalRequest.getItems());
                            adapter.notifyDataSetChanged();
                            Logger.logWarningTagged("inside", " source of sending");
                            // Also stored, with the recent flag 0 and no listener or handler, so
                            // later store reads include these rows.
                            feedRepository.insertFeedItemsAsync(finalRequest.getItems(), null, 0, finalRequest.getTimestamp(), null);
                            if (AppUtils.getVersionCode(getActivity()) < finalRequest.getVersionNumber()) {
                                UpdateDialogs.showUpdateDialog();
                            }

                        } catch (Exception ex) {
                            AppUtils.handleError(ex, getActivity());
                        }
                    } else {
                        AppUtils.handleError(error, getActivity());
                    }

                }
            }, false);
        } catch (Exception ex) {
            loadingOlder = false;
            if (swipeRefresh != null)
                swipeRefresh.setRefreshing(false);
            AppUtils.handleError(ex, getActivity());
        }
    }

    /**
     * Drops the shown list, asks the server for roasts newer than the latest stored one (or the
     * full first load when the store has none) and reloads the first page from the store.
     * resetFeedFlags runs before both so they see the refreshed store state.
     */
    @Override
    public void onRefresh() {
        recentPollCount=0;
        if(recentStoriesView!=null&&recentStoriesView.getVisibility()==View.VISIBLE){
            recentStoriesView.setVisibility(View.GONE);
        }
        resetFeed();
        Logger.logWarningTagged("inside", "onrefresh");
        int query = 0;
        // A stored latest timestamp makes this a type 1 fetch for newer roasts. For example, any
        // non-empty timestamp gives query 1.
        String time = feedRepository.getLatestFeedTimestamp();
        Logger.logWarningTagged("timestamp recent", time);
        if (time != null && !time.isEmpty()) {
            query = 1;
        }
        feedRepository.resetFeedFlags();
        // With no stored timestamp time is null or empty and query is 0, so this becomes the first full
        // load.
        fetchRoasts(15, query, time, feedRepository);
        // Shows what the store already holds without waiting for the fetch. If a store read was
        // already in flight, this call is dropped, but that read sees the changed generation and
        // calls loadPage again.
        loadPage();

    }

    @Override
    public void onComplete() {
        onRefresh();
    }


    @Override
    public void onDestroyView() {
        // Unregisters the receiver registered in onCreateView. Setting the field to null makes a
        // second call do nothing.
        super.onDestroyView();
        if (modelReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(modelReceiver);
            modelReceiver = null;
        }
    }

    @Override
    public void onResume() {
        Log.e("HELLOJI" , " MYFEED");
        Logger.logWarningTagged("myfeedinside", "onresume myfeed");
        super.onResume();
        // The redraw is posted so it runs after the current message.
        handler.post(new Runnable() {
           @Override
           public void run() {
               try {
                   if (adapter != null && recyclerView != null)
                       adapter.notifyDataSetChanged();

               }catch (Exception ex){
                   Logger.logThrowable(ex);
               }

           }
        });


        // The refresh clears roasts at once. The check below therefore shows the no-record view
        // until the first page arrives.
        if (feedChanged) {
            onRefresh();
            feedChanged=false;
        }
        // The no-record view follows the current list size: hidden for one or more roasts, shown
        // for none.
        if(roasts!=null&&norecordView!=null){
            if ((roasts.size()>0)){
                norecordView.setVisibility(View.GONE);
            }else{
                norecordView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPause(){
        // Only logs before passing on to the superclass.
        Log.e("HELLOJI_PAUSE" , " MYFEED");
        super.onPause();
    }



}
