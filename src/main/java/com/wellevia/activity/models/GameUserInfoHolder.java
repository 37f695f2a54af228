/*
 * Keeps the current game user in a process-wide singleton and mirrors it as Gson JSON in private
 * preferences. Saving replaces the memory copy first and writes only when a context is given.
 * Reading falls back to preferences only when memory is empty and a context is given. Both methods
 * synchronize on the holder.
 */
package com.wellevia.activity.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Keeps the game user in memory and in the app's preferences, so it outlives a restart.
 */
public class GameUserInfoHolder {
    private static final String PREFS = "wp_act_game_user";
    private static final String KEY = "game_user_info";
    private GameUserInfo info;

    private static final class InstanceHolder {
        private static final GameUserInfoHolder INSTANCE = new GameUserInfoHolder();
    }

    public static GameUserInfoHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized void saveGameUserInfo(Context context, GameUserInfo info) {
        this.info = info;
        if (context != null) {
            // Saving null writes a null string, which SharedPreferences treats as removing the
            // key.
            prefs(context).edit().putString(KEY, info == null ? null : new Gson().toJson(info)).apply();
        }
    }

    public synchronized GameUserInfo getGameUserInfoBean(Context context) {
        if (info == null && context != null) {
            String json = prefs(context).getString(KEY, null);
            if (json != null) {
                info = new Gson().fromJson(json, GameUserInfo.class);
            }
        }
        return info;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
