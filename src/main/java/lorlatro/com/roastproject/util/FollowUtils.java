package lorlatro.com.roastproject.util;

import android.app.ProgressDialog;
import android.content.Context;

import java.util.ArrayList;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.listeners.ErrorHandler;
import lorlatro.com.roastproject.listeners.ErrorListener;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.models.PushPayload;
import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.FollowSingleRequest;
import lorlatro.com.roastproject.network.request.ReadNotificationRequest;
import lorlatro.com.roastproject.network.request.UnfollowUserRequest;
import lorlatro.com.roastproject.receiver.CountChangeReceiver;

public class FollowUtils
{
    /**
     * Builds a comma separated list of the ids of unread payloads. Returns an empty string for
     * null or empty input, or when every payload is read or null.
     */
    private static String joinUnreadIds(ArrayList<PushPayload> arrData)
    {
        StringBuilder idList = new StringBuilder();
        try
        {
            // If data exists
            if (arrData != null && arrData.size() > 0)
            {
                // Join the ids of the payloads with commas
                int lastIndex = arrData.size() - 1;
                for (int i = 0; i <= lastIndex; ++i)
                {
                    // Skip payloads that are already read
                    PushPayload payload = arrData.get(i);
                    if (payload != null && (!payload.read))
                    {
                        idList.append(payload.id);
                        // The separator is judged by list position, not by output, so a skipped
                        // last payload leaves a trailing comma, e.g. ids 4, 7 with 7 read give
                        // "4,".
                        if (i != lastIndex) idList.append(",");
                    }
                }
            }
            // Strips the one trailing comma left when the last payload was skipped.
            if (idList.length() > 0 && idList.charAt(idList.length() - 1) == ',')
                idList.deleteCharAt(idList.length() - 1);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return idList.toString().trim();
    }

    /**
     * Sends the comma separated ids of the given payloads to the server in a single request.
     * Nothing is sent when no id remains.
     */
    public static void markNotificationsRead(final Context context, ArrayList<PushPayload> arrData)
    {
        try
        {
            String unreadIds = joinUnreadIds(arrData);
            // An empty list means every payload was already read, so no request or progress dialog
            // is created.
            if (unreadIds != null && (!unreadIds.isEmpty()))
            {
                // Get progress dialog instance
                final ProgressDialog progressDialog = DialogUtils.createDefaultProgressDialog(context);

                // Get callbacks and request, call API
                final ReadNotificationRequest request = new ReadNotificationRequest(unreadIds, UserSession.getUserId());
                // The application context is passed to the client so the request does not hold the
                // caller's activity.
                ApiClient.getInstance(context.getApplicationContext()).execute(request, new ApiCallbacks.ResponseCallback()
                {
                    @Override
                    public void onResponse(Exception exception)
                    {
                        // The dialog is dismissed before the result is checked, so it closes on
                        // both success and failure.
                        DialogUtils.dismissProgress(progressDialog);
                        if (exception == null)
                        {
                            try
                            {
                                request.getSuccess().booleanValue();
                            }
                            catch (Exception e)
                            {
                            }
                        }
                    }
                });
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Follows a single user. The follow state and the follower / following counts are updated
     * right away, then the request is sent; if it fails, the changes are reverted. The listener
     * is called once before the request with a null exception and once with its result.
     */
    public static void followUser(final Context context,
                                 final boolean bIsOptimistic,
                                 final UserProfile user,
                                 final ErrorListener listener)
    {
        // Any exception thrown before the request is sent goes to the shared error handler, so the
        // caller gets no listener call in that case.
        try
        {
            // Nothing can be sent without a network
            if (!AppUtils.isNetworkAvailable(context))
            {
                DialogUtils.showMessage(context, context.getString(R.string.alert_no_network));
            }
            else if (!user.isRequestPending)
            {
                // Send optimistic response for follow, which includes following user's follower counts
                // and updating the global broadcast
                user.isFollowing = true;
                // Followers of the target and following of the current user are both broadcast
                // before the server answers.
                AppUtils.broadcastUserUpdate(context, CountChangeReceiver.ModelType.FOLLOWERS, user.id, true, user);
                AppUtils.broadcastUserUpdate(context, CountChangeReceiver.ModelType.FOLLOWING, UserSession.getUserId(), true, user);

                // Update UI appropriate state
                if (bIsOptimistic) user.incrementFollowers();
                // The first listener call carries a null exception and means the optimistic state
                // is in place, not that the request succeeded.
                if (listener != null) listener.onError(null, user);

                // Mark the request as pending
                user.isRequestPending = true;
                final ProgressDialog progressDialog = DialogUtils.createDefaultProgressDialog(context);

                // Send the request to follow specified user
                final FollowSingleRequest request = new FollowSingleRequest(UserSession.getUserId(), user.id);
                ApiClient.getInstance(context.getApplicationContext()).execute(request, new ApiCallbacks.ResponseCallback()
                {
                    // Handle follow response
                    @Override
                    public void onResponse(Exception exception)
                    {
                        DialogUtils.dismissProgress(progressDialog);
                        user.isRequestPending = false;
                        // A response without an exception still counts as failed when the request
                        // reports no success.
                        if (exception != null || !Boolean.TRUE.equals(request.getSuccess()))
                        {
                            // If the request failed, then revert broadcasts / UI appropriate state
                            AppUtils.handleError(exception, context);
                            user.isFollowing = false;
                            // The follower count is rolled back only when it was raised, keeping
                            // it in step with the bIsOptimistic branch above.
                            if (bIsOptimistic) user.decrementFollowers();
                            AppUtils.broadcastFollowState(context, user.id, user);
                            AppUtils.broadcastFollowState(context, UserSession.getUserId(), user);
                            if (exception == null) exception = new Exception("Follow request was not successful");
                        }
                        // Called on success and failure alike; a non-null exception tells the
                        // caller the follow was reverted.
                        if (listener != null) listener.onError(exception, user);
                    }
                }, false);
            }
        }
        catch (Exception exception)
        {
            AppUtils.handleError(exception, context);
        }
    }

    /**
     * Unfollows a single user. The follow state and the follower / following counts are updated
     * right away, then the request is sent; if it fails, the changes are reverted. The handler
     * is called once before the request with a null exception and once with its result.
     */
    public static void unfollowUser(final Context context,
                                    final boolean bIsOptimistic,
                                    final UserProfile user,
                                    final ErrorHandler handler)
    {
        try
        {
            // Nothing can be sent without a network
            if (!AppUtils.isNetworkAvailable(context))
            {
                DialogUtils.showMessage(context, context.getString(R.string.alert_no_network));
            }
            else if (!user.isRequestPending)
            {
                // Send optimistic response for unfollow, which includes following user's follower counts
                // and updating the global broadcast
                user.isFollowing = false;
                if (bIsOptimistic) user.decrementFollowers();
                AppUtils.broadcastFollowState(context, user.id, user);
                AppUtils.broadcastFollowState(context, UserSession.getUserId(), user);
                // The first handler call, with a null exception, marks the optimistic unfollow as
                // applied.
                if (handler != null) handler.onError(null, user);

                // Mark the request as pending
                user.isRequestPending = true;
                final ProgressDialog progressDialog = DialogUtils.createDefaultProgressDialog(context);

                // Send the request to unfollow specified user
                final UnfollowUserRequest request = new UnfollowUserRequest(UserSession.getUserId(), user.id, context);
                ApiClient.getInstance(context.getApplicationContext()).execute(request, new ApiCallbacks.ResponseCallback()
                {
                    // Handle unfollow response
                    @Override
                    public void onResponse(Exception exception)
                    {
                        DialogUtils.dismissProgress(progressDialog);
                        user.isRequestPending = false;
                        if (exception != null || !Boolean.TRUE.equals(request.getSucceeded()))
                        {
                            // If the request failed, then revert broadcasts / UI appropriate state
                            AppUtils.handleError(exception, context);
                            // On failure the follow flag is always restored, the follower count
                            // only when it was lowered.
                            user.isFollowing = true;
                            if (bIsOptimistic) user.incrementFollowers();
                            AppUtils.broadcastUserUpdate(context, CountChangeReceiver.ModelType.FOLLOWERS, user.id, true, user);
                            AppUtils.broadcastUserUpdate(context, CountChangeReceiver.ModelType.FOLLOWING, UserSession.getUserId(), true, user);
                            if (exception == null) exception = new Exception("Unfollow request was not successful");
                        }
                        // Called on success and failure; a non-null exception means the unfollow
                        // was reverted.
                        if (handler != null) handler.onError(exception, user);
                    }
                }, false);
            }
        }
        catch (Exception exception)
        {
            AppUtils.handleError(exception, context);
        }
    }
}
