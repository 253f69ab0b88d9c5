/*
 * Fetches a strip of videos for a user, given only the user id and a page size. buildRequest sends
 * those two values with the request type and no device fields. For a JSONObject reply,
 * handleResponse runs the inherited error parsing and then parseResponse, which replaces the video
 * list and reads the total record count and timestamp. getResult and getVideos return the same
 * list.
 */
package lorlatro.com.roastproject.network.request;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONObject;

import lorlatro.com.roastproject.models.Video;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.JsonParser;

public class VideoStripRequest extends ApiRequest
{
	private String userId;
	/**
	 * Overwritten by the constructor; the default of 15 never reaches the payload.
	 */
	private int pageLimit = 15;
	private String flag = "0";
	private String timestamp ="";
	private int total;

	public VideoStripRequest(String userId, int pageLimit)
	{
		this.userId = userId;
		this.pageLimit = pageLimit;
	}

	/**
	 * Starts empty and stays so if no reply parses; each successful parse swaps in the list from
	 * JsonParser.
	 */
	private ArrayList<Video> videos = new ArrayList<Video>();

	@Override
	public Object getResult()
	{
		return videos;
	}

	private void parseResponse(String response)
	{
		Log.e("RESPONSEVIDEO= ", ""+response);
		if (response != null && !response.isEmpty())
		{
			try
			{
				JSONObject json = new JSONObject(response);
				// A missing or non-array "video_list" passes null to parseVideos.
				videos = JsonParser.parseVideos(json.optJSONArray("video_list"));
				total = parseTotalRecords(json);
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
			json.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_GET_VIDEOS_STRIP"));
			json.put("user_id", AppUtils.encodeIfEnabled(userId));
			// The page size is concatenated into a string, e.g. 20 becomes "20", before encoding.
			json.put("page_limit", AppUtils.encodeIfEnabled(""+pageLimit));
			Log.e("REQUESTVIDEO= ", ""+json);
			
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

}
