/*
 * Sends an email and password login and parses the reply into a UserProfile plus a flag for
 * whether profile selection is done. buildRequest returns the encoded payload and logs a copy of
 * it without the password. For a JSONObject reply, handleResponse applies the inherited error
 * parsing, then parseResponse, then the superclass handler. getResult yields the parsed user.
 */
package lorlatro.com.roastproject.network.request;

import org.json.JSONException;
import org.json.JSONObject;

import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.JsonParser;
import lorlatro.com.roastproject.util.Logger;

public class LoginRequest extends ApiRequest
{
	private String email;
	private String password;
	/**
	 * Null until a reply is parsed; it also stays null when parsing throws.
	 */
	private UserProfile user;
	/**
	 * Defaults to true, and the reply lookup also falls back to "1", so only an explicit value
	 * other than "1" makes it false.
	 */
	private boolean profileSelectionDone = true;

	public LoginRequest(String emailId, String password)
	{
		this.email = emailId;
		this.password = password;
	}

	private void parseResponse(String response)
	{
		Logger.logMessage("RESPONSE= " + response);
		if (response != null && !response.isEmpty())
		{
			try
			{
				JSONObject json = new JSONObject(response);
				// If parseUser throws, the next line is skipped, so the profile flag keeps its
				// previous value.
				user = JsonParser.parseUser(json);
				String profileSelectionDoneStr = AppUtils.decodeIfEnabled(json.optString("is_profile_selection_done", "1"));
				// For example, "1" gives true while "0" or "" gives false; the comparison ignores
				// case.
				profileSelectionDone = profileSelectionDoneStr.equalsIgnoreCase("1");

			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void handleResponse(Object response)
	{
		if (response instanceof JSONObject)
		{
			parseErrorFields(response);
			parseResponse(response.toString());
		}
		super.handleResponse(response);
	}

	@Override
	public Object getResult()
	{
		// Returns null when no JSONObject reply was parsed successfully.
		return getUser();
	}

	@Override
	public Object buildRequest()
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_USER_LOGIN"));
			json.put("email", AppUtils.encodeIfEnabled(email));
			json.put("password", AppUtils.encodeIfEnabled(password));
			json.put("device_type", AppUtils.encodeIfEnabled(AppConfig.deviceType));
			json.put("device_token", AppUtils.encodeIfEnabled(AppConfig.deviceToken));

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		// Log a copy without the password
		try
		{
			// The copy is rebuilt from the serialised text, so removing the password from it
			// leaves the returned json intact.
			JSONObject logged = new JSONObject(json.toString());
			logged.remove("password");
			Logger.logMessage("REQUEST= " + logged);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json;
	}

	public UserProfile getUser()
	{
		return user;
	}

	public boolean isProfileSelectionDone()
	{
		return profileSelectionDone;
	}

}
