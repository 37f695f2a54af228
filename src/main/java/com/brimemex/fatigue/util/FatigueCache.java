/*
 * Keeps a short record of user ids that have passed the fatigue check, plus one assist-domain
 * flag, in the private SharedPreferences file sp_fatigue_sdk_cache_file. The ids live under one
 * key as a JSON array: saveFatiguePass writes it through JsonUtil, and isFatiguePassCached parses
 * the same array back. Each method returns early on a null context. Storage errors are printed
 * rather than thrown, so the reads fall back to false.
 */
package com.brimemex.fatigue.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FatigueCache {
    /**
     * 配置SharedPreferences缓存
     *
     * @param userId 用户id
     */
    public static void saveFatiguePass(Context context, String userId) {
        // A null context or an empty id is logged and ignored, and nothing is written.
        if (context == null || TextUtils.isEmpty(userId)) {
            FatigueLog.logDebug("FatiguePlatform", "saveFatiguePass context=" + context + " userId=" + userId);
            return;
        }
        try {
            SharedPreferences spFatigueCache = context.getApplicationContext().getSharedPreferences("sp_fatigue_sdk_cache_file", Context.MODE_PRIVATE);
            if (spFatigueCache == null) {
                return;
            }

            // The value stays null until the first id is saved.
            String fatigueStringCached = spFatigueCache.getString("sp_fatigue_cache_key_status", null);

            FatigueLog.logDebug("FatiguePlatform", "saveFatiguePass fatigueStringCached=" + fatigueStringCached);

            List<String> userIdListCached = null;
            if (TextUtils.isEmpty(fatigueStringCached)) {
                userIdListCached = new ArrayList<>();
            } else {
                // 按JSON字符串整体匹配,避免id互为子串时误判
                if (fatigueStringCached.contains("\"" + userId + "\"")) {
                    // An id that is already present leaves the stored array untouched, so its
                    // place in the eviction order does not change.
                    FatigueLog.logDebug("FatiguePlatform", "saveFatiguePass in cached userId=" + userId);
                    return;
                }

                Type listType = new TypeToken<List<String>>() {
                }.getType();
                // If the stored text cannot be parsed, fromJson yields null and the list restarts
                // empty, so the saved array then holds only the new id.
                userIdListCached = JsonUtil.fromJson(fatigueStringCached, listType);
                if (userIdListCached == null || userIdListCached.isEmpty()
                ) {
                    userIdListCached = new ArrayList<>();
                } else if (userIdListCached.size() >= 10) {
                    // 限制本地缓存最大10个
                    FatigueLog.logDebug("FatiguePlatform", "saveFatiguePass remove fatigueId=" + userIdListCached.get(0));
                    // Drops the entry at index 0, the oldest, before the append below. With ten
                    // stored ids a to j, saving k leaves b to k, which is still ten.
                    userIdListCached.remove(0);
                }
            }

            // New ids go at the end, so index 0 always holds the oldest remaining id.
            userIdListCached.add(userId);
            String idListString = JsonUtil.toJson(userIdListCached);

            FatigueLog.logDebug("FatiguePlatform", "saveFatiguePass idListString=" + idListString);

            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a later isFatiguePassCached call already sees the new id.
            spFatigueCache.edit().putString("sp_fatigue_cache_key_status", idListString).apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the assist-domain flag in the same preferences file. A null context skips the write.
     */
    public static void saveAceAssistDomain(Context context, boolean assistDomain) {
        FatigueLog.logDebug("FatiguePlatform", "saveAceAssistDomain");
        if (context == null) {
            FatigueLog.logDebug("FatiguePlatform", "saveAceDomain context null assistDomain=" +
                    assistDomain);
            return;
        }

        try {
            SharedPreferences spFatigueCache = context.getApplicationContext().getSharedPreferences("sp_fatigue_sdk_cache_file", Context.MODE_PRIVATE);
            if (spFatigueCache == null) {
                return;
            }
            spFatigueCache.edit().putBoolean("sp_fatigue_cache_key_assist_domain", assistDomain).apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isAceAssistDomain(Context context) {
        FatigueLog.logDebug("FatiguePlatform", "isAceAssistDomain");
        if (context == null) {
            FatigueLog.logDebug("FatiguePlatform", "isAceAssistDomain context null");
            return false;
        }
        try {
            SharedPreferences spFatigueCache = context.getApplicationContext().getSharedPreferences("sp_fatigue_sdk_cache_file", Context.MODE_PRIVATE);
            if (spFatigueCache == null) {
                return false;
            }
            // Defaults to false when the flag was never saved.
            boolean aceAssistDomain = spFatigueCache.getBoolean("sp_fatigue_cache_key_assist_domain", false);
            FatigueLog.logDebug("FatiguePlatform", "isAceAssistDomain useAssistDomain=" + aceAssistDomain);

            return aceAssistDomain;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 检查SharedPreferences缓存
     *
     * @param userId 用户id
     */
    public static boolean isFatiguePassCached(Context context, String userId) {
        FatigueLog.logDebug("FatiguePlatform", "icCacheFatiguePass userId=" + userId);
        if (context == null || TextUtils.isEmpty(userId)) {
            FatigueLog.logDebug("FatiguePlatform", "icCacheFatiguePass userId=" + userId + " context=" + context);
            return false;
        }

        try {
            SharedPreferences spFatigueCache = context.getApplicationContext().getSharedPreferences("sp_fatigue_sdk_cache_file", Context.MODE_PRIVATE);
            if (spFatigueCache == null) {
                return false;
            }
            String fatigueStringCached = spFatigueCache.getString("sp_fatigue_cache_key_status", null);

            FatigueLog.logDebug("FatiguePlatform", "icCacheFatiguePass fatigueStringCached=" + fatigueStringCached);

            // Parses the stored array and compares each entry by exact equality, so only an id
            // string that saveFatiguePass stored is found. An empty or unparseable value gives
            // false.
            if (!TextUtils.isEmpty(fatigueStringCached)) {
                Type listType = new TypeToken<List<String>>() {
                }.getType();
                List<String> userIdListCached = JsonUtil.fromJson(fatigueStringCached, listType);
                if (userIdListCached != null && userIdListCached.size() > 0) {

                    for (String userIdCached : userIdListCached) {
                        if (userId.equals(userIdCached)) {
                            FatigueLog.logDebug("FatiguePlatform", "icCacheFatiguePass match=" + userIdCached);
                            return true;
                        }
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
