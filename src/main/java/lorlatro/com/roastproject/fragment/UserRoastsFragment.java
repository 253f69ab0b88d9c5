/*
 * Lists the roasts of one user in a pull-to-refresh list that loads more pages as it scrolls; the
 * user id comes from the fragment's arguments. loadRoasts sends a UserRoastsRequest, appends the
 * returned items to the list the RoastFeedAdapter was given, and broadcasts the reported total.
 * The loading, endReached and loadGeneration fields keep one load running at a time. They also
 * stop paging once the list holds the total, and drop responses from before a reset. A pull, or a
 * refresh requested through requestRefresh and applied on the next resume, resets the list and
 * loads from the first page.
 */
package lorlatro.com.roastproject.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import lorlatro.com.roastproject.AppDatabaseHelper;
import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.RoastApplication;
import lorlatro.com.roastproject.adapter.RoastFeedAdapter;
import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.UserRoastsRequest;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.DialogUtils;
import lorlatro.com.roastproject.util.EndlessScrollListener;
import lorlatro.com.roastproject.util.Logger;
import lorlatro.com.roastproject.util.UserSession;

public class UserRoastsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

    private RecyclerView recyclerView;
    private RoastFeedAdapter adapter;
    private View rootView;
    private AppDatabaseHelper roastStore;
    /**
     * Passed to the adapter and only ever cleared or added to, never reassigned.
     */
    private ArrayList<Roast> roasts = new ArrayList<>();
    private SwipeRefreshLayout swipeRefresh;
    private Handler handler = new Handler();
    /**
     * True while a request is in flight. It is set before sending and cleared by the current
     * generation's response or by resetList.
     */
    private boolean loading;
    /**
     * Set once the list size equals a positive total reported by the server; it blocks further
     * loads until resetList.
     */
    private boolean endReached;
    /**
     * Incremented by resetList. Each load captures it, so a response from an older generation can
     * be recognized and skipped.
     */
    private int loadGeneration;
    private EndlessScrollListener scrollListener;
    private boolean refreshOnResume = false;
    private String userId;

    /**
     * Clears paging flags and the list together so the next load starts from the first page; the
     * adapter is notified now and again when that load completes. Responses to earlier loads are
     * ignored.
     */
    private void resetList() {
        loadGeneration++;
        loading = false;
        endReached = false;
        roasts.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (scrollListener != null) {
            scrollListener.reset();
        }
    }

    /**
     * The target user's id is stored under "user_id", the key loadUserId reads back.
     */
    public static UserRoastsFragment newInstance(String userId) {
        UserRoastsFragment fragment = new UserRoastsFragment();
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadUserId() {
        if (getArguments() != null) {
            // A missing key yields the empty string. With no arguments at all, userId stays null.
            userId = getArguments().getString("user_id", "");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        try {
            loadUserId();
            // The same fragment instance can have its view created again, so earlier items are
            // dropped before the new adapter is attached.
            roasts.clear();
            roastStore = AppDatabaseHelper.getInstance(getContext());
            rootView = inflater.inflate(R.layout.fragment_roast, container, false);
            recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            adapter = new RoastFeedAdapter(getActivity(),roasts);
            recyclerView.setAdapter(adapter);
            // Each page asks for visibleThreshold items starting at page*visibleThreshold. With a
            // threshold of 10, page 2 requests offset 20 and limit 10.
            scrollListener = new EndlessScrollListener(layoutManager) {
                @Override public void onLoadMore(int page) {
                    loadRoasts(page*visibleThreshold,visibleThreshold);
                }
            };
            recyclerView.addOnScrollListener(scrollListener);

            swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
            swipeRefresh.setOnRefreshListener(this);
            // The first, unpaged load is posted to the refresh layout, so it runs after
            // onCreateView has returned and the adapter and refresh layout are set.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    loadRoasts();
                }
            } );

            tracker = ((RoastApplication)getActivity().getApplication()).getTracker();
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
     * Called with no arguments for the first page, or with an offset and a limit when paging. A
     * call made while another load is running is dropped. In this file only the scroll listener
     * passes two arguments, so only its calls reach revertPage on that listener.
     */
    public void loadRoasts(int... pagination){
        UserRoastsRequest request;

        try {
            if (loading) {
                if (pagination.length==2) {
                    scrollListener.revertPage();
                }
                return;
            }

            if(endReached){
                return;
            }

            // The flag and spinner are set before the request goes out, so a second call arriving
            // in the meantime is turned away by the check above.
            loading = true;
            swipeRefresh.setRefreshing(true);
            final ProgressDialog progressDialog = DialogUtils.showProgressDialog(getActivity());

            // Without pagination the request is built with no offset or limit.
            if(pagination.length==2){
                request = new UserRoastsRequest(userId, UserSession.getCurrentUserId(),pagination[0],pagination[1]);
            }else{
                request = new UserRoastsRequest(userId, UserSession.getCurrentUserId());
            }
            // Final copies for the callback: the request object that carries the response items
            // and total, and the generation this load belongs to.
            final UserRoastsRequest sentRequest = request;
            final int generation = loadGeneration;
            ApiClient.getInstance(getActivity().getApplicationContext()).execute(request, new ApiCallbacks.ResponseCallback() {
                @Override
                public void onResponse(Exception e) {
                    // A response from before a reset only closes its own progress dialog. It must
                    // not clear loading, which now belongs to the newer load.
                    if (generation != loadGeneration) {
                        DialogUtils.dismissProgress(progressDialog);
                        return;
                    }
                    loading = false;
                    swipeRefresh.setRefreshing(false);
                    DialogUtils.dismissProgress(progressDialog);

                    if (e == null) {
                        try {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again because a reset can happen between the
                                    // response and this posted runnable; without the check, stale
                                    // items would be appended to the cleared list.
                                    if (generation != loadGeneration) {
                                        return;
                                    }
                                    roasts.addAll(sentRequest.getItems());
                                    adapter.notifyDataSetChanged();
                                    // Example: with a total of 25 and pages of 10, 10 and 5 added,
                                    // the size reaches 25 and further loads stop. A total of 0
                                    // never sets the flag.
                                    if(sentRequest.getTotalCount()>0 && sentRequest.getTotalCount()==roasts.size()){
                                        endReached = true;
                                    }
                                    Log.e("Records_Total"," "+sentRequest.getTotalCount());
                                    // Receivers get the user id and the server's total after every
                                    // successful load of the current generation.
                                    AppUtils.broadcastRoastCountChanged(getActivity(),userId,sentRequest.getTotalCount());
                                }
                            });
                        }catch (Exception e1){
                            AppUtils.handleError(e1, getActivity());
                        }
                    } else {
                        // loading was already cleared above, so the next pull or scroll can send a
                        // new request after an error.
                        AppUtils.handleError(e, getActivity());
                    }
                }
            });
        } catch (Exception e) {
            AppUtils.handleError(e,getActivity());
        }
    }

    /**
     * Only sets the flag; the reset and reload happen in onResume.
     */
    public void requestRefresh() {
        refreshOnResume = true;
    }

    @Override
    public void onRefresh() {
        resetList();
        loadRoasts();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The posted notify runs after onResume returns and redraws the list from the shared
        // roasts.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if(adapter!=null && recyclerView!=null){
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Logger.logThrowable(e);
                }
            }
        });

        // The flag is cleared only after the reload has started, so each requestRefresh call is
        // served by one reload.
        if (refreshOnResume) {
            resetList();
            loadRoasts();
            refreshOnResume = false;
        }
    }
}
