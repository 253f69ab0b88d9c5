/*
 * Builds the JSON body that asks the server to make one user follow several categories, and turns
 * the reply into a single Boolean. The caller constructs the request and buildRequest produces the
 * payload. Later, handleResponse runs a JSONObject reply through the inherited error parsing and
 * then parseResponse, which sets the flag that getResult returns. Every string value, including
 * the fixed request type, passes through AppUtils.encodeIfEnabled before it is put.
 */
package lorlatro.com.roastproject.network.request;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;

/**
 * Follow Category Request in API.
 */
public class FollowCategoriesRequest extends ApiRequest
{
	/**
	 * Stays false until a parsed reply contains a "success" key; only the key's presence is
	 * checked, never its value.
	 */
	private Boolean success = false;
	/**
	 * The constructor replaces this empty list with the caller's list, so a null argument leaves
	 * the field null.
	 */
	private ArrayList<String> categories = new ArrayList<String>();
	String userId;
	/**
	 * Follow Category Request in API.
	 * 
	 * @param userId
	 *            : Id of the user.
	 * @param categories
	 *            : IDs of the categories to follow.
	 */
	public FollowCategoriesRequest(String userId, ArrayList<String> categories)
	{
		super();
		this.userId = userId;
		this.categories = categories;
		// In debug mode a null or empty user id becomes "1", so the payload still carries some
		// user_id.
		if (AppConfig.debugMode)
		{
			if (userId == null || userId.equals(""))
			{
				this.userId = "1";
			}
		}
	}

	private void parseResponse(String response)
	{
		Log.e("CATEGORY_SAVE_RES= ", ""+response);
		if (response != null && !response.isEmpty())
		{
			try
			{
				JSONObject json = new JSONObject(response);
				// A reply such as {"success":"0"} still sets the flag to true, because has only
				// tests that the key exists.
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
		// A reply that is not a JSONObject skips both parse steps but still reaches the superclass
		// handler.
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
			json.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_FOLLOW_MULTIPLE_CATEGORY"));
			json.put("user_id", AppUtils.encodeIfEnabled(userId));
			// A null list leaves "following_account" out of the payload entirely, while an empty
			// list sends an empty array; ids keep the caller's order.
			if (categories != null)
			{
				JSONArray array = new JSONArray();
				int size = categories.size();
				for (int i = 0; i < size; i++)
				{
					array.put(AppUtils.encodeIfEnabled(categories.get(i)));
				}
				json.put("following_account", array);
			}
			json.put("device_type", AppUtils.encodeIfEnabled(AppConfig.deviceType));
			json.put("device_token", AppUtils.encodeIfEnabled(AppConfig.deviceToken));

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		Log.e("CATEGORY_SAVE_REQUEST= ", ""+json);
		return json;
	}
}
