/*
 * Fetches and caches three remote results for the SDK: the SDK config, the country-code list and a
 * second SDK config that is saved as the web-view URL setting. Each request goes through
 * NetworkDispatcher, with ApiClient making the call. The single shared instance keeps each result
 * in a volatile field beside a loaded flag. Once a flag is set, later calls hand the cached value
 * straight to the callback and send no request; a failure leaves the flag false, so the next call
 * retries. preload starts all three requests with no callbacks. loadConfig also spreads the config
 * into preferences, the pay manager, LoginManager and ConfigManager.
 */
package com.evdavan.sdk.ui.setting.authcode;

import android.content.Context;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.ConfigManager;
import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.bean.CountryCode;
import com.evdavan.sdk.bean.RealNameConfig;
import com.evdavan.sdk.bean.SdkConfig;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.floatwindow.FloatView;
import com.evdavan.sdk.manager.AppPreferences;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.request.ExecutableRequest;
import com.evdavan.sdk.request.NetworkDispatcher;
import com.evdavan.sdk.util.ResourceUtil;

import java.util.ArrayList;

public class ConfigRepository {
    /**
     * Eagerly created singleton; the private constructor keeps every caller on this one instance,
     * so the cached results are shared across the process.
     */
    private static final ConfigRepository instance = new ConfigRepository();

    /**
     * Set by loadConfig and returned by later loadConfig calls once configLoaded is true.
     */
    private volatile SdkConfig config;
    /**
     * Unlike the other two flags, this one is set on any success, even one with a null result, so
     * loadThirdAddress also checks thirdAddress before it uses the cache.
     */
    private volatile boolean thirdAddressLoaded = false;
    private volatile SdkConfig thirdAddress;
    private volatile boolean configLoaded = false;
    private volatile ArrayList<CountryCode> countryCodes;
    private volatile boolean countryCodesLoaded = false;

    /**
     * Result hook for the load methods. onError carries no detail, so a failed response, a network
     * error and a success with no data all look the same to the caller.
     */
    public interface Callback<T> {
        void onSuccess(T config);

        void onError();
    }

    private ConfigRepository() {
    }

    public static ConfigRepository getInstance() {
        return instance;
    }

    /**
     * Warms the caches with no progress text and no callbacks; nothing is reported here, and a
     * load that fails is simply retried by the next caller.
     */
    public void preload(final Context context) {
        loadConfig(context, null, false);
        loadCountryCodes(context, null);
        loadThirdAddress(context, null, false);
    }

