/*
 * Saves maps to SharedPreferences as Gson JSON strings and reads them back. init must be called
 * first: until then prefs is null, getMap returns an empty map, and putMap returns false. Only the
 * file named in the first init call is used.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class PreferenceMap {

	private static PreferenceMap instance;
	/**
	 * prefs is static and set by the private constructor, and both static methods read it.
	 */
	private static SharedPreferences prefs;

	private PreferenceMap(Context context, String file) {
		prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static <V> HashMap<String, V> getMap(String key, Class<V> valueType) {
		HashMap<String, V> map = new HashMap<String, V>();
		if(prefs == null) {
			return map;
		}
		String json = prefs.getString(key, "");
		// A missing key, "" or "null" gives an empty map. Otherwise the stored JSON must be an
		// object, each value is decoded separately as valueType, and keys always come back as
		// strings, so {"a":1} read with Integer.class gives {a=1}.
		if(json != null && !json.equals("null") && !json.equals("")) {
			Gson gson = new Gson();
			JsonObject jobject = new JsonParser().parse(json).getAsJsonObject();
			for(Iterator<Entry<String, JsonElement>> it = jobject.entrySet().iterator(); it.hasNext();) {
				Entry<String, JsonElement> ent = it.next();
				String k = ent.getKey();
				V v = gson.fromJson(ent.getValue(), valueType);
				map.put(k, v);
			}
		}
		return map;
	}

	public static void init(Context context, String file) {
		// Later calls are ignored, even when they pass a different file.
		if(instance == null) instance = new PreferenceMap(context, file);
	}

	public static <K, V> boolean putMap(String key, Map<K, V> valueMap) {
		if(prefs == null) {
			return false;
		}
		boolean ret = false;
		Editor editor = prefs.edit();
		String json = null;
		try {
			json = new Gson().toJson(valueMap);
			editor.putString(key, json);
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// apply writes in the background, so the true return only means the map was serialised and
		// queued.
		editor.apply();
		return ret;
	}

}
