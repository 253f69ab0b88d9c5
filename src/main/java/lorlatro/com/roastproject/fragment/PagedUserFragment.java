package lorlatro.com.roastproject.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.RoastApplication;
import lorlatro.com.roastproject.adapter.FollowingAdapter;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.FollowersRequest;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.DialogUtils;
import lorlatro.com.roastproject.util.EndlessScrollListener;
import lorlatro.com.roastproject.util.Logger;
import lorlatro.com.roastproject.util.UserSession;

/**
 * Shows one user's followers as a list that grows page by page as the user scrolls, and resets on
 * pull-to-refresh.
 */
public class PagedUserFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private String userId;
    private RecyclerView recyclerView;
    private FollowingAdapter adapter;
    private View rootView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True while a request is in flight; a second load is refused until the callback clears it.
     */
    private boolean loading;
    /**
     * Set once the list holds as many items as the server's total count; stops further page
     * requests until resetList.
     */
    private boolean allLoaded;
    /**
     * Bumped whenever the list is cleared, so responses to requests made before that are ignored.
     */
    private int loadGeneration;
    ArrayList<UserProfile> items = new ArrayList<>();
    private EndlessScrollListener scrollListener;
    private Handler handler = new Handler();
    private Runnable pendingRefresh;
    private boolean refreshRequested = false;

    /**
     * Clears list state and the scroll listener's page count so the next load starts over at the
     * first page.
     */
    private void resetList() {
        try {
            loading = false;
            allLoaded = false;
            loadGeneration++;
            items.clear();
            if (adapter != null && recyclerView != null) {
                adapter.notifyDataSetChanged();
            }
            // Runs after the adapter notify so the listener's page counter matches the now empty
            // list.
            scrollListener.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no paging arguments the request uses the request's default range; with exactly two they
     * are passed as offset and page size.
     */
    private void loadItems(final String userId, int ... paging) {
        try {
            if (loading) {
                // A refused page load from the scroll listener must undo its page increment, or
                // that page would be skipped when scrolling resumes.
                if (paging.length == 2) {
                    scrollListener.revertPage();
                }
                return;
            }
            if (allLoaded) {
                return;
            }
            loading = true;
            final int generation = loadGeneration;
            swipeRefreshLayout.setRefreshing(true);
            final ProgressDialog progress = DialogUtils.createDefaultProgressDialog(getActivity());
            FollowersRequest request;
            if (paging.length == 2) {
                request = new FollowersRequest(userId, UserSession.getSessionToken(), paging[0], paging[1]);
            }
            else {
                request = new FollowersRequest(userId, UserSession.getSessionToken());
            }
            final FollowersRequest loaded = request;
            ApiClient.getInstance(getActivity().getApplicationContext()).execute(request,
                    new ApiCallbacks.ResponseCallback() {
                        @Override
                        public void onResponse(Exception ex) {
                            if (generation != loadGeneration) {
                                DialogUtils.dismissProgress(progress);
                                return;
                            }
                            loading = false;
                            swipeRefreshLayout.setRefreshing(false);
                            DialogUtils.dismissProgress(progress);
                            if (ex == null) {
                                try {
                                    // Items and adapter are changed only inside the posted
                                    // runnable, on the handler's thread, so the list and the
                                    // adapter notify stay together.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (generation != loadGeneration) {
                                                return;
                                            }
                                            items.addAll(loaded.getFollowers());
                                            adapter.notifyDataSetChanged();
                                            // A total of zero never marks the list complete, so an
                                            // empty result leaves scrolling able to request again.
                                            if (loaded.getTotalCount() > 0 && loaded.getTotalCount() == items.size()) {
                                                allLoaded = true;
                                            }
                                            // Sends the server's total, not the number of items
                                            // loaded, so other screens see the full follower
                                            // count.
                                            AppUtils.broadcastFollowersCountChanged(getActivity(), userId, loaded.getTotalCount());
                                        }
                                    });
                                } catch (Exception e) {
                                    AppUtils.handleError(e, getActivity());
                                }
                            }
                            else {
                                AppUtils.handleError(ex, getActivity());
                            }
                        }
                    });
        } catch (Exception e) {
            AppUtils.handleError(e, getActivity());
        }
    }

    /**
     * Builds the fragment with the user id stored in its argument bundle, so the id is read again
     * in readArguments.
     */
    public static PagedUserFragment newInstance(String user_id) {
        PagedUserFragment fragment = new PagedUserFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", user_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void readArguments() {
        if (getArguments() != null) {
            // A missing id becomes the empty string rather than null.
            userId = getArguments().getString("user_id", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            readArguments();
            // The view may be created again for the same instance; clearing stops a second copy of
            // the old items being appended.
            loading = false;
            allLoaded = false;
            loadGeneration++;
            items.clear();
            rootView = inflater.inflate(R.layout.recycler_view_white, container, false);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            adapter = new FollowingAdapter(getActivity(), items);
            recyclerView.setAdapter(adapter);
            scrollListener = new EndlessScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int page) {
                    // Example: with visibleThreshold 10, page 3 asks for offset 30 and 10 items.
                    loadItems(userId, visibleThreshold * page, visibleThreshold);
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
            swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
            swipeRefreshLayout.setOnRefreshListener(this);
            // Posted so the refreshing spinner is set after the layout is attached.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    loadItems(userId);
                }
            });
            tracker = ((RoastApplication) getActivity().getApplication()).getTracker();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only sets a flag; the reload happens on the next onResume() call.
     */
    public void requestRefresh() {
        refreshRequested = true;
    }

    @Override
    public void onRefresh() {
        resetList();
        loadItems(userId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drops any earlier pending runnable so several quick onResume() calls give one reload.
        handler.removeCallbacks(pendingRefresh);
        pendingRefresh = new Runnable() {
            @Override
            public void run() {
                try {
                    if (adapter != null && recyclerView != null) {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    Logger.logThrowable(ex);
                }
                if (refreshRequested) {
                    resetList();
                    loadItems(userId);
                    // Cleared after loadItems starts, so a load that returns early because one is
                    // in flight still consumes the request.
                    refreshRequested = false;
                }
            }
        };
        handler.postDelayed(pendingRefresh, 0);
    }
}
