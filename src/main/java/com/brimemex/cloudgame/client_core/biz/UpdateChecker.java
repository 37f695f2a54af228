/*
 * Fetches a remote update config with Retrofit and shows an update dialog when its version code is
 * newer than the installed one. checkUpdate reads the URL from a string resource and enqueues the
 * request. The response callback hands the parsed UpdateInfo to CloudGameManager first and
 * compares versions second, so the manager gets the info even when no dialog appears.
 */
package com.brimemex.cloudgame.client_core.biz;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.one.networksdk.ApiServiceManager;
import com.brimemex.cloudgame.client_core.CloudGameManager;
import com.brimemex.cloudgame.client_core.bean.UpdateInfo;
import com.brimemex.cloudgame.client_core.net.ApiService;
import com.brimemex.cloudgame.client_core.ui.UpdateDialog;
import com.brimemex.cloudgame.common.util.AppInfoUtil;
import com.evdavan.sdk.util.ResourceUtil;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateChecker {

    /**
     * The holder class loads only on the first getInstance call, so class initialization builds
     * the single instance lazily and only once.
     */
    private static class SingletonHolder {
        private static UpdateChecker instance = new UpdateChecker();
    }

    private UpdateChecker() {
    }

    public static UpdateChecker getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The info reaches the dialog as a Parcelable argument under "update_info". The activity must
     * be a FragmentActivity so it can supply the support fragment manager.
     */
    private void showUpdateDialog(Activity activity, UpdateInfo updateInfo) {
        UpdateDialog dialog = new UpdateDialog();
        Bundle arg = new Bundle();
        arg.putParcelable("update_info", updateInfo);
        dialog.setArguments(arg);
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "update_dialog");
    }

    public void checkUpdate(final Activity activity) {
        String url = ResourceUtil.getString(activity, "cg_update_url");
        if(url == null){
            return;
        }
        // The timestamp keeps the config request from being served from a cache
        ApiServiceManager.getInstance().obtainService(ApiService.class).loadUpdateConfig(url + "?" + System.currentTimeMillis())
                .enqueue(new Callback<UpdateInfo>() {
                    @Override
                    public void onFailure(Call<UpdateInfo> call, Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call<UpdateInfo> call, Response<UpdateInfo> response) {
                        try {
                            // Retrofit leaves the body null for non-2xx responses, so those end
                            // here without effect. Any exception below, a failed FragmentActivity
                            // cast included, is only printed.
                            UpdateInfo updateInfo = response.body();
                            if (updateInfo != null) {
                                Log.i("One_CloudGameClient", "onResponse: code = " + updateInfo.versionCode);
                                CloudGameManager.getInstance().handleUpdateInfo(updateInfo);
                                // Example: installed code 5 with remote 6 shows the dialog, while
                                // remote 5 does not.
                                if (AppInfoUtil.getVersionCode(activity) < updateInfo.versionCode) {
                                    showUpdateDialog(activity, updateInfo);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
