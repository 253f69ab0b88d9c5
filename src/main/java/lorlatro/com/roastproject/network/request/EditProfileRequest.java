/*
 * Sends a user's edited profile fields to the server and reports whether the server accepted them.
 * Both constructors fill the same ten fields. buildRequest encodes each field with
 * AppUtils.encodeIfEnabled and adds the device type and token from AppConfig. handleResponse reads
 * error fields, sets success, then calls the superclass, and getResult returns that Boolean.
 */
package lorlatro.com.roastproject.network.request;

import org.json.JSONObject;

import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.Logger;

public class EditProfileRequest extends ApiRequest {
    private String userId;
    private String name;
    private String roastHandle;
    private String link;
    private String bio;
    private String location;
    private String gender;
    private String contact;
    private String age;
    private String imageUrl;

    /**
     * Boxed and starting at false, so getResult returns false until a response carrying the
     * success key is parsed.
     */
    private Boolean success = false;


    public EditProfileRequest(String userId, String name,
                              String roastHandle,
                              String link,
                              String bio,
                              String location,
                              String gender,
                              String contact,
                              String age, String imageUrl) {
        this.userId = userId;
        this.name = name;
        this.roastHandle = roastHandle;
        this.link = link;
        this.bio = bio;
        this.location = location;
        this.gender = gender;
        this.contact = contact;
        this.age = age;
        this.imageUrl = imageUrl;
    }

    /**
     * Maps the profile's website to the link field and sends age in its string form, so an age of
     * 25 goes out as "25".
     */
    public EditProfileRequest(UserProfile profile) {
        this(profile.id, profile.name,
                profile.roastHandle,
                profile.website,
                profile.bio,
                profile.location,
                profile.gender,
                profile.contact,
                String.valueOf(profile.age),
                profile.imageUrl);
    }

    /**
     * An empty or null response leaves success unchanged. A response that fails to parse is
     * printed and also keeps the previous value.
     */
    private void parseResponse(String response) {
        Logger.logMessage("RESPONSE= " + response);
        if (response == null || response.isEmpty()) {
            return;
        }
        try {
            JSONObject jObj = new JSONObject(response);
            // Success means only that the key is present; its value is not read. A parsed response
            // without the key sets success back to false.
            success = jObj.has("success");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void handleResponse(Object response) {
        // Error fields are read before success is set, and the superclass is always called last,
        // whatever the response type.
        if (response instanceof JSONObject) {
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
        // If a put throws, the exception is printed and the partly filled object is still
        // returned, without the fields after the failing put.
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_EDIT_MY_PROFILE"));
            jObj.put("user_id", AppUtils.encodeIfEnabled(userId));
            jObj.put("name", AppUtils.encodeIfEnabled(name));
            jObj.put("roast_handle", AppUtils.encodeIfEnabled(roastHandle));
            jObj.put("link", AppUtils.encodeIfEnabled(link));
            jObj.put("bio", AppUtils.encodeIfEnabled(bio));
            jObj.put("location", AppUtils.encodeIfEnabled(location));
            jObj.put("gender", AppUtils.encodeIfEnabled(gender));
            jObj.put("contact", AppUtils.encodeIfEnabled(contact));
            jObj.put("age", AppUtils.encodeIfEnabled(age));
            jObj.put("image_url", AppUtils.encodeIfEnabled(imageUrl));
            // Device type and token are read from global AppConfig state at build time, not taken
            // from the constructor.
            jObj.put("device_type", AppUtils.encodeIfEnabled(AppConfig.deviceType));
            jObj.put("device_token", AppUtils.encodeIfEnabled(AppConfig.deviceToken));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Logger.logMessage("REQUEST= " + jObj);
        return jObj;
    }
}
