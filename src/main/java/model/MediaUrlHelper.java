/*
 * Serialises a list of media entries to JSON array text: map entries become JSON objects, other
 * non-null entries their toString text, and nulls are dropped.
 */
package model;

import java.util.ArrayList;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the photo or video list of a review document into the text kept in the reviews table.
 */
public class MediaUrlHelper {

    public static String buildMediaUrlString(ArrayList list, boolean isPhoto) {
        JSONArray array = new JSONArray();
        // list must not be null, since the loop dereferences it; an empty list gives "[]".
        for (Object item : list) {
            if (item instanceof Map) {
                array.put(new JSONObject((Map) item));
            } else if (item != null) {
                array.put(item.toString());
            }
        }
        return array.toString();
    }
}
