/*
 * Shows a horizontal strip of featured videos above a three-column grid of videos. Grid pages are
 * read from the local AppDatabaseHelper store, and network requests keep that store filled. Once
 * the store reports its end, endReached switches scroll paging to loading older videos from the
 * server, keyed by the timestamp of the last shown item. A poll every five seconds, active from
 * onCreateView or onResume until onPause, shows the new-videos label when the store counts ready
 * videos; tapping that label or pulling down resets the grid and reloads it. Separate
 * loadingVideos, loadingMore and loadingOlder flags keep each load path to one request at a time.
 */
package lorlatro.com.roastproject.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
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
import lorlatro.com.roastproject.adapter.VideoAdapter;
import lorlatro.com.roastproject.adapter.VideoStripAdapter;
import lorlatro.com.roastproject.common.ItemCallbacks;
import lorlatro.com.roastproject.models.Video;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.VideoListRequest;
import lorlatro.com.roastproject.network.request.VideoStripRequest;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.DialogUtils;
import lorlatro.com.roastproject.util.EndlessScrollListener;
import lorlatro.com.roastproject.util.Logger;
import lorlatro.com.roastproject.util.UserSession;

public class VideoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

    private RecyclerView videoRecycler, exploreRecycler;
    private AppBarLayout appBar;
    private EndlessScrollListener scrollListener;
    private SwipeRefreshLayout swipeRefresh;
    private TextView newVideosLabel;
    private View rootView;
    private AppDatabaseHelper videoStore;
    private ArrayList<Video> videos = new ArrayList<>();
    private boolean refreshing = false;
    private boolean loadingExplore = false;
    /**
     * One flag per load path: store pages into the grid, server fills into the store, and older
     * server videos appended straight to the grid. Each is cleared when its own work ends or
     * fails.
     */
    private boolean loadingVideos = false, loadingMore = false, loadingOlder = false;
    /**
     * When true, scrolling calls loadOlderVideos instead of loadVideosPage. It is cleared by
     * resetVideos and by both scroll-to-top methods.
     */
    private boolean endReached = false;
    /**
     * Runs the poll and other posted work, and is handed to insertVideosAsync by loadVideos and
     * loadMoreVideos.
     */
    private Handler handler = new Handler();

    private LinearLayoutManager exploreLayoutManager;
    private GridLayoutManager gridLayoutManager;

    private VideoStripAdapter exploreAdapter;
    private VideoAdapter videoAdapter;

    public final int pageSize = 50, defaultPageSize = 15;
    private int offset = 0, lastBatchSize = 0;
    private int newestOffset = 0, pendingOffset = 0;

    /**
     * The strip adapter is built over this list. A successful load refills it in place, while the
     * fallbacks point it at the cached list and build a new adapter.
     */
    private ArrayList<Video> exploreList = new ArrayList<>();

    /**
     * Checked at the end of each poll run; onPause clears it, so the chain stops after the poll
     * already queued.
     */
    private boolean pollingActive = false;

    public VideoFragment() {
        // Required empty public constructor
    }

    /**
     * Asks the server for 10 strip videos. On success the list is refilled and cached in
     * UserSession; on an error response, or if sending throws, the cached list is shown instead.
     * Either way, an empty result hides the strip.
     */
    private void loadExplore(){
        try {
            loadingExplore = true;

            final ProgressDialog progressDialog = DialogUtils.showProgressDialog(getActivity());
            final VideoStripRequest request = new VideoStripRequest(UserSession.getCurrentUserId(), 10);
            ApiClient.getInstance(getActivity().getApplicationContext()).execute(request, new ApiCallbacks.ResponseCallback() {
                @Override
                public void onResponse(Exception e) {
                    loadingExplore = false;
                    DialogUtils.dismissProgress(progressDialog);
                    if (e == null) {
                        try {
                            // Clearing and refilling keeps the list object the current adapter was
                            // given, so a notify is enough here.
                            exploreList.clear();
                            exploreList.addAll(request.getVideos());
                            if (exploreList != null && !exploreList.isEmpty()) {
                                UserSession.saveExploreVideos(exploreList);
                                exploreRecycler.setVisibility(View.VISIBLE);
                                // The notify is skipped while the strip is in the middle of a
                                // layout pass.
                                if(!exploreRecycler.isComputingLayout()){
                                    exploreAdapter.notifyDataSetChanged();
                                }
                            } else{
                                exploreRecycler.setVisibility(View.GONE);
                            }
                        } catch (Exception e1) {
                            Log.e("exception explore news",""+e1.getMessage());

                        }

                    } else
                    {

                        try {
                            // exploreList now points at the cached list, so a new layout manager
                            // and adapter are built over it instead of notifying the old adapter.
                            exploreList = UserSession.getExploreVideos();
                            if (exploreList != null && !exploreList.isEmpty()) {
                                exploreLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                                exploreRecycler.setVisibility(View.VISIBLE);
                                exploreRecycler.setLayoutManager(exploreLayoutManager);
                                exploreRecycler.setHasFixedSize(true);
                                exploreAdapter = new VideoStripAdapter(getContext(), exploreList);
                                exploreRecycler.setAdapter(exploreAdapter);
                            } else {
                                exploreRecycler.setVisibility(View.GONE);
                            }
                        } catch (Exception e1) {
                            Logger.logTagged("exception " ," "+e1.getMessage());
                        }



                    }

                }
            },false);
        } catch (Exception e) {
            // Same fallback as for an error response, used when building or sending the request
            // throws. loadingExplore is cleared here because no callback will arrive.
            try {
                exploreList = UserSession.getExploreVideos();
                if (exploreList != null && !exploreList.isEmpty()) {
                    exploreLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                    exploreRecycler.setVisibility(View.VISIBLE);
                    exploreRecycler.setLayoutManager(exploreLayoutManager);
                    exploreRecycler.setHasFixedSize(true);
                    exploreAdapter = new VideoStripAdapter(getContext(), exploreList);
                    exploreRecycler.setAdapter(exploreAdapter);
                } else {
                    exploreRecycler.setVisibility(View.GONE);
                }
                loadingExplore = false;
            } catch (Exception e1) {
                Logger.logTagged("exception " ," "+e1.getMessage());
            }
        }
    }

    /**
     * Clears loadingVideos, refreshing and endReached and empties the grid, so the next
     * loadVideosPage starts again from the store. loadingMore, loadingOlder and loadingExplore
     * keep their values.
     */
    private void resetVideos() {
        try {
            endReached = false;
            loadingVideos=false;
            refreshing=false;
            videos.clear();
            if(videoAdapter!=null && videoRecycler!=null){
                videoAdapter.notifyDataSetChanged();
            }
            scrollListener.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        try {
            rootView = inflater.inflate(R.layout.fragment_video, container, false);
            exploreRecycler = (RecyclerView) rootView.findViewById(R.id.news_explore);
            appBar = (AppBarLayout) rootView.findViewById(R.id.app_bar_new);

            exploreLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            exploreRecycler.setLayoutManager(exploreLayoutManager);
            exploreAdapter = new VideoStripAdapter(getContext(), exploreList);
            exploreRecycler.setAdapter(exploreAdapter);
            // Hidden until loadExplore finds videos to show.
            exploreRecycler.setVisibility(View.GONE);
            loadExplore();

            videoRecycler = (RecyclerView) rootView.findViewById(R.id.video_gridView);
            videoStore = AppDatabaseHelper.getInstance(getActivity());

            newVideosLabel = (TextView) rootView.findViewById(R.id.recentStories);
            // Scrolls to the top, zeroes the offsets, hides the label and reloads everything
            // through onRefresh.
            newVideosLabel.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    scrollToNewest();
                    newestOffset=0;
                    offset=0;
                    newVideosLabel.setVisibility(View.GONE);
                    onRefresh();
                }
            });

            // The first poll runs after 5000 ms. onResume removes this pending run and posts its
            // own.
            pollingActive = true;
            handler.postDelayed(pollRunnable, 5000);


            gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            videoRecycler.setLayoutManager(gridLayoutManager);
            videoAdapter = new VideoAdapter(getActivity(), videos);
            videoRecycler.setAdapter(videoAdapter);
            // With a visibleThreshold of 15, page 2 maps to offset 30 and limit 15. Once
            // endReached is set, paging goes to the server for older videos; before that, it reads
            // pages from the store.
            scrollListener = new EndlessScrollListener(gridLayoutManager) {
                @Override
                public void onLoadMore(int page) {
                    Log.e("VIDEOLOADMORE", " CAlled");
                    if(endReached){
                        loadOlderVideos(page*visibleThreshold, visibleThreshold);
                    }
                    else {
                        Log.e("VIDEOLOADMORE1", " CAlled" + page);
                        loadVideosPage(page*visibleThreshold, visibleThreshold);
                    }
                }

                // Prefetch and preload are left as no-ops.
                @Override
                public void onPrefetch(int page) {
                }

                @Override
                public void onPreload(int page) {
                }

                // At the top of the grid, paging is sent back to the store and the app bar is
                // expanded again.
                @Override
                public void onReachedTop() {
                    scrollToOldest();
                    if(appBar!=null) {
                        appBar.setExpanded(true,true);
                    }
                }
            };
            videoRecycler.addOnScrollListener(scrollListener);

            swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
            swipeRefresh.setOnRefreshListener(this);
            // Posted so it runs after onCreateView returns. It shows the label if the store
            // already holds any ready videos, then loads the first page of 15 from the store.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    if(videoStore.countReadyVideos()>0){
                        if(newVideosLabel!=null){
                            newVideosLabel.setVisibility(View.VISIBLE);
                            newVideosLabel.setText(R.string.label_new_videos);
                        }
                    }
                    Log.e("inside","on swipe News");
                    loadVideosPage();
                }
            });

            tracker = ((RoastApplication)getActivity().getApplication()).getTracker();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Fetches up to limit videos from the server for the given mode and timestamp and writes them
     * to the store, not to the grid. In this file, mode "0" is sent with an empty timestamp when
     * the store is empty, and mode "1" is sent with the latest stored timestamp from onRefresh.
     */
    public void loadVideos(final int limit, final String mode, final String timestamp,final AppDatabaseHelper store) {
        try {
            // Only mode "0" shows the spinner; the response hides it for every mode.
            if (mode.equals("0")) {
                swipeRefresh.setRefreshing(true);
            }
            loadingExplore = true;

            final ProgressDialog progressDialog = DialogUtils.showProgressDialog(getActivity());
            videoStore.getLatestVideoTimestamp();
           final VideoListRequest request = new VideoListRequest(UserSession.getCurrentUserId(), limit, timestamp, mode);
            ApiClient.getInstance(getActivity().getApplicationContext()).execute(request, new ApiCallbacks.ResponseCallback() {
                @Override
                public void onResponse(Exception e) {
                    swipeRefresh.setRefreshing(false);
                    loadingExplore = false;
                    swipeRefresh.setRefreshing(false);
                    DialogUtils.dismissProgress(progressDialog);
                    if (e == null) {
                        try {
                            final ArrayList<Video> newvideos = new ArrayList<>();
                            newvideos.addAll(request.getVideos());
                            String newTimestamp = request.getTimestamp();
                            lastBatchSize = newvideos.size();
                            // An empty batch skips the insert, so neither branch of the listener
                            // runs. A mode of "1" is passed to the insert as "1", any other mode
                            // as "0", along with the timestamp returned by the server.
                            if (newvideos.size() > 0) {
                                String increment = "0";
                                if (mode != null && mode.equals("1")) {
                                    increment = "1";
                                }

                                // This listener acts only in onItemRemoved, after the insert. For
                                // mode "0" the grid list is emptied and onRefresh reloads it from
                                // the now-filled store. For mode "1" the label appears once more
                                // than 4 videos are ready.
                                videoStore.insertVideosAsync(newvideos, new ItemCallbacks.ItemListener() {
                                    @Override public void onItemSelected(String id) {}
                                    @Override public void onItemChanged(String id) {}
                                    @Override public void onItemRemoved(String id) {
                                        if (mode.equals("0")) {
                                            if (videos!=null){
                                                videos.clear();
                                            }
                                            onRefresh();
                                        }else if (mode.equals("1")) {
                                            if(videoStore.countReadyVideos()>4){
                                                if(newVideosLabel!=null){
                                                    newVideosLabel.setVisibility(View.VISIBLE);
                                                    newVideosLabel.setText(R.string.label_new_videos);
                                                }
                                            }
                                        }
                                    }
                                },handler,increment,newTimestamp);
                            }
                        } catch (Exception e1) {
                            Logger.logTagged("exception " ," "+e1.getMessage());
                            AppUtils.handleError(e1, getActivity());
                        }
                    } else {
                        AppUtils.handleError(e, getActivity());
                    }
                }
            });
        } catch (Exception e) {
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads a page from the store and appends it to the grid; with no arguments it reads 15 items
     * from offset 0. The store answers through onItemSelected. A null id means the page loaded,
     * while "database_empty" and "database_end_reached" mean there was nothing to read.
     */
    public void loadVideosPage(int... pagination) {
        // A paged call arriving during a load is dropped, and revertPage is called on the scroll
        // listener, which is the only caller here that passes two arguments.
        if (loadingVideos) {
            if (pagination.length==2) {
                scrollListener.revertPage();
            }
            return;
        }
        // Set before the store call, so a second call is turned away until onItemSelected or an
        // exception clears it.
        loadingVideos = true;
        try {
            final ProgressDialog progressDialog = DialogUtils.showProgressDialog(getActivity());
            final int offset;
            final int limit;
            if (pagination.length==2) {
                offset = pagination[0];
                limit = pagination[1];
            }else{
                offset = 0;
                limit = defaultPageSize;
            }
            Log.e("paging_video",offset+" "+limit);
            videoStore.loadVideos(offset,limit,new ItemCallbacks.ItemListener() {
                @Override
                public void onItemSelected(String id) {
                    try {
                        loadingVideos = false;
                        DialogUtils.dismissProgress(progressDialog);

                        // The appended items are whatever the store returns from getVideoItems
                        // after this read.
                        if (id == null) {
                            videos.addAll(videoStore.getVideoItems());
                            if(!videoRecycler.isComputingLayout()){
                                videoAdapter.notifyDataSetChanged();
                            }

                            int total_records=videoStore.countPendingVideos();
                            Log.d("===DB Total Records===",total_records+"");
                            if(videoStore.countReadyVideos()>4){
                                newVideosLabel.setVisibility(View.VISIBLE);
                                newVideosLabel.setText(R.string.label_new_videos);
                            }

                            // Keeps a margin of 30 stored videos ahead of the grid. With 100
                            // pending and 75 shown, 25 remain, so 15 more are fetched in mode "2",
                            // keyed by the oldest stored timestamp. If there is no oldest
                            // timestamp, nothing is fetched.
                            if (total_records - videos.size() < 30) {
                                String timeStamp = videoStore.getOldestVideoTimestamp();
                                if(timeStamp!=null) {
                                    loadMoreVideos(defaultPageSize, "2", timeStamp, videoStore);
                                }
                            }
                        }else if (id.equals("database_empty")){
                            loadingVideos=false;
                            if(videoStore.countPendingVideos()==0){
                                loadVideos(defaultPageSize*2,"0","",videoStore);
                            }
                        }else if(id.equals("database_end_reached")){
                            loadingVideos = false;
                            endReached = true;
                            loadOlderVideos(offset,limit);
                        }
                    } catch (Exception e1) {
                        loadingVideos = false;
                        Logger.logTagged("exception " ," "+e1.getMessage());
                    }
                }

                @Override public void onItemRemoved(String id) {}
                @Override public void onItemChanged(String id) {}
            });
        } catch (Exception e) {
            loadingVideos=false;
            AppUtils.handleError(e, getActivity());
        }
    }

    /**
     * Fetches from the server into the store only, without touching the grid or showing a progress
     * dialog. loadingMore stays set until the insert reports completion through onItemRemoved, the
     * batch is empty, the response fails, or an exception is thrown. This keeps it to one such
     * fetch at a time.
     */
    public void loadMoreVideos(final int limit, final String mode, final String timestamp,final AppDatabaseHelper store) {
        try {
            // A call while a fetch is running is ignored, and no retry is queued.
            if (!loadingMore) {
                swipeRefresh.setRefreshing(true);
                loadingMore = true;
                final VideoListRequest request = new VideoListRequest(UserSession.getCurrentUserId(), limit, timestamp, mode);
                ApiClient.getInstance(getActivity().getApplicationContext()).execute(request, new ApiCallbacks.ResponseCallback() {
                    @Override
                    public void onResponse(Exception e) {
                        swipeRefresh.setRefreshing(false);
                        if (e == null) {
                            try {
                                final ArrayList<Video> newvideos = new ArrayList<>();
                                newvideos.addAll(request.getVideos());
                                String newTimestamp = request.getTimestamp();
                                lastBatchSize = newvideos.size();
                                if (newvideos.size() > 0) {
                                    String increment = "0";
                                    if (mode != null && mode.equals("1")) {
                                        increment = "1";
                                    }
                                    videoStore.insertVideosAsync(newvideos, new ItemCallbacks.ItemListener() {
                                        @Override
                                        public void onItemSelected(String id) {
                                        }

                                        @Override
                                        public void onItemRemoved(String id) {
                                            loadingMore = false;
                                        }

                                        @Override
                                        public void onItemChanged(String id) {
                                        }
                                    }, handler, increment, newTimestamp);
                                } else {
                                    loadingMore = false;
                                }
                            } catch (Exception e1) {
                                loadingMore = false;
                            }
                        } else {
                            loadingMore = false;
                            AppUtils.handleError(e, getActivity());
                        }
                    }
                });
            }
        } catch (Exception e) {
            loadingMore = false;
        }
    }

    /**
     * Loads older videos from the server, keyed by the timestamp of the last video in the grid. It
     * appends them to the grid directly and also stores them. Only a call with two values sends a
     * request; any other call just clears the flag and the spinner.
     */
    public void loadOlderVideos(int... pagination) {
        try {
            // As in loadVideosPage, a paged call during a load is dropped and revertPage is called
            // on the scroll listener.
            if (loadingOlder) {
                if (pagination.length==2) {
                    scrollListener.revertPage();
                }
                return;
            }
            if(swipeRefresh!=null) {
                swipeRefresh.setRefreshing(true);
            }
            loadingOlder = true;
            if(pagination.length==2){
                if(videos.get(videos.size()-1).timestamp != null){
                    Logger.logTagged("REACHED","END"+videos.get(videos.size()-1).timestamp);
                }
                // The request size is fixed at defaultPageSize whatever values were passed. Mode
                // "2" and the last item's timestamp select which videos come back.
                final VideoListRequest request = new VideoListRequest(UserSession.getCurrentUserId(), defaultPageSize, videos.get(videos.size()-1).timestamp,"2");
                ApiClient.getInstance(getActivity().getApplicationContext()).execute(request, new ApiCallbacks.ResponseCallback() {
                    @Override
                    public void onResponse(Exception e) {
                        swipeRefresh.setRefreshing(false);
                        // Cleared as soon as any response arrives, before the result is checked,
                        // so the next scroll can retry after a failure.
                        loadingOlder = false;
                        if (e == null) {
                            try {
                                final ArrayList<Video> newvideos = new ArrayList<>();
                                newvideos.addAll(request.getVideos());
                                String newTimestamp = request.getTimestamp();
                                lastBatchSize = newvideos.size();
                                if (newvideos.size() > 0) {
                                    videos.addAll(newvideos);
                                    if(!videoRecycler.isComputingLayout()){
                                        videoAdapter.notifyDataSetChanged();
                                    }

                                    // The insert gets no listener or handler, so nothing here
                                    // waits on it; increment is "0".
                                    videoStore.insertVideosAsync(newvideos, null, null, "0", newTimestamp);
                                }
                            } catch (Exception e1) {
                                AppUtils.handleError(e1, getActivity());
                            }
                        } else {
                            AppUtils.handleError(e, getActivity());
                        }
                    }
                });
            }else{
                swipeRefresh.setRefreshing(false);
                loadingOlder = false;
            }
        } catch (Exception e) {
            loadingOlder = false;
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
        }
    }



    /**
     * Every 5000 ms, shows the new-videos label when the store counts more than one ready video;
     * this runnable only ever shows the label. The finally block reposts it even after an
     * exception, as long as pollingActive is true.
     */
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Log.e("check"," video");
                AppDatabaseHelper videoStore = AppDatabaseHelper.getInstance(getContext());
               int video_count = videoStore.countReadyVideos();
                if(video_count>1)
                {
                    Log.e("check ","recent video is "+video_count);
                    newVideosLabel.setText(R.string.label_new_videos);
                    newVideosLabel.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Log.e("check video ","exception"+e.getMessage());
            } finally {
                if (handler != null && pollingActive) {
                    handler.postDelayed(this, 5000);
                }
            }
        }
    };

    /**
     * scrollToNewest and scrollToOldest both clear endReached so paging returns to the local
     * store, then move to position 0.
     */
    public void scrollToNewest() {
        endReached = false;
        if (gridLayoutManager != null && videoRecycler != null && videoAdapter != null) {
            gridLayoutManager.setSmoothScrollbarEnabled(false);
            gridLayoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    public void scrollToOldest() {
        endReached = false;
        if (gridLayoutManager != null && videoRecycler != null && videoAdapter != null) {
            gridLayoutManager.setSmoothScrollbarEnabled(true);
            gridLayoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    /**
     * Full reload: clears the grid and paging state and zeroes the offsets. It then resets the
     * store's video flags, asks the server for mode "1" videos with the latest stored timestamp,
     * reads the first store page into the grid, scrolls to the top and reloads the strip.
     */
    @Override
    public void onRefresh() {
        resetVideos();
        offset = 0;
        newestOffset = 0;
        pendingOffset = 0;
        String videoTimeStamp = videoStore.getLatestVideoTimestamp();
        Log.e("videotimestamp_",videoTimeStamp);
        Log.e("inside","onrefresgNews");
        videoStore.resetVideoFlags((Handler)null, (ItemCallbacks.ItemListener)null);
        // The mode "1" fetch only writes to the store and may show the label. The grid is refilled
        // by loadVideosPage just below, from what the store already holds.
        loadVideos(defaultPageSize,"1",videoTimeStamp,videoStore);
        loadVideosPage();
        // scrollToOldest clears endReached again, so paging starts from the store.
        scrollToOldest();
        if(appBar!=null) {
            appBar.setExpanded(true, true);
        }
        loadExplore();
    }

    @Override
    public void onResume() {
        Log.e("inside","onresume of fragment");
        super.onResume();

        // The strip reload is posted so it runs after onResume returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    loadExplore();
                } catch (Exception e) {
                    Logger.logThrowable(e);
                }
            }
        });

        // A poll still pending is removed first, so only one poll chain runs.
        pollingActive = true;
        handler.removeCallbacks(pollRunnable);
        handler.postDelayed(pollRunnable, 5000);
        if (videos != null && videos.size()==0) {

        }

    }

    @Override
    public void onPause() {
        // Stops the poll from reposting itself. A run already queued still executes once and then
        // ends the chain; onResume turns polling back on.
        pollingActive = false;
        super.onPause();
    }


}
