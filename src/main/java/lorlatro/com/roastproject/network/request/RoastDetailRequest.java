/*
 * Fetches a single roast by its id for a user and returns it wrapped in a list. buildRequest sends
 * the encoded user id, roast id and device fields. For a JSONObject reply, handleResponse runs the
 * inherited error parsing and then parseResponse, which hands the whole reply object to
 * JsonParser.parseRoast and appends the result. getResult and getRoasts return the same list
 * instance.
 */
package lorlatro.com.roastproject.network.request;

import java.util.ArrayList;

import org.json.JSONObject;

import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.JsonParser;
import lorlatro.com.roastproject.util.Logger;

public class RoastDetailRequest extends ApiRequest
{
	private String userId;
	private String roastId;

	public RoastDetailRequest(String userId, String roastId)
	{
		this.userId = userId;
		this.roastId = roastId;
	}

	/**
	 * Created once per request and only appended to, so handling a second reply adds a second
	 * roast rather than replacing the first.
	 */
	private ArrayList<Roast> roasts = new ArrayList<Roast>();

	@Override
	public Object getResult()
	{
		return roasts;
	}

	private void parseResponse(String response)
	{
		Logger.logMessage("RESPONSE= " + response);
		if (response != null && !response.isEmpty())
		{
			try
			{
				JSONObject json = new JSONObject(response);
				// The top-level reply itself, not a nested key, is parsed as the roast; if
				// parseRoast throws, nothing is added and the list stays empty.
				Roast roast = JsonParser.parseRoast(json);
				roasts.add(roast);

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
		// Replies that are not JSONObjects still reach the superclass, with the list left empty.
		super.handleResponse(response);
	}

	@Override
	public Object buildRequest()
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_GET_ROAST_BY_ROAST_ID"));
			json.put("user_id", AppUtils.encodeIfEnabled(userId));
			json.put("roast_id", AppUtils.encodeIfEnabled(roastId));
			json.put("device_type", AppUtils.encodeIfEnabled(AppConfig.deviceType));
			json.put("device_token", AppUtils.encodeIfEnabled(AppConfig.deviceToken));

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		Logger.logMessage("REQUEST= " + json);
		return json;
	}

	public ArrayList<Roast> getRoasts()
	{
		return roasts;
	}

}
