/*
 * Turns JSON text holding an array of objects into a list of maps, one per object, keyed by that
 * object's own keys.
 */
package model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a JSON array of objects into a list of maps for the cloud database.
 */
public class JsonListParser {

    public static ArrayList<Map<String, Object>> parse(String json) {
        ArrayList<Map<String, Object>> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Map<String, Object> map = new HashMap<>();
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // JSON null becomes a Java null, not the library's NULL marker; nested objects
                    // and arrays stay org.json values.
                    map.put(key, object.isNull(key) ? null : object.get(key));
                }
                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