    public void loadCountryCodes(final Context context, final Callback<ArrayList<CountryCode>> callback) {
        // Cached path: once the list is loaded it is returned at once, with no network call and no
        // second write to preferences.
        if (countryCodesLoaded) {
            if (callback != null) {
                callback.onSuccess(countryCodes);
            }
            return;
        }
        // The network callback makes the ApiClient call, and the result callback below receives
        // its outcome and decides whether the cache is filled.
        ExecutableRequest.Builder builder = new ExecutableRequest.Builder().setNetworkCallback(new NetworkDispatcher.NetworkCallback() {
            @Override
            public StandardBaseResult<ArrayList<CountryCode>> onExecuteEvdavanNetworkInterface() {
                ApiClient apiClient = new ApiClient(context);
                return apiClient.getCountryCodes();
            }
        }).setResultCallback(new NetworkDispatcher.DefaultListener<ArrayList<CountryCode>>() {
            @Override
            public void onSuccess(StandardBaseResult<ArrayList<CountryCode>> result2) {
                // Only a success with a list counts as loaded, as in loadConfig.
                if (result2.getResult() != null) {
                    countryCodesLoaded = true;
                    ArrayList<CountryCode> countryCodes2 = result2.getResult();
                    // The list is written to preferences before the field is set and the callback
                    // runs, so the stored and cached copies match by the time the caller hears of
                    // success.
                    AppPreferences.getInstance().saveCountryCodes(context, countryCodes2);
                    countryCodes = countryCodes2;
                    if (callback != null) {
                        callback.onSuccess(countryCodes2);
                    }
                } else if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onFail(StandardBaseResult<ArrayList<CountryCode>> result2) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onError();
                }
            }
        }).setUrl(null);
        NetworkDispatcher.getInstance().startRequest(context, builder.build());
    }

    public void loadConfig(final Context context, final Callback<SdkConfig> callback, boolean showProgress) {
        // Two calls made before the first response arrives both find configLoaded false, so each
        // one sends its own request.
        if (configLoaded) {
            if (callback != null) {
                callback.onSuccess(config);
            }
            return;
        }
        ExecutableRequest.Builder builder = new ExecutableRequest.Builder().setNetworkCallback(new NetworkDispatcher.NetworkCallback() {
            @Override
            public StandardBaseResult<SdkConfig> onExecuteEvdavanNetworkInterface() {
                ApiClient apiClient = new ApiClient(context);
                return apiClient.getSdkConfig();
            }
        }).setResultCallback(new NetworkDispatcher.DefaultListener<SdkConfig>() {
            @Override
            public void onSuccess(StandardBaseResult<SdkConfig> result2) {
                if (result2.getResult() != null) {
                    configLoaded = true;
                    SdkConfig versionInfo = result2.getResult();
                    // Community support is turned on only when the server sends 1; any other
                    // value, such as 0 or 2, turns it off.
                    FloatView.ISENABLECOMMUNITY = versionInfo.getCommunityEnabled() == 1;
                    // Debug mode is only ever switched on here; any value other than 1 leaves the
                    // current setting as it is.
                    if (versionInfo.getDebugMode() == 1) {
                        EvdavanPlatform.getInstance().setDebugMode(context, true);
                    }
                    AppPreferences.getInstance().saveQqAppId(context, versionInfo.getQqAppId());
                    AppPreferences.getInstance().saveLoginOptionConfig(context, versionInfo.getLoginOptionConfig());
                    AppPreferences.getInstance().saveSinaAppKey(context, versionInfo.getSinaAppKey());
                    AppPreferences.getInstance().saveWeixinAppId(context, versionInfo.getWeixinAppId());
                    // The Weixin app id goes to preferences and also straight to the pay manager,
                    // so the pay manager gets it directly as well.
                    CorePlatform.getInstance().getPayManager(context).setWeixinAppId(versionInfo.getWeixinAppId());
                    // Real-name settings are cached only when the server sends real-name info;
                    // otherwise cacheRealNameConfig is not called.
                    if (versionInfo.getRealNameInfo() != null) {
                        RealNameConfig realNameConfig = new RealNameConfig(versionInfo.getRealNameType(), versionInfo.getRealNameInfo());
                        LoginManager.getInstance().cacheRealNameConfig(context, realNameConfig);
                    }
                    if (versionInfo.getAiInfo() != null) {
                        CorePlatform.getInstance().setAiInfo(versionInfo.getAiInfo());
                    }
                    // ConfigManager is initialised with the whole config before the field is
                    // assigned and the callback runs, so code reached from the callback finds it
                    // set up.
                    ConfigManager.getInstance().init(context, versionInfo);
                    config = versionInfo;
                    if (callback != null) {
                        callback.onSuccess(versionInfo);
                    }
                } else if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onFail(StandardBaseResult<SdkConfig> result2) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
        // Only when showProgress is true does the builder get the loading text, read from string
        // resources with getStringOrThrow before the request starts.
        if (showProgress) {
            builder.setUrl(ResourceUtil.getStringOrThrow(context, "lib_evdavan_loading"));
        }
        NetworkDispatcher.getInstance().startRequest(context, builder.build());
    }

    public boolean isCountryCodesLoaded() {
        return countryCodesLoaded;
    }

    /**
     * Calls the same getSdkConfig endpoint as loadConfig but keeps the result apart, saving it as
     * the web-view URL setting and in thirdAddress; none of loadConfig's other updates happen
     * here.
     */
    public void loadThirdAddress(final Context context, final Callback<SdkConfig> callback, boolean showProgress) {
        if (thirdAddressLoaded && thirdAddress != null) {
            if (callback != null) {
                callback.onSuccess(thirdAddress);
            }
            return;
        }
        ExecutableRequest.Builder builder = new ExecutableRequest.Builder().setNetworkCallback(new NetworkDispatcher.NetworkCallback() {
            @Override
            public StandardBaseResult<SdkConfig> onExecuteEvdavanNetworkInterface() {
                ApiClient apiClient = new ApiClient(context);
                return apiClient.getSdkConfig();
            }
        }).setResultCallback(new NetworkDispatcher.DefaultListener<SdkConfig>() {
            @Override
            public void onSuccess(StandardBaseResult<SdkConfig> result) {
                // There is no null check here: a success with a null result still sets the flag
                // and saves null, and because thirdAddress stays null, the next call sends a new
                // request.
                thirdAddressLoaded = true;
                AppPreferences.getInstance().saveWebViewUrl(context, result.getResult());
                thirdAddress = result.getResult();
                if (callback != null) {
                    callback.onSuccess(result.getResult());
                }
            }

            @Override
            public void onFail(StandardBaseResult<SdkConfig> result) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
        if (showProgress) {
            builder.setUrl(ResourceUtil.getStringOrThrow(context, "lib_is_getting_third_address"));
        }
        NetworkDispatcher.getInstance().startRequest(context, builder.build());
    }
}
