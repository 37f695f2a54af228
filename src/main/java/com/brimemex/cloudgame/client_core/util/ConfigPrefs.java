/*
 * Reads and writes client settings in one private SharedPreferences file named by PREFS_NAME. Each
 * getter returns a fixed default when its key is missing. Each setter writes with commit(), which
 * blocks until the write finishes and returns whether it succeeded. Only the bitrate setting is
 * stored per user, by appending the user id to its key.
 */
package com.brimemex.cloudgame.client_core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.bean.Account;
import com.brimemex.cloudgame.client_core.constant.SettingType;
import com.brimemex.cloudgame.client_core.widget.floatwindow.AbstractFloatView;

public class ConfigPrefs {

  // fps
  public static int getFps(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
        Context.MODE_PRIVATE);
    return prefs.getInt(KEY_FPS,
            60);
  }

  public static boolean setFps(Context context, int fps) {
    SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
        Context.MODE_PRIVATE);
    // No range is checked here, so getFps returns whatever int was last stored.
    return prefs.edit().putInt(KEY_FPS, fps).commit();
  }

  // 清晰度
  public static int getBitrateId(Context context, long userId) {
    SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
        Context.MODE_PRIVATE);
    // The key carries the user id: userId 42 reads game_config_bitration_id_42, and falls back to
    // SettingType.Resolution.SUPER.id when that user has no stored value.
    return prefs.getInt(KEY_BITRATE_ID + "_" + userId,
            SettingType.Resolution.SUPER.id);
  }

  public static boolean setBitrateId(Context context, int bitrateId) {
    SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
        Context.MODE_PRIVATE);
    // Unlike getBitrateId, this method takes the user from the current account. With no account
    // the value is stored under the suffix _0, so a reader must pass the same id to see it.
    Account account = EvdavanPlatform.getInstance().getCurrentAccount(context);
    long userId = 0L;
    if(account != null) {
      userId = account.getUserId();
    }
    return prefs.edit().putInt(KEY_BITRATE_ID + "_" + userId, bitrateId).commit();
  }

  // 时长提醒
  public static boolean isDurationReminderOn(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
        Context.MODE_PRIVATE);
    return prefs.getBoolean(KEY_DURATION_REMINDER_ON, false);
  }

  public static boolean setDurationReminder(Context context, boolean durationReminderOn) {
    SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
        Context.MODE_PRIVATE);
    return prefs.edit().putBoolean(KEY_DURATION_REMINDER_ON, durationReminderOn).commit();
  }

  // 推荐节点
  public static boolean isRecommendNode(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
        Context.MODE_PRIVATE);
    // Defaults to true, unlike the other two boolean settings, which default to false.
    return prefs.getBoolean(KEY_RECOMMEND_NODE, true);
  }

  public static boolean setRecommendNode(Context context, boolean recommendNode) {
    SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
        Context.MODE_PRIVATE);
    return prefs.edit().putBoolean(KEY_RECOMMEND_NODE, recommendNode).commit();
  }

  public static int getNetType(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
        Context.MODE_PRIVATE);
    return prefs.getInt(KEY_NET_TYPE, 11);
  }

  public static boolean setNetType(Context context, int netType) {
    SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
        Context.MODE_PRIVATE);
    return prefs.edit().putInt(KEY_NET_TYPE, netType).commit();
  }

  // 设置悬浮球位置
  public static int getFloatMenuDirection(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
        Context.MODE_PRIVATE);
    // The direction is stored as an enum ordinal, with LEFT (0) as the default. Reordering
    // AbstractFloatView.Direction would change what the stored values mean.
    return prefs.getInt(KEY_FLOAT_MENU_DIRECTION, AbstractFloatView.Direction.LEFT.ordinal());
  }

  // 设置悬浮球位置
  public static boolean setFloatMenuDirection(Context context, int direction) {
    SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
        Context.MODE_PRIVATE);
    return prefs.edit().putInt(KEY_FLOAT_MENU_DIRECTION, direction).commit();
  }

  public static float getFloatMenuDirectionY(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
        Context.MODE_PRIVATE);
    return prefs.getFloat(KEY_FLOAT_MENU_DIRECTION_Y, 0.8f);
  }

  public static boolean setFloatMenuDirectionY(Context context, float y) {
    SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
        Context.MODE_PRIVATE);
    return prefs.edit().putFloat(KEY_FLOAT_MENU_DIRECTION_Y, y).commit();
  }

  public static boolean isTipsMenuShown(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
        Context.MODE_PRIVATE);
    return prefs.getBoolean(KEY_DISPLAY_TIPS_MENU, false);
  }

  /**
   * Only ever writes true, and no method here clears the flag, so once it is set isTipsMenuShown
   * keeps returning true for as long as the stored file exists.
   */
  public static boolean setTipsMenuShown(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
        Context.MODE_PRIVATE);
    return prefs.edit().putBoolean(KEY_DISPLAY_TIPS_MENU, true).commit();
  }

  /**
   * Renaming this file name or any key below leaves previously saved values unread, because the
   * getters fall back to defaults for keys they cannot find.
   */
  private static final String PREFS_NAME = "WMCloudGameConfig";
  private static final String KEY_FPS = "game_config_fps";
  private static final String KEY_BITRATE_ID = "game_config_bitration_id";
  private static final String KEY_DURATION_REMINDER_ON = "duration_usage_reminder";
  private static final String KEY_NET_TYPE = "game_config_net_type";
  private static final String KEY_FLOAT_MENU_DIRECTION = "float_menu_current_direction";
  private static final String KEY_FLOAT_MENU_DIRECTION_Y = "float_menu_direction_y";
  private static final String KEY_DISPLAY_TIPS_MENU = "display_tips_menu";
  private static final String KEY_RECOMMEND_NODE = "game_config_recommend_node";
}
