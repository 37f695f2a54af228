/*
 * Process-wide singleton that holds the cloud-game client's session state: current user info as
 * observable LiveData, init and player configs, a network type, a ready flag, and a JSON cloud
 * config read lazily from a text file. Callers get the one instance through getInstance, fill it
 * with setters or refresh, and read it back through the getters.
 */
package com.brimemex.cloudgame.client_core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.brimemex.cloudgame.client_core.bean.InitConfig;
import com.brimemex.cloudgame.client_core.bean.UpdateInfo;
import com.brimemex.cloudgame.client_core.bean.UserInfo;
import com.brimemex.cloudgame.client_core.util.ConfigPrefs;
import com.brimemex.cloudgame.client_player.PlayerConfig;
import com.brimemex.cloudgame.common.util.AppInfoUtil;
import com.google.gson.Gson;

public class CloudGameManager {
    /**
     * Observers of this LiveData see every user change posted through postUserInfo, and
     * getUserInfo reads its current value.
     */
    private final MutableLiveData<UserInfo> userInfoLiveData = new MutableLiveData<>();

    /**
     * Volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile CloudGameManager instance;
    private boolean ready;

    private int networkType;

    private InitConfig initConfig;

    private PlayerConfig playerConfig;
    private CloudGameConfig cloudConfig;

    private CloudGameManager() {
    }

    // Lazily parses CloudGameConfig.json; stays null if the file is empty or cannot be parsed
    public CloudGameConfig loadCloudConfig(Context context) {
        // A successful parse is cached, so later calls skip the file read; a null result means the
        // next call reads and parses again.
        if (cloudConfig == null) {
            try {
                String localConfig = AppInfoUtil.readFileText(context, "CloudGameConfig.json");
                if (!TextUtils.isEmpty(localConfig)) {
                    Gson gson = new Gson();
                    cloudConfig = gson.fromJson(localConfig, CloudGameConfig.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cloudConfig;
    }

    public static CloudGameManager getInstance() {
        if (instance == null) {
            synchronized (CloudGameManager.class) {
                // The second null check stops two threads that both passed the outer check from
                // each constructing an instance.
                if (instance == null) {
                    instance = new CloudGameManager();
                }
            }
        }
        return instance;
    }

    public int getNetworkType() {
        return networkType;
    }

    public InitConfig getInitConfig() {
        return initConfig;
    }

    public PlayerConfig getPlayerConfig() {
        return playerConfig;
    }

    @Nullable
    public UserInfo getUserInfo() {
        // postValue hands the value to the main thread asynchronously, so this can still return
        // the previous user right after postUserInfo.
        return userInfoLiveData.getValue();
    }

    public MutableLiveData<UserInfo> getUserInfoLiveData() {
        return userInfoLiveData;
    }

    public void refresh(Context context) {
        // Both values are overwritten from stored preferences, replacing anything set earlier
        // through setReady or setNetworkType.
        ready = ConfigPrefs.isRecommendNode(context);
        networkType = ConfigPrefs.getFps(context);
        // Result is not used here; called for its side effects only
        ConfigPrefs.getNetType(context);
    }

    public boolean isReady() {
        return ready;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setInitConfig(InitConfig initConfig) {
        this.initConfig = initConfig;
    }

    public void setPlayerConfig(PlayerConfig playerConfig) {
        this.playerConfig = playerConfig;
    }

    public void handleUpdateInfo(UpdateInfo info) {
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void postUserInfo(UserInfo userInfo) {
        userInfoLiveData.postValue(userInfo);
    }
}
