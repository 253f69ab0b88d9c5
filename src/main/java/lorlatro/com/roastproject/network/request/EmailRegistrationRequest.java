/*
 * Registers a user by email and password and returns the profile the server sends back.
 * buildRequest puts the form fields, the device type and token from AppConfig, and an empty
 * referrer into one JSON object, each value through AppUtils.encodeIfEnabled. A JSONObject reply
 * is parsed by JsonParser.parseUserProfile into registeredUser, which getResult and
 * getRegisteredUser return. It stays null until such a reply parses.
 */
package lorlatro.com.roastproject.network.request;

import org.json.JSONException;
import org.json.JSONObject;

import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.JsonParser;
import lorlatro.com.roastproject.util.Logger;

public class EmailRegistrationRequest extends ApiRequest {

    private String email;
    private String name;
    private String password;
    private String mobileNo;
    private String referrerUrl;
    private String gender;
    private String imageUrl;
    private UserProfile registeredUser;
    private String userName;

    /**
     * referrerUrl is not a parameter; it is always set to an empty string and sent as
     * referrer_url.
     */
    public EmailRegistrationRequest(String email, String name,String userName, String password, String socialAppId, String mobileNo, String gender, String imageUrl){
        this.email = email;
        this.name = name;
        this.userName = userName;
        this.password = password;
        this.referrerUrl = "";
        this.mobileNo = mobileNo;
        this.gender = gender;
        this.imageUrl = imageUrl;
    }

    private void parseResponse(String response){
        Logger.logMessage("RESPONSE= " + response);

        if (response != null && !response.isEmpty()) {
            try {
                JSONObject object = new JSONObject(response);
                registeredUser = JsonParser.parseUserProfile(object);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleResponse(Object response){
        // Only JSONObject replies are parsed; anything else leaves registeredUser unchanged before
        // super.handleResponse runs.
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
        // If any put throws, the error is printed and the fields added so far are still returned.
        try {
            jobj.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_USER_REGISTRATION_EMAIL"));
            jobj.put("email", AppUtils.encodeIfEnabled(email));
            jobj.put("name", AppUtils.encodeIfEnabled(name));
            jobj.put("user_name", AppUtils.encodeIfEnabled(userName));
            jobj.put("password", AppUtils.encodeIfEnabled(password));
            jobj.put("mobile_no", AppUtils.encodeIfEnabled(mobileNo));
            jobj.put("gender", AppUtils.encodeIfEnabled(gender));
            jobj.put("image_url", AppUtils.encodeIfEnabled(imageUrl));
            // Device type and token are read from the shared AppConfig values at build time, not
            // taken from the constructor.
            jobj.put("device_type", AppUtils.encodeIfEnabled(AppConfig.deviceType));
            jobj.put("device_token", AppUtils.encodeIfEnabled(AppConfig.deviceToken));
            jobj.put("referrer_url", AppUtils.encodeIfEnabled(referrerUrl));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // the password is left out of the logged copy
        try {
            // Copying through the string form gives a separate object, so removing the password
            // from it leaves the returned jobj with the password still in it.
            JSONObject loggable = new JSONObject(jobj.toString());
            loggable.remove("password");
            Logger.logMessage("REQUEST= " + loggable);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jobj;
    }

    public UserProfile getRegisteredUser(){
        return registeredUser;
    }
}
