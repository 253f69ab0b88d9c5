/*
 * Sends push registration and unregistration requests for the device token to the app server as
 * JSON POSTs, and records the result with GCMRegistrar. register cleans the id and stores it in
 * UserSession and AppConfig. It then tries up to five POSTs, sleeping a randomized, doubling
 * backoff between them. unregister makes one POST and then, whenever the context is non-null, asks
 * GCMRegistrar to unregister locally whatever the server said. Both build the same request body,
 * differing only in action_type ("1" or "2"), send it through postJson and judge the reply with
 * isSuccessResponse, while progress reaches the UI through GcmBroadcaster.sendDisplayMessage.
 */
package lorlatro.com.roastproject.gcm;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.UserSession;

/**
 * Registers and unregisters the push token with the app server.
 */
public final class GcmTokenManager {

    /**
     * Shared by every register call and used only to add 0 to 999 ms of jitter to the first
     * backoff.
     */
    private static final Random random = new Random();

    public GcmTokenManager() {
        super();
    }

    /**
     * Joins all lines of the body with the line breaks dropped, so a multi-line JSON reply comes
     * back as one string; decoding uses the platform default charset.
     */
    private static String readStream(InputStream is) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }
        return sb.toString();
    }

    /**
     * Returns the response body only for HTTP 200. Any other status, and any failure after the URL
     * is built, is printed and turns into an empty string, which isSuccessResponse then rejects. A
     * malformed URL instead escapes as IllegalArgumentException.
     */
    private static String postJson(String urlString, Map<String, String> postContentHeader, String jsonContent) {
        HttpURLConnection con = null;
        URL url = null;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("invalid url: " + urlString);
        }

        // Encoded once up front so that the exact byte count can be declared with
        // setFixedLengthStreamingMode before anything is written.
        byte[] parameterPostBytes = jsonContent.getBytes();

        try {
            con = (HttpURLConnection) url.openConnection();
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setFixedLengthStreamingMode(parameterPostBytes.length);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json");
            // Caller headers are applied after Content-Type, so a caller entry with that name
            // would replace it.
            for (Map.Entry<String, String> e : postContentHeader.entrySet()) {
                con.setRequestProperty(e.getKey(), e.getValue());
            }

            // send the POST out
            OutputStream out = con.getOutputStream();
            out.write(parameterPostBytes);
            out.close();

            // get the status
            int status = con.getResponseCode();
            Log.d("status: ", String.valueOf(status));
            // Throwing here lands in the catch below, so a non-200 reply gives the caller an empty
            // string rather than an exception.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Post failed with error code " + status);
            }

            String postContent = readStream(con.getInputStream());

            return postContent;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both the success and the failure path, after the body has been fully read or
            // the error printed.
            if (con != null) {
                con.disconnect();
            }
        }
        return "";
    }

    /**
     * Returns true only after the server confirms. It returns false for a null context, a null or
     * blank regId, an interrupted sleep, or five unconfirmed attempts. Sleeps happen on the
     * calling thread: four waits of b, 2b, 4b and 8b ms, with b from 2000 to 2999, add up to about
     * 30 to 45 s.
     */
    public static boolean register(final Context context, final String regId) {

        Log.i("GCMDemo", "registering device (regId = " + regId + ")");
        if (context == null || regId == null || regId.trim().isEmpty()) {
            return false;
        }
        String regIDStr;
        // replace removes every occurrence of the marker, not just a leading one, and the cleaned
        // value is what gets stored and sent.
        if (regId.contains("|ID|1|:")) {
            regIDStr = regId.replace("|ID|1|:", "");
            Log.i("GCMDemo", "After replace register id is :-" + regIDStr);
        } else
            regIDStr = regId;

        Log.i("GCMDemo", "====<<regId>>======= :-" + regIDStr);
        // Kept where the requests read the device token (device_token of every request).
        UserSession.setDeviceToken(regIDStr);
        // Stored before any request, so both holders keep the new token even if every attempt
        // fails.
        AppConfig.deviceToken = regIDStr;

        // Headers for every attempt; the same map is reused across retries.
        Map<String, String> map = new HashMap<String, String>();

        map.put("g_zip", "2");
        map.put("decode", AppConfig.platformId);

        // Example: a nextInt of 400 gives 2400 ms, which doubles to 4800, 9600 and 19200 ms before
        // attempts 3, 4 and 5.
        long backoff = 2000
                + random.nextInt(1000);
        String serverUrl = AppConfig.resolveUrl("http://www.app-backend.example/Services");
        // Register the id with the server, retrying a few times when a
        // request fails.
        for (int i = 1; i <= 5; i++) {
            Log.d("GCMDemo", "Attempt #" + i + " to register");
            try {
                // Reports which attempt out of five is running through the server_registering
                // string.
                GcmBroadcaster.sendDisplayMessage(context, context.getString(
                        R.string.server_registering, i,
                        5));
                JSONObject requestJson = new JSONObject();
                requestJson.put("REQUEST_TYPE_SENT",
                        AppUtils.encodeIfEnabled("SERVICE_PUSH_REGISTER_UNREGISTER"));
                requestJson.put("user_id", AppUtils.encodeIfEnabled(UserSession.
                        getUserId()));
                requestJson.put("action_type",
                        AppUtils.encodeIfEnabled("1"));
                requestJson.put("device_type", AppUtils.encodeIfEnabled(AppConfig.deviceType));
                requestJson.put("device_token", AppUtils.encodeIfEnabled(regIDStr));
                String postResponse = postJson(serverUrl, map, requestJson.toString());
                if (isSuccessResponse(postResponse)) {
                    GCMRegistrar.setRegisteredOnServer(context, true); // registered
                    GcmBroadcaster.sendDisplayMessage(context,
                            context.getString(R.string.server_registered));
                    return true;
                }
                // else re-try, after the same backoff as a failed request
                throw new IOException("Register not confirmed by the server");
            } catch (Exception e) {
                Log.e("GCMDemo", "Failed to register on attempt " + i, e);
                // On the fifth failure the loop ends without sleeping and falls through to the
                // error message.
                if (i == 5) {
                    break;
                }
                try {
                    Log.d("GCMDemo", "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    // Interrupted - exit.
                    Log.d("GCMDemo", "Thread interrupted: abort remaining retries!");
                    // Restores the interrupt flag that sleep cleared so callers can still see it;
                    // no error message is shown on this path.
                    Thread.currentThread().interrupt();
                    return false;
                }
                // increase backoff exponentially
                backoff *= 2;
            }
        }
        // Reached only after five failed attempts, with the count 5 formatted into
        // server_register_error.
        String message = context.getString(R.string.server_register_error,
                5);
        GcmBroadcaster.sendDisplayMessage(context, message);
        return false;
    }

    /**
     * @param s server response
     * @return whether the response JSON has a "success" key
     */
    private static boolean isSuccessResponse(String s) {
        // An empty body from a failed postJson is not valid JSON, so the parse throws and the
        // result stays false.
        boolean isSucess = false;
        try {
            JSONObject jo = new JSONObject(s);
            if (jo.has("success")) {
                isSucess = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSucess;
    }

    /**
     * Unregisters the device from the server.
     * @param context context
     * @param regId regId
     */
    public static void unregister(final Context context, final String regId) {
        Log.i("GCMDemo", "unregistering device (regId = " + regId + ")");
        // With a null context nothing is sent and no local unregistration happens.
        if (context != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("g_zip", "2");
            map.put("decode", AppConfig.platformId);
            try {
                JSONObject requestJson = new JSONObject();
                requestJson.put("REQUEST_TYPE_SENT",
                        AppUtils.encodeIfEnabled("SERVICE_PUSH_REGISTER_UNREGISTER"));
                requestJson.put("user_id", AppUtils.encodeIfEnabled(UserSession.
                        getUserId()));
                requestJson.put("action_type",
                        AppUtils.encodeIfEnabled("2"));
                requestJson.put("device_type",
                        AppUtils.encodeIfEnabled(AppConfig.deviceType));
                requestJson.put("device_token",
                        AppUtils.encodeIfEnabled(regId));
                String serverUrl = AppConfig.resolveUrl("http://www.app-backend.example/Services");
                String postResponse = postJson(serverUrl, map, requestJson.toString());
                // An unconfirmed reply is thrown into the catch below, so it is shown like a
                // network failure, with the exception message in server_unregister_error, and the
                // registered-on-server flag is left unchanged.
                if (!isSuccessResponse(postResponse)) {
                    throw new IOException("Unregister not confirmed by the server");
                }
                GCMRegistrar.setRegisteredOnServer(context, false); // unregistered
                String message = context.getString(R.string.server_unregistered);
                GcmBroadcaster.sendDisplayMessage(context, message);
            } catch (Exception e) {
                String message = context.getString(R.string.server_unregister_error, e.getMessage());
                GcmBroadcaster.sendDisplayMessage(context, message);
            }
            // Runs after either outcome, so local unregistration does not depend on the server
            // reply; its own failures are only printed.
            try {
                GCMRegistrar.unregister(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
