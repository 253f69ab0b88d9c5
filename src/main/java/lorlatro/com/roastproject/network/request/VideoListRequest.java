/*
 * Fetches a page of videos for a user. The request is keyed by a created-on timestamp, a page size
 * and a flag. Unlike most requests here, the payload from buildRequest carries no device fields.
 * For a JSONObject reply, handleResponse runs the inherited error parsing and then parseResponse,
 * which replaces the video list, reads the total record count, and stores the decoded server
 * timestamp. getResult and getVideos return the list, and getTimestamp returns the timestamp.
 */
package lorlatro.com.roastproject.network.request;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONObject;

import lorlatro.com.roastproject.models.Video;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.JsonParser;

public class VideoListRequest extends ApiRequest
{
	private String userId;
	private int pageLimit = 15;
	private String createdOn;
	/**
	 * These defaults are always overwritten by the constructor.
	 */
	private String flag = "0";
	/**
	 * Holds the decoded "timestamp" from the last parsed reply; it is "" before any reply is
	 * parsed.
	 */
	private String timestamp ="";
	private int total;

	public VideoListRequest(String userId, int pageLimit, String createdOn, String flag)
	{
		this.userId = userId;
		this.pageLimit = pageLimit;
		this.createdOn = createdOn;
		this.flag = flag;
	}

	/**
	 * Replaced wholesale on each parsed reply rather than appended to; a failed parse keeps the
	 * previous list.
	 */
	private ArrayList<Video> videos = new ArrayList<Video>();

	@Override
	public Object getResult()
	{
		return videos;
	}

	private void parseResponse(String response)
	{
		// The flag is prefixed to the logged text, so "0" plus the reply reads as "0{...}".
		Log.e("RESPONSEVIDEO= ", flag + response);
		if (response != null && !response.isEmpty())
		{
			try
			{
				JSONObject json = new JSONObject(response);
				videos = JsonParser.parseVideos(json.optJSONArray("video_list"));
				total = parseTotalRecords(json);
				// optString returns "" when the key is missing, so the decoded value of "" is
				// stored.
				timestamp =  AppUtils.decodeIfEnabled(json.optString("timestamp"));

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
			json.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_GET_VIDEOS"));
			json.put("user_id", AppUtils.encodeIfEnabled(userId));
			// The int is sent as text, e.g. 15 becomes "15" before encoding.
			json.put("page_limit", AppUtils.encodeIfEnabled(""+pageLimit));
			json.put("time_stamp_created_on", AppUtils.encodeIfEnabled(createdOn));
			json.put("flag", AppUtils.encodeIfEnabled(flag));
			Log.e("REQUESTVIDEO= ", flag + json);
			

		} catch (Exception e)
		{
			e.printStackTrace();
		}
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
