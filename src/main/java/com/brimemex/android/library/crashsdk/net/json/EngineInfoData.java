/*
 * Carries the engine type for the start body, which generate takes from the user strategy on
 * CrashCore, so that strategy must be set first.
 */
package com.brimemex.android.library.crashsdk.net.json;

import com.brimemex.android.library.crashsdk.sys.CrashCore;

public class EngineInfoData implements BaseJsonData {
    /**
     * UserStrategy.Builder ENGINE_TYPE_*
     */
    private int engineType;

    public static EngineInfoData generate() {
        EngineInfoData data = new EngineInfoData();
        data.engineType = CrashCore.sUserStrategy.getEngineType();
        return data;
    }
}
