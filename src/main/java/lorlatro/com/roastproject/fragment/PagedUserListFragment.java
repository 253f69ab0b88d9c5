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
import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.FollowingRequest;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.DialogUtils;
import lorlatro.com.roastproject.util.EndlessScrollListener;
import lorlatro.com.roastproject.util.Logger;
import lorlatro.com.roastproject.util.UserSession;

/**
 * Same paging list as the followers screen, but backed by the users this user follows.
 */
public class PagedUserListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private String userId;
    private RecyclerView recyclerView;
    private FollowingAdapter adapter;
    private View rootView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean loading;
    private boolean allLoaded;
    /**
     * Shared with the adapter by reference; it is mutated in place so the adapter sees every
     * change.
     */
    ArrayList<UserProfile> items = new ArrayList<>();
    private EndlessScrollListener scrollListener;
    private Handler handler = new Handler();
    private boolean refreshRequested = false;
    /**
     * Bumped whenever the list is cleared, so responses to requests made before that are ignored.
     */
    private int loadGeneration;

    private void resetList() {
        try {
            loading = false;
            allLoaded = false;
            loadGeneration++;
            items.clear();
            if (adapter != null && recyclerView != null) {
                adapter.notifyDataSetChanged();
            }
            scrollListener.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two paging values mean offset and page size from the scroll listener; none means the first
     * load.
     */
    private void loadItems(final String userId, int ... paging) {
        try {
            if (loading) {
                // Undo the scroll listener's page step when a load is already running, so the same
                // page is asked for again later.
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
            FollowingRequest request;
            if (paging.length == 2) {
                request = new FollowingRequest(userId, UserSession.getSessionToken(), paging[0], paging[1]);
            }
            else {
                request = new FollowingRequest(userId, UserSession.getSessionToken());
            }
            final FollowingRequest loaded = request;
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
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (generation != loadGeneration) {
                                                return;
                                            }
                                            // Appended on the handler's thread together with the
                                            // notify, keeping the list and adapter in step.
                                            items.addAll(loaded.getFollowing());
                                            adapter.notifyDataSetChanged();
                                            // A total count of zero never marks the list complete.
                                            if (loaded.getTotalCount() > 0 && loaded.getTotalCount() == items.size()) {
                                                allLoaded = true;
                                            }
                                            // Broadcasts the server total, which can exceed the
                                            // number of items shown so far.
                                            AppUtils.broadcastFollowingCountChanged(getActivity(), userId, loaded.getTotalCount());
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

    public static PagedUserListFragment newInstance(String user_id) {
        PagedUserListFragment fragment = new PagedUserListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", user_id);
        // Stores the user id in the argument bundle read back by readArguments.
        fragment.setArguments(bundle);
        return fragment;
    }

    private void readArguments() {
        if (getArguments() != null) {
            userId = getArguments().getString("user_id", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            readArguments();
            // Clears items left from an earlier view of this same instance before the new adapter
            // binds to the list.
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
                    // Offset is page times page size: page 2 with a threshold of 10 requests items
                    // from 20.
                    loadItems(userId, visibleThreshold * page, visibleThreshold);
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
            swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
            swipeRefreshLayout.setOnRefreshListener(this);
            // Deferred so the refresh indicator and request start after the view is laid out.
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
        // The adapter notify is posted, but the refresh check below runs straight away in this
        // call.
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
        if (refreshRequested) {
            resetList();
            loadItems(userId);
            // Cleared even when loadItems returned early because a load was still in flight.
            refreshRequested = false;
        }
    }
}
