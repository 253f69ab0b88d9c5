/*
 * Sends a like for one roast by one user and reduces the reply to a Boolean that records whether a
 * "success" key came back. Note that the constructor takes the roast id first and the user id
 * second. Data flows from buildRequest out to handleResponse, which for a JSONObject reply applies
 * the inherited error parsing and parseResponse before the superclass handler.
 */
package lorlatro.com.roastproject.network.request;

import android.util.Log;

import org.json.JSONObject;

import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;

/**
 * Like roast
 */
public class LikeRoastRequest extends ApiRequest
{
	private String roastId;
	private String userId;
	/**
	 * Reported by both getResult and getLiked; false until a reply with a "success" key is parsed.
	 */
	private Boolean liked = false;

	/**
	 * Like roast
	 * 
	 * @param roastId
	 *            : Id of the roast to like.
	 * @param userId
	 *            : Id of the user.
	 */
	public LikeRoastRequest(String roastId, String userId)
	{
		this.roastId = roastId;
		this.userId = userId;
	}

	private void parseResponse(String response)
	{
		Log.e("LIKE_RESPONSE= ", ""+response);
		if (response != null && !response.isEmpty())
		{
			try
			{
				JSONObject json = new JSONObject(response);
				// Presence of the key alone decides the flag; its value is ignored.
				liked = json.has("success");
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
		return liked;
	}

	@Override
	public Object buildRequest()
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_LIKE_ROAST"));
			json.put("roast_id", AppUtils.encodeIfEnabled(roastId));
			json.put("user_id", AppUtils.encodeIfEnabled(userId));
			json.put("device_type", AppUtils.encodeIfEnabled(AppConfig.deviceType));
			json.put("device_token", AppUtils.encodeIfEnabled(AppConfig.deviceToken));

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		Log.e("LIKE_REQUEST= ", ""+json);
		return json;
	}

	public Boolean getLiked()
	{
		return liked;
	}
}
