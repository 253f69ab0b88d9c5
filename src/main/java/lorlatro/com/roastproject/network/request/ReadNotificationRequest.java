/*
 * Marks notifications as read for a user and reports whether the reply contained a "success" key.
 * The payload from buildRequest carries the ids and user id, each encoded. handleResponse applies
 * the inherited error parsing and then parseResponse to a JSONObject reply before passing it to
 * the superclass. getResult and getSuccess expose the same flag.
 */
package lorlatro.com.roastproject.network.request;

import org.json.JSONObject;

import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.Logger;

public class ReadNotificationRequest extends ApiRequest
{
	/**
	 * Sent as a single string under "notification_ids", encoded as given rather than split into an
	 * array.
	 */
	private String notificationIds;
	private Boolean success = false;
	/**
	 * The constructor always overwrites this "" default, so a null argument is stored as null.
	 */
	private String userId = "";

	/**
	 * Mark notifications as read.
	 * 
	 * @param notificationIds
	 * @param userId
	 */

	public ReadNotificationRequest(String notificationIds, String userId)
	{
		this.notificationIds = notificationIds;
		this.userId = userId;
	}

	private void parseResponse(String response)
	{
		Logger.logMessage("RESPONSE= " + response);

		if (response != null && !response.isEmpty())
		{
			try
			{
				JSONObject json = new JSONObject(response);
				// Any value under "success" counts; a parse failure leaves the flag false.
				success = json.has("success");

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
		// The superclass still receives replies that are not JSONObjects, even though nothing is
		// parsed from them.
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
			json.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_READ_NOTIFICATION"));
			json.put("notification_ids", AppUtils.encodeIfEnabled(notificationIds));
			json.put("user_id", AppUtils.encodeIfEnabled(userId));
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
}
