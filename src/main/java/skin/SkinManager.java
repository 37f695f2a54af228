/*
 * Coordinates skin loading. init stores the application context and registers loaders under
 * integer keys. loadSkinAsync picks a loader by key and runs it on the SkinExecutor thread. A
 * non-empty package name from the loader counts as success; an empty one or any exception resets
 * SkinResources to default resources and reports an error through the optional callback. init must
 * run before any load, because loaders receive the stored context and resetting SkinResources
 * reads resources from it.
 */
package skin;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.concurrent.RejectedExecutionException;

import skin.init.SkinInitializer;
import skin.loader.AssetSkinLoader;
import skin.loader.DefaultSkinLoader;
import skin.loader.SkinLoader;
import skin.utils.StatusBarUtils;

public class SkinManager {

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile SkinManager instance;
    private final SparseArray<SkinLoader> loaders = new SparseArray<>();
    private Context appContext;

    private SkinManager() {
    }

    public static SkinManager getInstance() {
        if (instance == null) {
            synchronized (SkinManager.class) {
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }

    /**
     * Key -1 is the loader that resetSkin uses, and key 0 is the asset loader; calling init again
     * overwrites both entries.
     */
    private void registerLoaders(){
        loaders.put(-1, new DefaultSkinLoader());
        loaders.put(0, new AssetSkinLoader());
    }

    public void init(Context context){
        this.appContext = context.getApplicationContext();
        registerLoaders();
        SkinInitializer.getInstance().init(context);
    }

    /**
     * Same asynchronous path with no callback, so a failure is only printed and reset, never
     * reported.
     */
    public void loadSkin(String pathOrSuffixOrEmpty, int loaderKey){
        loadSkinAsync(pathOrSuffixOrEmpty, null, loaderKey);
    }

    public void loadSkinAsync(String pathOrSuffixOrEmpty, LoadCallback callback, int loaderKey){
        SkinLoader loader = this.loaders.get(loaderKey);
        // An unregistered key, or any key before init, returns silently and never calls the
        // callback.
        if (loader == null) {
            return;
        }

        // Runs on the skin executor's single thread, so callbacks arrive off the main thread. If
        // more than five loads are already queued, the load is rejected and the callback gets an error.
        try {
        SkinExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    String skinPackageName = loader.load(appContext, pathOrSuffixOrEmpty);
                    // An empty package name means the loader produced no skin; resetting with this
                    // same loader records it as current while lookups fall back to app resources.
                    if (TextUtils.isEmpty(skinPackageName)) {
                        SkinResources.getInstance().resetSkin(loader);
                        if (callback != null) {
                            callback.onError("皮肤资源获取失败");
                        }
                    }else {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // This path resets with the loader registered under -1, not with the loader
                    // that threw.
                    SkinResources.getInstance().resetSkin();
                    if (callback != null){
                        callback.onError("皮肤资源获取失败");
                    }
                }
            }
        });
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError("皮肤资源获取失败");
            }
        }
    }

    public void setStatusBarDarkMode(boolean darkMode){
        StatusBarUtils.setDarkMode(darkMode);
    }

    /**
     * Returns the live array, so changes made through it change what later loadSkinAsync calls
     * find.
     */
    public SparseArray<SkinLoader> getLoaders() {
        return loaders;
    }

    public Context getContext() {
        return appContext;
    }

    /**
     * Restores the default by running the -1 loader with an empty argument, asynchronously like
     * any other load.
     */
    public void resetSkin(){
        loadSkin("", -1);
    }

    public interface LoadCallback{
        void onSuccess();
        void onError(String errMsg);
    }
}
