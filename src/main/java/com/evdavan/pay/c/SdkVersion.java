/*
 * Builds one fixed, human-readable line joining the SDK version number, a short commit hash and a
 * build time.
 */
package com.evdavan.pay.c;

public class SdkVersion {
    public static String getVersion() {
        StringBuilder sb = new StringBuilder();
        sb.append("老虎sdk版本号：");
        sb.append("4.41.0");
        sb.append("   GitVersion:");
        sb.append("fc8fc31d");
        sb.append("   BuildTime:");
        sb.append("2023-06-16 20:34");
        return sb.toString();
    }
}
