/*
 * Builds the account-setup service request for one user ID and turns the reply's
 * account_setup_list array into AccountSetup models. A caller gets the body from buildRequest, and
 * once the reply arrives handleResponse fills the accounts list, which getResult and getAccounts
 * both return. Every outgoing value is passed through AppUtils.encodeIfEnabled and every incoming
 * field through decodeIfEnabled.
 */
package lorlatro.com.roastproject.network.request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorlatro.com.roastproject.models.AccountSetup;
import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.Logger;

/**
 * Loads the account setup list for a given user ID.
 * In debug mode falls back to user ID "1" if none provided.
 */
public class AccountSetupRequest extends ApiRequest {

    /**
     * Starts empty so getAccounts has a list before any reply; it is replaced only when the reply
     * holds a non-empty array, so a missing or empty array keeps the previous list.
     */
    private ArrayList<AccountSetup> accounts = new ArrayList<>();
    String userId;

    public AccountSetupRequest(String userId) {
        this.userId = userId;

        // Only in debug mode is a null or empty ID swapped for "1"; outside debug mode the ID is
        // sent as given.
        if (AppConfig.debugMode && (userId == null || userId.equals(""))) {
            this.userId = "1";
        }

    }


    private void parseResponse(String json) {
        Logger.logMessage("RESPONSE= " + json);
        try {
            if (json == null || json.isEmpty()) {
                return;
            }

            JSONObject object = new JSONObject(json);
            // getJSONArray throws when the key is absent, so a reply without this array ends in
            // the catch block and leaves accounts untouched.
            JSONArray jsonArray = object.getJSONArray("account_setup_list");
            if (jsonArray != null && jsonArray.length() > 0) {
                accounts = new ArrayList<>();

                for (int i = 0, len = jsonArray.length(); i < len; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject != null) {
                        AccountSetup ac = new AccountSetup();
                        // Missing keys fall back to an empty string before decoding, so each model
                        // field gets a value even for sparse entries.
                        ac.email = AppUtils.decodeIfEnabled(jsonObject.optString("email", ""));
                        ac.isMainAccount = AppUtils.decodeIfEnabled(jsonObject.optString("is_main_account", ""));
                        ac.accountId = AppUtils.decodeIfEnabled(jsonObject.optString("user_id", ""));
                        ac.userName = AppUtils.decodeIfEnabled(jsonObject.optString("user_name", ""));
                        ac.imageUrl = AppUtils.decodeIfEnabled(jsonObject.optString("image_url", ""));
                        ac.name = AppUtils.decodeIfEnabled(jsonObject.optString("name", ""));
                        accounts.add(ac);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleResponse(Object jsonObject) {
        if (jsonObject instanceof JSONObject) {
            parseErrorFields(jsonObject);
            parseResponse(jsonObject.toString());
        }

        super.handleResponse(jsonObject);
    }

    @Override
    public Object getResult() {
        return getAccounts();
    }

    @Override
    public Object buildRequest() {
        JSONObject object = new JSONObject();
        try {
            object.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_ACCOUNT_SET_UP"));
            object.put("user_id", AppUtils.encodeIfEnabled(userId));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.logMessage("REQUEST= " + object);
        return object;
    }

    public ArrayList<AccountSetup> getAccounts() {
        return accounts;
    }
}
