/*
 * Sends a like for one news item on behalf of a user and reports whether the server's reply held a
 * "success" key. buildRequest assembles the encoded payload. For a JSONObject reply,
 * handleResponse runs the inherited error parsing, then parseResponse, and then the superclass
 * handler. getResult and getLiked both return the same flag.
 */
package lorlatro.com.roastproject.network.request;

import android.util.Log;

import org.json.JSONObject;

import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;

/**
 * Like news
 */
public class LikeNewsRequest extends ApiRequest
{
	private String newsId;
	private String userId;
	/**
	 * Stays false when there is no reply, when the reply is empty, or when parsing throws, since
	 * the catch leaves it untouched.
	 */
	private Boolean liked = false;

	/**
	 * Like news
	 * 
	 * @param userId
	 *            : Id of the user.
	 * @param newsId
	 *            : Id of the news to like.
	 */
	public LikeNewsRequest(String userId, String newsId)
	{
		this.newsId = newsId;
		this.userId = userId;
	}

	private void parseResponse(String response)
	{
		Log.e("LIKENEWSRESPONSE= ", ""+response);
		if (response != null && !response.isEmpty())
		{
			try
			{
				JSONObject json = new JSONObject(response);
				// Only key presence counts, so {"success":""} also yields true.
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
		// Other reply types bypass parsing, so liked keeps its false default.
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
			json.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_LIKE_NEWS"));
			json.put("user_id", AppUtils.encodeIfEnabled(userId));
			json.put("news_id", AppUtils.encodeIfEnabled(newsId));
			json.put("device_type", AppUtils.encodeIfEnabled(AppConfig.deviceType));
			json.put("device_token", AppUtils.encodeIfEnabled(AppConfig.deviceToken));

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		Log.e("LIKENEWSREQUEST= ", ""+json);
		return json;
	}

	public Boolean getLiked()
	{
		return liked;
	}
}
