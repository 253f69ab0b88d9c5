/*
 * Shows the signed-in user's own notifications in a pull-to-refresh list and keeps HomeActivity's
 * unread badge up to date. onCreateView installs an empty adapter, registers a push receiver, and
 * posts the first load. loadNotifications shows the cached list from UserSession, then fetches
 * MyNotificationRequest, replaces the shared notifications list, writes the cache and rebuilds the
 * adapter. When a push about the user's own content arrives, the receiver raises the badge and
 * sets notificationReceived. The next onResume after the first reloads the list, marks it read and
 * clears the badge. Each badge change goes through updateHomeBadge, so the fragment must be hosted
 * by HomeActivity.
 */
package lorlatro.com.roastproject.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.RoastApplication;
import lorlatro.com.roastproject.activity.HomeActivity;
import lorlatro.com.roastproject.adapter.NotificationAdapter;
import lorlatro.com.roastproject.gcm.PushNotifier;
import lorlatro.com.roastproject.models.PushPayload;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.MyNotificationRequest;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.DialogUtils;
import lorlatro.com.roastproject.util.FollowUtils;
import lorlatro.com.roastproject.util.Logger;
import lorlatro.com.roastproject.util.UserSession;

/**
 * Lists the current user's own notifications (the "YOU" tab), shows the cached list first, and
 * drives the home screen's unread badge. Mirrors FollowingNotificationFragment.
 */
public class OwnNotificationFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private NotificationAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created on the thread that builds the fragment. onResume posts to it so that its work runs
     * after the current resume call has returned.
     */
    private Handler handler = new Handler();
    /**
     * The one list given to every adapter. Loads clear it and refill it in place rather than
     * replacing it.
     */
    private ArrayList<PushPayload> notifications = new ArrayList<>();
    /**
     * Makes the first onResume skip the reload and the mark-read step, because onCreateView has
     * already started a load.
     */
    private boolean firstResume = true;
    /**
     * Set by the push receiver and consumed on a later onResume() call, which reloads the list.
     */
    private boolean notificationReceived = false;

    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The try also absorbs a ClassCastException when the extra is not a PushPayload. Such
            // a broadcast is ignored.
            try {
                PushPayload payload = (PushPayload)intent.getSerializableExtra(
                        "roastnotification");
                // Only notifications about the user's own content mark the list stale.
                if (payload != null &&
                        payload.category == PushPayload.NotificationCategory.USER_NOTIFICATION) {
                    notificationReceived = true;
                    updateHomeBadge(true);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Shows cached notifications at once, then replaces them with the server's list. With refresh
     * true the badge is cleared; otherwise it follows the response's hasMore.
     */
    private void loadNotifications(final boolean refresh) {
        try {
            // The cached list is shown only when it has entries and the view exists. Any failure
            // here is swallowed so that the network request below still runs.
            ArrayList<PushPayload> cached = UserSession.getOwnNotifications();
            if (cached != null && cached.size() > 0 && recyclerView != null) {
                notifications.clear();
                notifications.addAll(cached);
                adapter = new NotificationAdapter(getActivity(), notifications);
                adapter.setListMode(1);
                recyclerView.setAdapter(adapter);
            }
        } catch (Exception e) {}
        try {
            // The spinner is turned off in the callback whether the request succeeds or fails.
            swipeRefreshLayout.setRefreshing(true);
            final ProgressDialog progress = DialogUtils.createDefaultProgressDialog(getActivity());
            final MyNotificationRequest request = new MyNotificationRequest(UserSession.getSessionToken());
            ApiClient.getInstance(getActivity().getApplicationContext()).execute(request,
                    new ApiCallbacks.ResponseCallback() {
                        @Override
                        public void onResponse(Exception ex) {
                            swipeRefreshLayout.setRefreshing(false);
                            DialogUtils.dismissProgress(progress);
                            if (ex == null) {
                                try {
                                    if (refresh) {
                                        updateHomeBadge(false);
                                    }
                                    else {
                                        updateHomeBadge(request.hasMore());
                                    }
                                    // The server list replaces the cached entries and overwrites
                                    // the cache, so the next load first shows this response.
                                    notifications.clear();
                                    notifications.addAll(request.getNotifications());
                                    UserSession.saveOwnNotifications(request.getNotifications());
                                    // A new adapter is built on each load instead of notifying the
                                    // old one. List mode 1 matches the adapter set up in
                                    // onCreateView.
                                    adapter = new NotificationAdapter(getActivity(), notifications);
                                    adapter.setListMode(1);
                                    recyclerView.setAdapter(adapter);
                                } catch (Exception e) {
                                    AppUtils.handleError(e, getActivity());
                                }
                            } else {
                                AppUtils.handleError(ex, getActivity());
                            }
                        }
                    });
        } catch (Exception e) {
            AppUtils.handleError(e, getActivity());
        }
    }

    /**
     * Casts the host to HomeActivity, stores the unread flag there and asks it to redraw its
     * badges. Callers wrap this in try blocks.
     */
    private void updateHomeBadge(boolean hasMore) {
        HomeActivity activity = ((HomeActivity)getActivity());
        activity.hasUnreadNotifications = hasMore;
        activity.updateBadges();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;
        try {
            // Reuses the following-notifications layout and its RecyclerView id.
            view = inflater.inflate(R.layout.fragment_following_notification, container, false);
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewFollowingNotif);
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            // An empty adapter is attached at once, so the RecyclerView has an adapter before any
            // data arrives.
            adapter = new NotificationAdapter(getActivity(), new ArrayList<PushPayload>());
            adapter.setListMode(1);
            recyclerView.setAdapter(adapter);
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(
                    R.id.swipe_refresh_layout);
            swipeRefreshLayout.setOnRefreshListener(this);
            // The first load is posted to the SwipeRefreshLayout so that it runs after the layout
            // is attached, when setRefreshing(true) can show the spinner.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    loadNotifications(false);
                }
            });
            tracker = ((RoastApplication) getActivity().getApplication()).getTracker();
            try {
                // A failed registration is only logged. The list still loads, but pushes will not
                // mark it stale.
                PushNotifier.registerReceiver(getContext(), notificationReceiver);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {}
        return view;
    }

    /**
     * Does nothing until onCreateView has created the layout manager, list and adapter.
     */
    public void scrollToTop() {
        if (layoutManager != null && recyclerView != null && adapter != null) {
            layoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh loads with refresh true, which clears the badge when the response
        // arrives.
        loadNotifications(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (notificationReceiver != null) {
                // Removes the receiver registered in onCreateView, so it stops firing once the
                // view is gone.
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(notificationReceiver);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (adapter != null && recyclerView != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // The first call only clears the flag; later calls reload if a push arrived
                    if (firstResume) {
                        firstResume = false;
                    }
                    else {
                        if (notificationReceived) {
                            loadNotifications(true);
                            notificationReceived = false;
                        }
                        // On every resume after the first, the shown notifications are marked read
                        // and the badge is cleared, whether or not a reload happened.
                        FollowUtils.markNotificationsRead(getActivity(), notifications);
                        updateHomeBadge(false);
                    }
                } catch (Exception ex) {
                    Logger.logThrowable(ex);
                }
            }
        });
    }
}
