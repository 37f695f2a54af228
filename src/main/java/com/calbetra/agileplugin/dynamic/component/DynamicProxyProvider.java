/*
 * Content provider that forwards each query, insert, update, delete and getType call to a provider
 * inside a plugin. The incoming URI carries the target in its first two path segments: the plugin
 * name, then the plugin authority. resolveProvider uses them to find or create the plugin provider
 * and rewrites the URI so it starts at that authority; the call returns null or 0 when either step
 * fails. Created plugin providers are cached per plugin name and authority in this instance.
 */
package com.calbetra.agileplugin.dynamic.component;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.cloudgame.cga.PluginUtils;
import com.calbetra.agileplugin.AgilePluginManager;
import com.calbetra.agileplugin.dynamic.ComponentEntry;
import com.calbetra.agileplugin.dynamic.ProxyHelper;
import com.calbetra.agileplugin.runtime.PluginClassLoader;
import com.calbetra.agileplugin.runtime.PluginContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicProxyProvider extends ContentProvider {

    private static String TAG = PluginUtils.formatTag("DynamicProxyProvider");
    /**
     * Cache key is "pluginName/authority". Guarded by the lock of getPluginProvider.
     */
    private Map<String, ContentProvider> cachedProviders = new HashMap<String, ContentProvider>();

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        ProviderRoute r = resolveProvider(uri);
        if (r != null) {
            return r.provider.delete(r.uri, selection, selectionArgs);
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        ProviderRoute r = resolveProvider(uri);
        if (r != null) {
            return r.provider.getType(r.uri);
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ProviderRoute r = resolveProvider(uri);
        if (r != null) {
            return r.provider.insert(r.uri, values);
        }
        return null;
    }

    /**
     * Nothing is set up here; plugin providers are created lazily by the first call that targets
     * them.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        ProviderRoute r = resolveProvider(uri);
        if (r != null) {
            return r.provider.query(r.uri, projection, selection, selectionArgs, sortOrder);
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        ProviderRoute r = resolveProvider(uri);
        if (r != null) {
            return r.provider.update(r.uri, values, selection, selectionArgs);
        }
        return 0;
    }

    /**
     * Both the provider and the rewritten URI must be found; if either fails the result is null,
     * which each caller turns into null or 0.
     */
    private ProviderRoute resolveProvider(Uri uri) {
        // get real provider
        ContentProvider realProvider = getPluginProvider(uri);
        if (realProvider == null) {
            return null;
        }
        // get real uri
        Uri realUri = getPluginProviderUri(uri);
        if (realUri == null) {
            return null;
        }

        return new ProviderRoute(realProvider, realUri);
    }

    private synchronized ContentProvider getPluginProvider(Uri uri) {
        String pluginName = null;
        String authority = null;
        if (uri == null) {
            Log.e(TAG, "getPluginProvider uri null!");
            return null;
        }
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments == null || pathSegments.size() < 2) {
            Log.e(TAG, "getPluginProvider pathSegments null, uri:" + uri);
            return null;
        } else {
            pluginName = pathSegments.get(0);
            authority = pathSegments.get(1);
        }

        if (TextUtils.isEmpty(pluginName) || TextUtils.isEmpty(authority)) {
            Log.e(TAG, "getPluginProvider pluginName or authority null, uri:" + uri);
            return null;
        }

        String key = pluginName + "/" + authority;
        ContentProvider provider = cachedProviders.get(key);
        // A failed creation stores null under the key, which reads back as a miss here, so the
        // next call tries to create the provider again.
        if (provider != null) {
            return provider;
        }

        // A plugin that is not ready is only logged; creation is still attempted, and any
        // exception while getting the plugin or loading the class is caught and yields null.
        if (!AgilePluginManager.instance().isPluginReady(pluginName)) {
            Log.e(TAG, "getPluginProvider plugin not ready!, uri:" + uri);
        }

        try {
            PluginClassLoader classLoader = AgilePluginManager.instance().getPlugin(pluginName).getClassLoader();
            PluginContext pluginContext = AgilePluginManager.instance().getPlugin(pluginName).getPluginContext();
            ComponentEntry component = ProxyHelper.findDynamicComponent(pluginName, authority);
            if (component != null) {
                String providerClass = component.componentInfo.name;
                Class<?> pluginProviderClass = null;
                // When isOptStartUp is set, the class name with a trailing underscore is loaded
                // through loadClass; otherwise loadOwnClass loads the name as declared.
                if (AgilePluginManager.instance().getPlugin(pluginName).isOptStartUp()) {
                    pluginProviderClass = classLoader.loadClass(providerClass + "_");
                } else {
                    pluginProviderClass = classLoader.loadOwnClass(providerClass);
                }

                // newInstance needs an accessible no-arg constructor; attachInfo binds the plugin
                // context and ProviderInfo and, as ContentProvider does, calls the provider's
                // onCreate.
                provider = (ContentProvider) pluginProviderClass.newInstance();
                provider.attachInfo(pluginContext, (ProviderInfo) component.componentInfo);
            } else {
                Log.e(TAG, "init fail, DynamicComponentInfo null!");
                provider = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "provider init fail: ", e);
            provider = null;
        }
        cachedProviders.put(key, provider);
        return provider;
    }

    private Uri getPluginProviderUri(Uri uri) {
        Uri pluginUri = null;
        if (uri != null) {
            List<String> pathSegments = uri.getPathSegments();
            if (pathSegments != null && pathSegments.size() >= 2) {
                String authority = pathSegments.get(1);
                String uriStr = uri.toString();
                int authIndex = uriStr.indexOf(authority);
                String realStr = uriStr.substring(authIndex);
                pluginUri = Uri.parse("content://" + realStr);
                return pluginUri;
            } else {
                Log.e(TAG, "getPluginProviderUri pathSegments null, uri:" + uri);
            }
        }
        return null;
    }


    /**
     * Pairs the resolved plugin provider with the rewritten URI it should receive.
     */
    private static class ProviderRoute {
        ContentProvider provider;
        Uri uri;

        public ProviderRoute(ContentProvider provider, Uri uri) {
            this.provider = provider;
            this.uri = uri;
        }
    }
}
