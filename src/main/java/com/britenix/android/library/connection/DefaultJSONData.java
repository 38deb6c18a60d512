/*
 * Fills an object from either a JSON object or a JSON array.
 */
package com.britenix.android.library.connection;

import org.json.JSONArray;
import org.json.JSONObject;

public interface DefaultJSONData {
	void parse(JSONObject obj);
	void parse(JSONArray array);
}
