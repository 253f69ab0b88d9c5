/*
 * Runs a paged search for tags, people or roasts. The type of the parsed results follows the
 * SearchType given at construction. buildRequest sends the query, the type's code, the user id and
 * the paging parameters. handleResponse logs a JSONObject reply, applies the inherited error
 * parsing, picks the parser matching searchType, and reads the total record count. Callers read
 * the results through getResult, the count through getTotal, and the type through getSearchType.
 */
package lorlatro.com.roastproject.network.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorlatro.com.roastproject.activity.SearchItemActivity;
import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.JsonParser;
import lorlatro.com.roastproject.util.Logger;

public class SearchRequest extends ApiRequest 
{
	private final String query;
	private SearchItemActivity.SearchType searchType;
	private String userId;
	/**
	 * Declared as Object because its concrete type is whatever parseTags, parsePeople or
	 * parseRoasts returns; it stays null until a matching reply is parsed.
	 */
	private Object results;
	private int total;
	/**
	 * The three-argument constructor keeps offset 0 and limit 10, which requests the first ten
	 * results.
	 */
	private int offset = 0;
	private int limit = 10;

	public SearchRequest(String query, String userId, SearchItemActivity.SearchType type)
	{
		this.query = query;
		this.searchType = type;
		// A null user id becomes "", so this constructor always leads to a user_id entry in the
		// payload.
		if (userId == null)
		{
			this.userId = "";
		} else
		{
			this.userId = userId;
		}
	}

	public SearchRequest(String query, String userId, SearchItemActivity.SearchType type, int offset, int limit)
	{
		this.query = query;
		this.userId = userId;
		this.searchType = type;
		this.offset = offset;
		this.limit = limit;
	}

	private void parseResults(final JSONObject jsonObject)
	{
		if (jsonObject != null)
		{
			// optJSONArray yields null when "search_result" is missing or is not an array, and
			// that null is handed to the parser as is.
			JSONArray array = jsonObject.optJSONArray("search_result");
			switch (searchType) {
			case TAGS:
				results = JsonParser.parseTags(array);
				break;
			case PEOPLE:
				results = JsonParser.parsePeople(array);
				break;
			case ROAST:
				results = JsonParser.parseRoasts(array);
				break;
			// Any other SearchType leaves results unchanged.
			default:
				break;
			}
		}
	}

	@Override
	public void handleResponse(Object response)
	{
		if (response instanceof JSONObject)
		{
			JSONObject json = (JSONObject) response;
			Logger.logMessage("RESPONSE= " + json.toString());
			parseErrorFields(response);
			parseResults(json);
			// Read through the inherited parseTotalRecords and exposed by getTotal.
			total = parseTotalRecords(json);
		}
	}

	@Override
	public Object getResult()
	{
		return results;
	}

	@Override
	public Object buildRequest()
	{
		JSONObject json = null;
		try
		{
			json = new JSONObject();
			json.put("REQUEST_TYPE_SENT", AppUtils.encodeIfEnabled("SERVICE_SERACH_DATA"));
			json.put("search_string", AppUtils.encodeIfEnabled(query));
			// The enum's code field is what gets sent, not its name.
			json.put("search_type", AppUtils.encodeIfEnabled(searchType.code));
			if (userId != null )
				json.put("user_id", AppUtils.encodeIfEnabled(userId));
			// The inherited helper writes the offset and limit into the same json before the
			// device fields are added.
			addPagingParams(json, offset, limit);
			json.put("device_type", AppUtils.encodeIfEnabled(AppConfig.deviceType));
			json.put("device_token", AppUtils.encodeIfEnabled(AppConfig.deviceToken));
			System.out.println("  POST OBJECT :- " +json);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json;
	}

	public SearchItemActivity.SearchType getSearchType()
	{
		return searchType;
	}
	
	public int getTotal()
	{
		return total;
	}

}
