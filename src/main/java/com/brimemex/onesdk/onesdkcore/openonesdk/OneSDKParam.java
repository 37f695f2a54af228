/*
 * Wraps a map of named arguments for a channel function, reading values by key.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Named arguments of a channel common function.
 */
public class OneSDKParam {
    private final Map<String, Object> values;

    public OneSDKParam(Map<String, Object> values) {
        // A null map becomes a new empty HashMap. Any other map is kept as given, so outside
        // changes to it show through get and getValues.
        this.values = values == null ? new HashMap<String, Object>() : values;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public Map<String, Object> getValues() {
        return values;
    }
}
