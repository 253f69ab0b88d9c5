package lorlatro.com.roastproject.network.callbacks;

import java.util.Map;

/**
 * What ApiClient needs from a request: headers, URL, body, reply handling and the error fields.
 */
public abstract class ApiCallbacks {
    protected Map<String, String> headers;

    public Map<String, String> getHeaders() {
        return headers;
    }

    public abstract String getUrl();

    public abstract void handleResponse(Object response);

    public Object getResult() {
        return null;
    }

    public Object buildRequest() {
        return null;
    }

    public abstract String getErrorCode();

    public abstract String getErrorDesc();

    /**
     * Called on the main thread with null on success, else the error.
     */
    public interface ResponseCallback {
        void onResponse(Exception error);
    }

    /**
     * Used by RoastSyncManager as ApiRequest.Callback.
     */
    public interface Callback {
        void onComplete(Exception error);
    }
}
