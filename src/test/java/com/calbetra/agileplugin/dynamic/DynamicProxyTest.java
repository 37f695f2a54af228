/*
 * Installs the dynamic-proxy plugin from the APK beside this test in setUp, and checks that the
 * install succeeds before each test. The tests start a plugin activity and service through
 * AgilePluginManager. They check that the host's DynamicProxyActivity and DynamicProxyService are
 * what actually start, carrying the plugin name, the component name and the real intent as extras.
 * Further tests cover the proxy activity's loading view when its plugin is missing, and the
 * reading of the APK's binary AndroidManifest.xml through ManifestParser.
 */
package com.calbetra.agileplugin.dynamic;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.cloudgame.PaasTestSupport;
import com.calbetra.agileplugin.AgilePluginManager;
import com.calbetra.agileplugin.PluginInitListener;
import com.calbetra.agileplugin.entity.InstallResult;
import com.calbetra.agileplugin.entity.PluginInfo;
import com.calbetra.agileplugin.manifest.parser.ManifestParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.calbetra.agileplugin.dynamic.component.DynamicProxyActivity;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Components of a dynamic-proxy plugin are started through the host's proxy components. The
 * plugin is dynamic-plugin.apk beside this test: a manifest with an activity, a service and a
 * receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicProxyTest {
    /**
     * A relative path, resolved against the process working directory.
     */
    private static final String APK = "src/test/java/com/calbetra/agileplugin/dynamic/dynamic-plugin.apk";
    /**
     * Package used in the intents that name plugin components.
     */
    private static final String PKG = "com.brimemex.cloudgame.client_core";

    private PluginInfo pluginInfo;

    @Before
    public void setUp() throws Exception {
        PaasTestSupport.initSdk();
        byte[] bytes = Files.readAllBytes(new File(APK).toPath());
        // Hex MD5 built as in the install test, two lowercase digits per digest byte, so md5 and
        // size describe the file exactly.
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            md5.append(String.format("%02x", b & 0xff));
        }
        pluginInfo = new PluginInfo();
        pluginInfo.name = "dynamic-demo";
        pluginInfo.version = "1";
        // A local path stands in for a URL, and dynamicProxy is set; the tests below show the
        // plugin's components started through the host's proxies.
        pluginInfo.path = new File(APK).getAbsolutePath();
        pluginInfo.md5 = md5.toString();
        pluginInfo.size = bytes.length;
        pluginInfo.dynamicProxy = true;
        pluginInfo.applicationClassName = "android.app.Application";
        final AtomicReference<String> outcome = new AtomicReference<>();
        AgilePluginManager.instance().install(pluginInfo, new PluginInitListener() {
            @Override
            public void onInitFailure(InstallResult installResult) {
                // The failure text keeps the code and the exception, so the assertion below shows
                // why the install failed.
                outcome.set("failure " + installResult.getErrorCode() + " " + installResult.getException());
            }

            @Override
            public void onInitSuccess(InstallResult installResult) {
                outcome.set("success");
            }

            @Override
            public void onInitSuspend(InstallResult installResult) {
            }
        }, null);
        PaasTestSupport.await(() -> outcome.get() != null);
        // Every test relies on the plugin being installed.
        assertEquals("success", outcome.get());
    }

    @Test
    public void pluginActivityAndServiceStartThroughProxies() {
        Application app = (Application) PaasTestSupport.context();
        Intent activity = new Intent().setClassName(PKG, "demo.plugin.GameActivity").putExtra("level", 3)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The plugin activity is not started directly: the next started activity is the proxy.
        AgilePluginManager.instance().startActivity(pluginInfo, activity, app);

        Intent proxy = shadowOf(app).getNextStartedActivity();
        assertNotNull(proxy);
        assertEquals("com.calbetra.agileplugin.dynamic.component.DynamicProxyActivity", proxy.getComponent().getClassName());
        assertEquals("dynamic-demo", proxy.getStringExtra("agile_plugin_name"));
        assertEquals("demo.plugin.GameActivity", proxy.getStringExtra("agile_component_name"));
        // The original intent travels inside the proxy intent with its extras, for example level
        // 3.
        Intent real = proxy.getParcelableExtra("agile_real_intent");
        assertEquals(3, real.getIntExtra("level", 0));

        // the proxy hands the plugin activity its real intent, and gives its slot back when done
        ActivityController<DynamicProxyActivity> controller = Robolectric.buildActivity(DynamicProxyActivity.class, proxy).create();
        // Once created, the proxy's intent names the plugin activity instead of the proxy.
        assertEquals("demo.plugin.GameActivity", controller.get().getIntent().getComponent().getClassName());
        assertEquals("demo.plugin.GameActivity", controller.get().getActivityName());
        controller.destroy();

        Intent service = new Intent().setClassName(PKG, "demo.plugin.SyncService");
        // startService returns the plugin component's name even though the service actually
        // started is the proxy.
        ComponentName started = AgilePluginManager.instance().startService(pluginInfo, service, app);
        assertEquals("demo.plugin.SyncService", started.getClassName());
        Intent proxyService = shadowOf(app).getNextStartedService();
        assertEquals("com.calbetra.agileplugin.dynamic.component.DynamicProxyService", proxyService.getComponent().getClassName());
    }

    /** A proxy for a plugin that cannot be installed shows the loading view, then closes. */
    @Test
    public void proxyShowsLoadingViewUntilThePluginFails() {
        // The proxy is built directly with a plugin name that was never installed.
        Intent proxy = new Intent(PaasTestSupport.context(), DynamicProxyActivity.class)
                .putExtra("agile_plugin_name", "missing-plugin")
                .putExtra("agile_component_name", "demo.plugin.GameActivity");
        ActivityController<DynamicProxyActivity> controller = Robolectric.buildActivity(DynamicProxyActivity.class, proxy).create();
        DynamicProxyActivity activity = controller.get();
        // Until the plugin loads, the hint shows the host resource string.
        TextView hint = activity.findViewById(com.alibaba.cloudgame.paassdk.R.id.hint);
        assertEquals(PaasTestSupport.context().getString(com.alibaba.cloudgame.paassdk.R.string.agile_plugin_host_resource),
                hint.getText().toString());
        // The test ends only once the activity finishes after the failed load.
        PaasTestSupport.await(activity::isFinishing);
    }

    /** The binary manifest of the plugin APK reads back as its tags and attributes. */
    @Test
    public void binaryManifestIsParsed() throws Exception {
        List<String> tags = new ArrayList<>();
        String activityName = null;
        try (ZipFile zip = new ZipFile(APK); InputStream in = zip.getInputStream(zip.getEntry("AndroidManifest.xml"))) {
            // ManifestParser takes the raw binary manifest stream and is then walked like an
            // XmlPullParser.
            ManifestParser parser = new ManifestParser();
            parser.parse(in);
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    // Records each start tag with its depth, for example manifest@1 for the root.
                    tags.add(parser.getName() + "@" + parser.getDepth());
                    if ("activity".equals(parser.getName())) {
                        // The attribute is looked up by the Android namespace URI and its local
                        // name.
                        activityName = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "name");
                    }
                }
            }
            parser.close();
        }
        assertEquals("manifest@1", tags.get(0));
        // Depths follow the nesting in the plugin manifest: the activity sits at 3 and an action
        // at 5.
        assertTrue(tags.toString(), tags.contains("activity@3"));
        assertTrue(tags.toString(), tags.contains("action@5"));
        assertEquals("demo.plugin.GameActivity", activityName);
    }
}
