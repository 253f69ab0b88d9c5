/*
 * Builds a friend entry from a JSON object with id and name keys. If a key is missing, a warning
 * is logged and the fields after it keep their defaults: null strings and false flags.
 */
package lorlatro.com.roastproject.models;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class FacebookFriend implements Serializable {

	public String id;
	String name, picture;
	boolean selected, enabled;

	public FacebookFriend(JSONObject fRaw) {
		try {
			id = fRaw.getString("id");
			name = fRaw.getString("name");
			selected = true;
			picture = "";
			enabled = true;
		} catch (JSONException e) {
			Log.w("#", "Warnings - unable to process FB JSON: "+e.getLocalizedMessage());
		}
	}
}
