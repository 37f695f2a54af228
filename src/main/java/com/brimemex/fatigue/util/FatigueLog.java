/*
 * Thin wrappers over LogUtil that catch any Exception or Error it raises, so logging calls never
 * throw into their callers. isDebugEnabled reports false whenever LogUtil throws.
 */
package com.brimemex.fatigue.util;

import com.brimemex.onesdk.onesdkcore.util.LogUtil;

public class FatigueLog {

    public static void logDebug(String tag, String msg) {
        try{
            LogUtil.d(tag, msg);
        }catch (Exception e){
            e.printStackTrace();
        }catch (Error e){
            e.printStackTrace();
        }
    }


    public static boolean isDebugEnabled() {
        try {
            // Anything LogUtil throws here is swallowed silently, unlike the log methods, which
            // print it.
            return LogUtil.isDebug();
        } catch (Exception e) {
        } catch (Error e) {
        }
        return false;
    }

    public static void logError(String tag, String msg) {
        try{
            LogUtil.e(tag, msg);
        }catch (Exception e){
            e.printStackTrace();
        }catch (Error e){
            e.printStackTrace();
        }
    }
}
