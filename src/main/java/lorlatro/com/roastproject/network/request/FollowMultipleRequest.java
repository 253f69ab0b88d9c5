/*
 * Asks the server to make one user follow a list of accounts in a single call, then records those
 * follows locally when the call succeeds. buildRequest sends the user id, an array of encoded
 * account ids, and the device type and token. handleResponse reads error fields, sets success, and
 * on success marks every listed account as followed in PreferenceStore before calling the
 * superclass. getResult returns the success flag.
 */
package lorlatro.com.roastproject.network.request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import lorlatro.com.roastproject.PreferenceStore;
import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.Logger;

public class FollowMultipleRequest extends ApiRequest {
    private String userId;
    /**
     * The constructor stores the caller's list itself, not a copy. Changes the caller makes to it
     * before buildRequest or the response show up in what is sent and what is marked.
     */
    private ArrayList<String> followingAccounts = new ArrayList<>();

    private Boolean success = false;


    public FollowMultipleRequest(String userId,
                                 ArrayList<String> followingAccounts) {
        this.userId = userId;
        this.followingAccounts = followingAccounts;
    }

    private void parseResponse(String response) {
        Logger.logMessage("RESPONSE= "+response);
        if(response == null || response.isEmpty()) {
            return;
        }
        try {
            JSONObject jObj = new JSONObject(response);

            // Success means only that the key is present; its value is not read.
            success = jObj.has("success");

            // Accounts are marked as followed only on success. A null list marks nothing, and a
            // duplicate id is marked again.
            if (success) {
                if (followingAccounts != null) {
                    for (int index = 0, count = followingAccounts.size(); index < count; index++) {
                        PreferenceStore.setFollowing(followingAccounts.get(index), true);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void handleResponse(Object response) {
        if(response instanceof JSONObject) {
            parseErrorFields(response);
            parseResponse(response.toString());
        }
        super.handleResponse(response);
    }

    @Override
    public Object getResult() {
        return success;
    }

    @Override
    public Object buildRequest() {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_FOLLOW_MULTIPLE_ACCOUNT"));
            jObj.put("user_id", AppUtils.encodeIfEnabled(userId));
            // A null list leaves out following_account entirely, while an empty list sends an
            // empty array. Each id is encoded separately before being added.
            if(followingAccounts != null) {
                JSONArray accounts = new JSONArray();
                for (int index = 0, count = followingAccounts.size(); index < count; index++) {
                    accounts.put(AppUtils.encodeIfEnabled(followingAccounts.get(index)));
                }
                jObj.put("following_account", accounts);
            }
            // Device type and token are read from AppConfig when the request is built.
            jObj.put("device_type", AppUtils.encodeIfEnabled(AppConfig.deviceType));
            jObj.put("device_token", AppUtils.encodeIfEnabled(AppConfig.deviceToken));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Logger.logMessage("REQUEST= " + jObj);
        return jObj;
    }
}
