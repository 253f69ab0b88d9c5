/*
 * Fetches videos for a user bounded by both a created-on and an updated-on timestamp, plus a page
 * size and a flag. buildRequest encodes all five values with the request type. For a JSONObject
 * reply, handleResponse runs the inherited error parsing, then parseResponse, then the superclass
 * handler. parseResponse replaces the video list and records the total and the decoded server
 * timestamp. getVideos and getTimestamp expose the last parsed values.
 */
package lorlatro.com.roastproject.network.request;

import java.util.ArrayList;

import org.json.JSONObject;

import lorlatro.com.roastproject.models.Video;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.JsonParser;
import lorlatro.com.roastproject.util.Logger;

public class VideoUpdatesRequest extends ApiRequest
{
	private String userId;
	private int pageLimit = 15;
	private String flag = "0";
	private String timestamp ="";
	/**
	 * The "" defaults for both timestamps are always replaced by the constructor's arguments,
	 * including null.
	 */
	private String createdOn = "";
	private String updatedOn = "";
	private int total;

	public VideoUpdatesRequest(String userId, int pageLimit, String createdOn,String updatedOn,  String flag)
	{
		this.userId = userId;
		this.pageLimit = pageLimit;
		this.createdOn = createdOn;
		this.updatedOn = updatedOn;
		this.flag = flag;
	}

	/**
	 * The same instance is returned by getResult and getVideos until a parsed reply replaces it.
	 */
	private ArrayList<Video> videos = new ArrayList<Video>();

	@Override
	public Object getResult()
	{
		return videos;
	}

	private void parseResponse(String response)
	{
		Logger.logMessage("RESPONSE= " + response);
		if (response != null && !response.isEmpty())
		{
			try
			{
				JSONObject json = new JSONObject(response);
				// Each reply replaces the list instead of merging with earlier pages.
				videos = JsonParser.parseVideos(json.optJSONArray("video_list"));
				total = parseTotalRecords(json);
				// When the reply lacks "timestamp", optString gives "" and that decoded value is
				// stored.
				timestamp = AppUtils.decodeIfEnabled(json.optString("timestamp"));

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
	public Object buildRequest()
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_GET_VIDEOS_UPDATES"));
			json.put("user_id", AppUtils.encodeIfEnabled(userId));
			// For example, a page limit of 15 travels as the string "15".
			json.put("page_limit", AppUtils.encodeIfEnabled(""+pageLimit));
			json.put("time_stamp_created_on", AppUtils.encodeIfEnabled(createdOn));
			// Sent next to the created-on value, so the server receives both bounds in one
			// payload.
			json.put("time_stamp_updated_on", AppUtils.encodeIfEnabled(updatedOn));
			json.put("flag", AppUtils.encodeIfEnabled(flag));

			

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		 Logger.logMessage("REQUEST= " + json);
		return json;
	}

	public ArrayList<Video> getVideos()
	{
		return videos;
	}

	public String getTimestamp()
	{
		return timestamp;
	}

}
