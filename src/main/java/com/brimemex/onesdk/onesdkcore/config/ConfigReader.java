/*
 * Keeps one name-to-Param map per config section, filled by readConfigFileName from a JSON asset,
 * plus the app key and channel version passed to setBasic. Reading loads the whole asset as UTF-8
 * and turns any read failure into a JSONException. It then parses the text and rebuilds each map
 * in turn. The maps are final and the getters return them directly, so a caller that kept a map
 * sees the contents of any later reload.
 */
package com.brimemex.onesdk.onesdkcore.config;

import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKContext;
import com.brimemex.onesdk.onesdkcore.param.Param;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads the channel config asset, a JSON object with the sections "init", "login" and "pay" of
 * named string values.
 */
public class ConfigReader {
    private String appKey;
    private String channelVersion;
    private final HashMap<String, Param> initConfig = new HashMap<>();
    private final HashMap<String, Param> loginConfig = new HashMap<>();
    private final HashMap<String, Param> payConfig = new HashMap<>();

    public void setBasic(String appKey, String channelVersion) {
        this.appKey = appKey;
        this.channelVersion = channelVersion;
    }

    /**
     * If the text is not a JSON object, the JSONObject constructor throws before any map is
     * touched, so the earlier config stays; once parsing succeeds, a missing section empties its
     * map.
     */
    public void readConfigFileName(String fileName) throws JSONException {
        String text;
        try (InputStream in = OneSDKContext.getGameActivity().getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            text = new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Wraps any failure to open or read the asset, keeping the file name and the cause's
            // message in the text.
            throw new JSONException("config " + fileName + " not readable: " + e.getMessage());
        }
        JSONObject config = new JSONObject(text);
        read(config.optJSONObject("init"), initConfig);
        read(config.optJSONObject("login"), loginConfig);
        read(config.optJSONObject("pay"), payConfig);
    }

    private static void read(JSONObject section, HashMap<String, Param> into) {
        // Cleared first so keys from an earlier read cannot linger; a section that is absent or
        // not an object leaves the map empty.
        into.clear();
        if (section == null) {
            return;
        }
        Iterator<String> keys = section.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns numbers and booleans into text, e.g. {"channelGameId": 1234} is
            // stored as "1234", which an int parse can read back.
            into.put(key, new Param(key, section.optString(key)));
        }
    }

    public HashMap<String, Param> getInitConfig() {
        return initConfig;
    }

    public HashMap<String, Param> getLoginConfig() {
        return loginConfig;
    }

    public HashMap<String, Param> getPayConfig() {
        return payConfig;
    }
}
