/*
 * Registers or signs in a user through a social platform and returns the resulting profile.
 * buildRequest packs into one JSON object the profile fields, the social and platform ids, the
 * device token passed in, the device type from AppConfig and an empty referrer, each through
 * AppUtils.encodeIfEnabled. A JSONObject reply is parsed into registeredUser and
 * profileSelectionDone, which callers read after handleResponse has run.
 */
package lorlatro.com.roastproject.network.request;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.JsonParser;

public class SocialRegistrationRequest extends ApiRequest {

    private String email;
    private String name;
    private String userName;
    private String socialAppId;
    private String platformId;
    private String referrerUrl;
    private String deviceToken;
    private String age;
    private String gender;
    private String imageUrl;
    private UserProfile registeredUser;
    /**
     * Defaults to true, so a request whose reply never parses reports the profile selection as
     * done.
     */
    private boolean profileSelectionDone = true;
    private String location;
    private String bio;
    private String website;


    /**
     * All twelve arguments are positional strings, and swapping two of them sends the values under
     * the wrong keys with no check; the device token is taken from here rather than from
     * AppConfig.
     */
    public SocialRegistrationRequest(String email, String name, String userName, String location, String bio, String imageUrl, String website, String gender,  String age,  String socialAppId, String platformId, String deviceToken){
        this.email = email;
        this.name = name;
        this.userName = userName;
        this.socialAppId = socialAppId;
        this.platformId = platformId;
        // the referrer is always sent empty
        this.referrerUrl = "";
        this.deviceToken = deviceToken;
        this.location = location;
        this.bio = bio;
        this.imageUrl = imageUrl;
        this.website = website;
        this.gender = gender;
        this.age = age;
    }


    private void parseResponse(String response){
        Log.e("RESPONSESOCIAL= ", "" + response);

        if (response != null && !response.isEmpty()) {
            try {
                JSONObject object = new JSONObject(response);
                // The profile is parsed first; if that throws, profileSelectionDone is not read
                // and keeps its earlier value.
                registeredUser = JsonParser.parseUserProfile(object);
                // A missing is_profile_selection_done key defaults to "1" and so counts as done.
                // Any other decoded value, such as "0", makes it false; case is ignored.
                profileSelectionDone = AppUtils.decodeIfEnabled(object.optString("is_profile_selection_done", "1")).equalsIgnoreCase("1");
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleResponse(Object response){
        // Non-JSONObject replies skip parsing, leaving registeredUser null and
        // profileSelectionDone true for a fresh request.
        if(response instanceof JSONObject){
            parseErrorFields(response);
            parseResponse(response.toString());
        }
        super.handleResponse(response);
    }


    @Override
    public Object getResult(){
        return getRegisteredUser();
    }

    @Override
    public Object buildRequest(){
        JSONObject jobj = new JSONObject();
        try {

            jobj.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_REGISTRATION_BY_SOCIAL_SITE"));
            jobj.put("email", AppUtils.encodeIfEnabled(email));
            jobj.put("name",AppUtils.encodeIfEnabled(name));
            jobj.put("location",AppUtils.encodeIfEnabled(location));
            jobj.put("bio",AppUtils.encodeIfEnabled(bio));
            jobj.put("website",AppUtils.encodeIfEnabled(website));
            jobj.put("gender", AppUtils.encodeIfEnabled(gender));
            jobj.put("age", AppUtils.encodeIfEnabled(age));
            jobj.put("image_url", AppUtils.encodeIfEnabled(imageUrl));
            jobj.put("social_app_id", AppUtils.encodeIfEnabled(socialAppId));
            jobj.put("platform_id", AppUtils.encodeIfEnabled(platformId));
            jobj.put("device_type", AppUtils.encodeIfEnabled(AppConfig.deviceType));
            // Sends the token given to the constructor, while device_type still comes from
            // AppConfig.
            jobj.put("device_token", AppUtils.encodeIfEnabled(deviceToken));
            jobj.put("referrer_url", AppUtils.encodeIfEnabled(referrerUrl));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("REQUESTSOCIAL= ", "" + jobj);

        return jobj;
    }

    public UserProfile getRegisteredUser(){
        return registeredUser;
    }

    public boolean isProfileSelectionDone(){
        return profileSelectionDone;
    }
}
