/*
 * Dispatches a method name and an untyped argument array to AgilePluginManager operations. It
 * returns null for unknown names or the wrong argument count.
 */
package com.calbetra.agileplugin.bridge;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.calbetra.agileplugin.AgilePluginManager;
import com.calbetra.agileplugin.entity.UpdateResult;

import org.json.JSONObject;

public class AgilePluginBridge {
    private Uri contentResolverUriConvert(String packageName, Uri uri) {
        return AgilePluginManager.instance().contentResolverUriConvert(packageName, uri);
    }

    private String updatePlugin(String pluginName) {
        JSONObject ret = new JSONObject();
        // The update outcome becomes a JSON string with the keys result, version and note. A JSON
        // error is logged, and the partly filled object is still returned.
        UpdateResult result = AgilePluginManager.instance().getPlugin(pluginName).update();
        try {
            ret.put("result", result.status);
            ret.put("version", result.version);
            ret.put("note", result.note);
        } catch (Exception e) {
            Log.e("APlugin", "to json string error: ", e);
        }
        return ret.toString();
    }

    public Object invoke(String method, Object... params) {
        // Example: invoke("update_plugin", "x") returns the JSON string, while
        // invoke("update_plugin") with no arguments falls through to null. Arguments are cast
        // unchecked, so a wrong type throws ClassCastException.
        if (TextUtils.isEmpty(method)) return null;
        switch (method) {
            case "content_resolver_uri_convert":
                if (params.length == 2) {
                    return contentResolverUriConvert((String) params[0], (Uri) params[1]);
                }
                break;
            case "update_plugin":
                if (params.length == 1) {
                    return updatePlugin((String) params[0]);
                }
                break;
        }
        return null;
    }
}
