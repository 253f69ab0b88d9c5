/*
 * Serves as the shared base for every request class in this package. It sets the JSON content type
 * and two AppConfig-derived headers, resolves one service URL, and reads the error_code and
 * error_desc fields a JSON reply may carry. Subclasses build their own body in buildRequest and
 * call parseErrorFields plus their own parser from handleResponse. They expose a typed value
 * through getResult, while the error fields stored here are read back through getErrorCode and
 * getErrorDesc.
 */
package lorlatro.com.roastproject.network.request;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.Logger;

public class ApiRequest extends ApiCallbacks {
    private String errorDesc, errorCode;

    /**
     * Assigns a new map to the inherited headers field, so each request carries its own header
     * set; the AppConfig values are read when the request is constructed, not when it is sent.
     */
    public ApiRequest() {
        headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("decode", AppConfig.platformId);
        headers.put("g_zip", AppConfig.apiVersion);
    }

    @Override
    public String getUrl() {
        // No subclass here overrides this, so they all post to the same URL and differ only in the
        // REQUEST_TYPE_SENT field of the body.
        String url = AppConfig.resolveUrl("https://www.service.example/Services");
        Logger.logMessage("  URL :- " + url);
        return url;
    }

    @Override
    public void handleResponse(Object response) {

        parseErrorFields(response);
    }

    /**
     * Both numbers are written as strings, so 0 and 15 become "0" and "15" before encoding; a null
     * object is skipped without an exception.
     */
    public void addPagingParams(JSONObject object, int pageStart, int pageLimit) throws JSONException {

        if (object != null) {
            object.put("page_start", AppUtils.encodeIfEnabled(pageStart + ""));
            object.put("page_limit", AppUtils.encodeIfEnabled(pageLimit + ""));
        }
    }

    /**
     * A reply that is not a JSONObject leaves both fields as an earlier call set them; a missing
     * key becomes an empty string through optString before decoding.
     */
    public void parseErrorFields(Object object) {

        if (object instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) object;
            errorCode = AppUtils.decodeIfEnabled(jsonObject.optString("error_code"));
            errorDesc = AppUtils.decodeIfEnabled(jsonObject.optString("error_desc"));
        }
    }

    /**
     * Returns 0 for a reply that is not a JSONObject; a missing total_records key becomes an empty
     * string, and the decoded text goes through parseIntOrZero.
     */
    public int parseTotalRecords(Object object) {

        if (object instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) object;
            String records = AppUtils.decodeIfEnabled(jsonObject.optString("total_records", ""));
            return AppUtils.parseIntOrZero(records);
        }
        return 0;
    }

    // An empty error code means the call succeeded
    @Override
    public String getErrorCode() {
        // Gives null if no JSON response has set the field.
        return errorCode == null || errorCode.length() == 0 ? null : errorCode;
    }

    @Override
    public String getErrorDesc() {
        return errorDesc;
    }
}
