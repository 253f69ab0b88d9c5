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
import lorlatro.com.roastproject.network.request.FollowingNotificationRequest;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.DialogUtils;
import lorlatro.com.roastproject.util.FollowUtils;
import lorlatro.com.roastproject.util.Logger;
import lorlatro.com.roastproject.util.UserSession;

/**
 * Lists follow notifications, shows the cached list first, and drives the home screen's unread
 * badge.
 */
public class FollowingNotificationFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private NotificationAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Handler handler = new Handler();
    private ArrayList<PushPayload> notifications = new ArrayList<>();
    private boolean firstResume = true;
    /**
     * Set by the push receiver and consumed on a later onResume() call, which reloads the list.
     */
    private boolean notificationReceived = false;
    private int resumeCount = 0;

    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                PushPayload payload = (PushPayload)intent.getSerializableExtra(
                        "roastnotification");
                // Only follow notifications mark the list stale; other categories are ignored
                // here.
                if (payload != null &&
                        payload.category == PushPayload.NotificationCategory.FOLLOWINGS_NOTIFICATION) {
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
            ArrayList<PushPayload> cached = UserSession.getCachedNotifications();
            // An empty or missing cache leaves the current adapter in place until the request
            // completes.
            if (cached != null && cached.size() > 0 && recyclerView != null) {
                notifications.clear();
                notifications.addAll(cached);
                adapter = new NotificationAdapter(getActivity(), notifications);
                adapter.setListMode(2);
                recyclerView.setAdapter(adapter);
            }
        } catch (Exception e) {}
        try {
            swipeRefreshLayout.setRefreshing(true);
            final ProgressDialog progress = DialogUtils.createDefaultProgressDialog(getActivity());
            final FollowingNotificationRequest request = new FollowingNotificationRequest(UserSession.getSessionToken());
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
                                    // The server list replaces the list wholesale and is saved as
                                    // the new cache.
                                    notifications.clear();
                                    notifications.addAll(request.getNotifications());
                                    UserSession.saveCachedNotifications(request.getNotifications());
                                    // A new adapter is set instead of notifying the old one; the
                                    // adapter made in onCreateView holds a separate empty list.
                                    adapter = new NotificationAdapter(getActivity(), notifications);
                                    adapter.setListMode(2);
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
     * Assumes the host activity is a HomeActivity; any other host makes the cast throw.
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
            view = inflater.inflate(R.layout.fragment_following_notification, container, false);
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewFollowingNotif);
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            adapter = new NotificationAdapter(getActivity(), new ArrayList<PushPayload>());
            adapter.setListMode(2);
            recyclerView.setAdapter(adapter);
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(
                    R.id.swipe_refresh_layout);
            swipeRefreshLayout.setOnRefreshListener(this);
            // Posted so the first load starts after the view is attached.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    loadNotifications(false);
                }
            });
            tracker = ((RoastApplication) getActivity().getApplication()).getTracker();
            try {
                // Registering can fail on its own without stopping view creation.
                PushNotifier.registerReceiver(getContext(), notificationReceiver);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {}
        return view;
    }

    public void scrollToTop() {
        if (layoutManager != null && recyclerView != null && adapter != null) {
            // Jumps to the first item at offset zero.
            layoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    @Override
    public void onRefresh() {
        loadNotifications(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (notificationReceiver != null) {
                // Unregisters from the local broadcast manager that PushNotifier's registration is
                // expected to use.
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(notificationReceiver);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counted on every call.
        resumeCount++;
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
                        // Runs on every onResume() call after the first, using the list as it stands
                        // before a reload returns.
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
