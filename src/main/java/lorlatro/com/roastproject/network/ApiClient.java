/*
 * Keeps one Volley request queue for the app and posts each request's JSON body to that request's
 * URL. Both public paths go through post. post builds a JsonObjectRequest that takes its headers
 * from the request, gives the reply to the request's handleResponse, and then turns the request's
 * error code into a ServiceException. execute hands that outcome straight to its callback.
 * sendRequest first passes a successful reply to the RoastSyncManager handler for the chosen list
 * and direction.
 */
package lorlatro.com.roastproject.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import java.util.Map;

import lorlatro.com.roastproject.AppDatabaseHelper;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.callbacks.ServiceException;
import lorlatro.com.roastproject.network.request.ApiRequest;
import lorlatro.com.roastproject.util.RoastSyncManager;

/**
 * Sends a request's JSON body to its URL over Volley; the callback runs on the main thread with
 * null on success, a ServiceException for a service error, or the Volley error.
 */
public class ApiClient {
    /**
     * Static, so every caller of getInstance shares this client and its queue.
     */
    private static ApiClient instance;
    private final RequestQueue queue;

    private ApiClient(Context context) {
        // Only the application context is kept, not the context passed in.
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so that two threads calling at once cannot build two queues. The context is
     * read only on the first call.
     */
    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    public void execute(ApiRequest request, ApiCallbacks.ResponseCallback callback) {
        execute(request, callback, false);
    }

    public void execute(final ApiRequest request, final ApiCallbacks.ResponseCallback callback, boolean unused) {
        // Wraps the caller's ResponseCallback and passes on null or the error exactly as post
        // reports it.
        post(request, new ApiCallbacks.Callback() {
            @Override
            public void onComplete(Exception error) {
                callback.onResponse(error);
            }
        });
    }

    /**
     * Same as execute, then on success hands the reply to RoastSyncManager's handler for the list
     * ("1" feed, "2" explore, "3" news, "4" video, "5" liked) and direction ("recent" or "old").
     */
    public void sendRequest(final ApiRequest request, final String list, final String direction,
                            final AppDatabaseHelper database, final ApiCallbacks.Callback callback, boolean unused) {
        post(request, new ApiCallbacks.Callback() {
            @Override
            public void onComplete(Exception error) {
                if (error == null) {
                    // Anything but "recent", including null, takes the older branch. For example,
                    // list "3" with "old" calls onNewsOldUpdate.
                    boolean recent = "recent".equals(direction);
                    // list must not be null, since switching on a null String throws
                    // NullPointerException. A value outside "1" to "5" runs no handler but still
                    // reaches the callback.
                    switch (list) {
                        case "1":
                            if (recent) RoastSyncManager.onFeedNewUpdate(request, database);
                            else RoastSyncManager.onFeedOldUpdate(request, database);
                            break;
                        case "2":
                            if (recent) RoastSyncManager.onExploreNewUpdate(request, database);
                            else RoastSyncManager.onExploreOldUpdate(request, database);
                            break;
                        case "3":
                            if (recent) RoastSyncManager.onNewsNewUpdate(request, database);
                            else RoastSyncManager.onNewsOldUpdate(request, database);
                            break;
                        case "4":
                            if (recent) RoastSyncManager.onVideoNewUpdate(request, database);
                            else RoastSyncManager.onVideoOldUpdate(request, database);
                            break;
                        case "5":
                            if (recent) RoastSyncManager.onLikedNewUpdate(request, database);
                            else RoastSyncManager.onLikedOldUpdate(request, database);
                            break;
                    }
                }
                // Runs on success and on failure, after any handler has returned.
                callback.onComplete(error);
            }
        });
    }

    private void post(final ApiRequest request, final ApiCallbacks.Callback callback) {
        // buildRequest must return a JSONObject or null, because any other type makes the cast
        // throw before anything is queued.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, request.getUrl(),
                (JSONObject) request.buildRequest(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The reply must be handled first, because getErrorCode reads what handleResponse
                // stored from this reply.
                request.handleResponse(response);
                String errorCode = request.getErrorCode();
                // A null error code means success. Any code becomes a ServiceException that
                // carries the code and its description.
                callback.onComplete(errorCode == null ? null : new ServiceException(errorCode, request.getErrorDesc()));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, timeouts and HTTP error statuses arrive here as the
                // VolleyError itself, and the callback receives it unchanged.
                callback.onComplete(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return request.getHeaders();
            }
        };
        // Posts are not repeated or answered from the cache.
        jsonRequest.setShouldCache(false);
        // Each attempt waits up to 30000 ms, and the multiplier of 1 would keep that timeout
        // fixed.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        queue.add(jsonRequest);
    }
}
