/*
 * Reads JSON objects from files and merges them, returning empty objects instead of throwing.
 */
package app.util;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static JSONObject readJsonFile(@NonNull File file) {
        if (!file.exists()) {
            return new JSONObject();
        }
        // A file that does not parse as a JSON object also yields a new empty object.
        String jsonStr = CrashFileUtils.readFile(file);
        try {
            return new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    public static JSONObject mergeJson(JSONObject... jsonObjects) {
        JSONObject result = new JSONObject();
        try {
            // Later objects win on shared keys: {a:1} followed by {a:2,b:3} gives {a:2,b:3}, and
            // the inputs are not modified.
            for (JSONObject json : jsonObjects) {
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = json.opt(key);
                    result.put(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

}
