/*
 * Requests password recovery for an email address. The reply sets independent success and failure
 * flags and may replace a default error message. buildRequest sends the encoded email along with
 * the device fields. For a JSONObject reply, handleResponse runs the inherited error parsing, then
 * parseResponse, then the superclass handler. getResult reports only success; the message is read
 * through getErrorMessage.
 */
package lorlatro.com.roastproject.network.request;

import org.json.JSONObject;

import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.Logger;

public class RecoverPasswordRequest extends ApiRequest
{
	private String email;
	private Boolean success = false;
	/**
	 * Set only from the reply and never exposed directly; it decides whether errorMessage is
	 * overwritten.
	 */
	private Boolean failure = false;
	/**
	 * Kept unless the reply has a "failure" key, in which case it becomes that key's decoded
	 * value.
	 */
	private String errorMessage = "Email id entered is incorrect.";

	public RecoverPasswordRequest(String email)
	{
		this.email = email;
	}

	private void parseResponse(String response)
	{
		Logger.logMessage("RESPONSE= " + response);
		if (response != null && !response.isEmpty())
		{
			try
			{
				JSONObject json = new JSONObject(response);
				success = json.has("success");
				// Both keys are checked separately, so a reply could set success and failure to
				// true together.
				failure = json.has("failure");
				if (failure)
				{
					// The "" fallback means a present but unreadable "failure" entry replaces the
					// default message with an empty decode result.
					errorMessage = AppUtils.decodeIfEnabled(json.optString("failure", ""));
				}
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
		return success;
	}

	@Override
	public Object buildRequest()
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_RECOVER_PASSWORD"));
			json.put("email", AppUtils.encodeIfEnabled(email));
			json.put("device_type", AppUtils.encodeIfEnabled(AppConfig.deviceType));
			json.put("device_token", AppUtils.encodeIfEnabled(AppConfig.deviceToken));

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		Logger.logMessage("REQUEST= " + json);
		return json;
	}

	public Boolean getSuccess()
	{
		return success;
	}
	public String getErrorMessage() {
		return errorMessage;
	}

}
