/*
 * Reads app and package details for the SDK: the activity label, version name, channel id, asset
 * files and a JSON payload from the installed APK. getChannelId tries a properties file found on
 * the class path and falls back to manifest meta-data. Every method catches its failures and
 * returns a default ("", false, -1, 0 or null) instead of throwing, so callers must check for
 * those values.
 */
package com.evdavan.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;

import com.evdavan.sdk.util.file.FileContentReader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONObject;

public class PackageUtil {

    /**
     * Loads the properties through the class loader at "/assets/..." rather than through
     * AssetManager. It returns -1 when the resource is absent, when the key is missing (trim then
     * throws and the exception is caught) or when the value is not an integer; getChannelId treats
     * -1 as "not found".
     */
    private static int readChannelIdFromAsset() {
        Class c = PackageUtil.class;
        // getResourceAsStream表示获取指定资源的输入流.
        InputStream localInputStream = c
                .getResourceAsStream("/assets/evdavan_game_sdk_opt.properties");
        // 创建一个新的空的 Properties
        Properties localProperties = new Properties();
        int i = -1;
        try {
            if (localInputStream != null) {
                // 从输入字节流s中读取属性列表（键和元素对）。
                localProperties.load(localInputStream);
                String property = localProperties.getProperty("evdavan_channelId");
                property = property.trim();
                i = Integer.parseInt(property);
            }
        } catch (Exception localException) {
            Logger.logWarningWithThrowable("PackageUtil", "getChannelIdFromAssetFile: can not get channelId from AssetFile !", localException);
        } finally {
            if (localInputStream != null)
                try {
                    localInputStream.close();
                } catch (IOException localIOException) {
                    localIOException.printStackTrace();
                }
        }
        return i;
    }

    /**
     * 获取当前Activity的标签名称
     */
    public static String getAppLabel(Activity paramActivity) {
        try {
            // The label comes from the activity's manifest entry, with loadLabel's usual fallback
            // to the application label; any failure gives "".
            return paramActivity
                    .getPackageManager()
                    .getActivityInfo(paramActivity.getComponentName(), 0).loadLabel(paramActivity.getPackageManager())
                    .toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getVersionName(Context paramContext) {
        try {
            // Gives "" if the package cannot be resolved.
            return paramContext
                    .getPackageManager()
                    .getPackageInfo(paramContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void openUri(Context context, String uri) {
        try {
            // A failure to start, such as no activity handling the URI, is only printed.
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(uri)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists assetFilePath and compares each entry exactly with the trimmed fileName. Returns true
     * on the first match and false otherwise, including when listing fails.
     */
    public static boolean assetFileExists(Context context, String assetFilePath, String fileName) {
        AssetManager am = context.getAssets();
        boolean exists = false;

        try {
            String[] res = am.list(assetFilePath);

            for(int i = 0; i < res.length; ++i) {
                Logger.logInfo("PackageUtil", "isFileExists fileName: " + res[i]);
                if(res[i].equals(fileName.trim())) {
                    Logger.logInfo("PackageUtil", "isFileExists true" + fileName);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return exists;
    }

    public static int getChannelId(Context context) {
        // Only -1 triggers the fallback, so a channel id of 0 from the properties file is returned
        // as is.
        int channelId = PackageUtil.readChannelIdFromAsset();
        if (channelId == -1) {//没取到
            channelId = PackageUtil.getChannelIdFromMetaData(context);
        }
        return channelId;
    }

    /**
     * Sizes the buffer from available(), reads once and decodes as UTF-8. Returns "" when read
     * reports end of stream or an IOException occurs; the finally block closes the stream in every
     * case.
     */
    public static String readAssetText(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            int size = in.available();

            byte[] buffer = new byte[size];
            int b = in.read(buffer);
            if (b == -1) {
                in.close();
                return "";
            }
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Reads the JSON that the installed APK carries in its ZIP comment. Returns null on an empty
     * path, no such comment or any parse failure.
     */
    public static JSONObject getApkMetaJson(Context context) {
        try {
            String apkPath = getApkPath(context);
            if (TextUtils.isEmpty(apkPath)) {
                return null;
            }
            String content = FileContentReader.readFile(new File(apkPath));
            if (content == null) {
                return null;
            }
            return new JSONObject(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Bundle.getInt yields 0 when the key is absent or isn't an int, and a null metaData throws
     * and is caught. So this path returns 0 on failure, not -1.
     */
    private static int getChannelIdFromMetaData(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            return applicationInfo.metaData.getInt("evdavan_channelId");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * sourceDir is the path of the installed base APK; null when ApplicationInfo is unavailable.
     */
    private static String getApkPath(Context context) {
        String apkPath = null;
        try {
            ApplicationInfo appinfo = context.getApplicationInfo();
            if (appinfo == null) {
                return null;
            }
            apkPath = appinfo.sourceDir;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return apkPath;
    }

}
