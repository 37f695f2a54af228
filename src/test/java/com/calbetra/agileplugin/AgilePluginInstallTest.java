/*
 * Checks plugin installation by AgilePluginManager. A plugin APK is read from test assets and
 * served for download, then installed with a listener, and the test waits until that listener
 * reports success or failure. The tests cover a good download, an MD5 mismatch, unknown plugin
 * names and a listener that throws. A further test checks the CRC test applied when native
 * libraries are unpacked from an APK built on the fly. setUp initializes the SDK and loads the APK
 * bytes that remote and the MD5 helper both use.
 */
package com.calbetra.agileplugin;

import com.alibaba.cloudgame.ACGGamePaaSService;
import com.alibaba.cloudgame.PaasTestSupport;
import com.calbetra.agileplugin.entity.InstallResult;
import com.calbetra.agileplugin.entity.PluginInfo;
import com.calbetra.agileplugin.helper.PluginUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.PaasStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class AgilePluginInstallTest {

    /**
     * Listener that records the last result and a word for the outcome. outcome is atomic and
     * result volatile, so the polling test thread sees values set by callbacks on any thread.
     */
    private static class Result implements PluginInitListener {
        final AtomicReference<String> outcome = new AtomicReference<>();
        volatile InstallResult result;

        @Override
        public void onInitFailure(InstallResult installResult) {
            result = installResult;
            outcome.set("failure");
        }

        @Override
        public void onInitSuccess(InstallResult installResult) {
            result = installResult;
            outcome.set("success");
        }

        /**
         * Suspension is ignored, so install keeps waiting until a success or failure arrives.
         */
        @Override
        public void onInitSuspend(InstallResult installResult) {
        }
    }

    /**
     * Set fresh by setUp for each test; remote and the MD5 checks rely on it.
     */
    private byte[] pluginBytes;

    @Before
    public void setUp() throws Exception {
        PaasTestSupport.initSdk();
        try (InputStream in = PaasTestSupport.context().getAssets().open("agileplugin/gamecore-plugin.apk")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            pluginBytes = out.toByteArray();
        }
    }

    /**
     * Hex MD5: b & 0xff keeps negative bytes from sign-extending, and %02x pads each byte to two
     * digits, so a 16-byte digest gives 32 characters; for example, byte -1 becomes ff.
     */
    private static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private PluginInfo remote(String name, String md5) {
        // Registers the APK bytes under the same path that info.url ends with, so a download of
        // that URL returns them.
        PaasStandIn.FILES.put("/plugins/" + name + ".apk", pluginBytes);
        PluginInfo info = new PluginInfo();
        info.name = name;
        info.version = "1";
        info.url = "https://cdn.example/plugins/" + name + ".apk";
        info.md5 = md5;
        // size matches the served bytes, so a test that only changes md5 differs in nothing else.
        info.size = pluginBytes.length;
        info.applicationClassName = "android.app.Application";
        return info;
    }

    private Result install(PluginInfo info) {
        Result result = new Result();
        // PaasTestSupport.await polls the condition, so install returns only after a success or
        // failure callback.
        AgilePluginManager.instance().install(info, result, null);
        PaasTestSupport.await(() -> result.outcome.get() != null);
        return result;
    }

    /** A remote plugin is downloaded through the plugin downloader, checked and started. */
    @Test
    public void remotePluginIsDownloadedCheckedAndStarted() throws Exception {
        Result result = install(remote("remote-ok", md5(pluginBytes)));

        assertEquals("success", result.outcome.get());
        assertTrue(AgilePluginManager.instance().isPluginReady("remote-ok"));
        AgilePlugin plugin = AgilePluginManager.instance().getPlugin("remote-ok");
        // The APK file kept by the plugin must hash to the same MD5 as the bytes served.
        assertEquals(md5(pluginBytes), md5(java.nio.file.Files.readAllBytes(new File(plugin.getApkFilePath()).toPath())));
        assertNotNull(plugin.getApplication());
        // The plugin's application must be attached to the plugin's own context.
        assertEquals(plugin.getPluginContext(), plugin.getApplication().getBaseContext());
        assertTrue(ACGGamePaaSService.getCGPluginManager().isAllPluginReady());
    }

    /** The download's MD5 must match the plugin info: a mismatch fails the install with -106. */
    @Test
    public void downloadWithWrongMd5FailsInstall() {
        Result result = install(remote("remote-bad-md5", "00000000000000000000000000000000"));

        assertEquals("failure", result.outcome.get());
        assertEquals(-106, result.result.getErrorCode());
        assertEquals(AgilePlugin.STATE_INSTALL_FAIL, AgilePluginManager.instance().checkPluginState("remote-bad-md5"));
        assertFalse(AgilePluginManager.instance().isPluginReady("remote-bad-md5"));
    }

    /** An unknown plugin name fails at once and is not ready. */
    @Test
    public void unknownPluginFails() {
        Result result = new Result();
        // Installing by name, with no PluginInfo, fails for a name that was never registered, and
        // the state then reads back as 11.
        AgilePluginManager.instance().install("no-such-plugin", result, null);
        PaasTestSupport.await(() -> result.outcome.get() != null);
        assertEquals("failure", result.outcome.get());
        assertEquals(11, AgilePluginManager.instance().checkPluginState("no-such-plugin"));
    }

    /** The listener of an unknown plugin gets the -301 error, not an empty result. */
    @Test
    public void unknownPluginReportsItsErrorCode() {
        Result result = new Result();
        AgilePluginManager.instance().install("no-such-plugin-code", result, null);
        PaasTestSupport.await(() -> result.outcome.get() != null);
        assertEquals(-301, result.result.getErrorCode());
        // The failure result carries the exception as well as the code.
        assertNotNull(result.result.getException());
    }

    /** A listener that throws does not keep the next listener from hearing the result. */
    @Test
    public void throwingListenerDoesNotStopTheOthers() throws Exception {
        PluginInfo info = remote("remote-throwing-listener", md5(pluginBytes));
        // Registered before install, so this throwing listener is called as well as the one
        // install adds; the test passes only if the latter still hears success.
        AgilePluginManager.instance().addPluginInitListener(info.name, new Result() {
            @Override
            public void onInitSuccess(InstallResult installResult) {
                throw new IllegalStateException("listener failed");
            }
        });
        Result result = install(info);
        assertEquals("success", result.outcome.get());
    }

    /** Native libs are extracted for this ABI, and one whose CRC does not match its entry is refused. */
    @Test
    public void nativeLibCrcIsChecked() throws Exception {
        File dir = new File(PaasTestSupport.context().getCacheDir(), "crc");
        File apk = new File(dir, "libs.apk");
        dir.mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // The only entry lives under lib/armeabi; the test expects getCpuAbi to report arm and
            // the lib to be extracted from that folder.
            zip.putNextEntry(new ZipEntry("lib/armeabi/libgame.so"));
            zip.write("native code".getBytes());
            zip.closeEntry();
        }
        String abi = PluginUtils.getCpuAbi();
        assertEquals("arm", abi);
        PluginUtils.unzipNativeLibs(apk, new File(dir, "ok").getPath());
        // Extraction drops the lib/armeabi prefix and writes the file straight into the target
        // directory.
        assertTrue(new File(dir, "ok/libgame.so").isFile());

        // corrupt the CRC recorded in the central directory
        byte[] bytes = java.nio.file.Files.readAllBytes(apk.toPath());
        // Searches backward from 22 bytes before the end, the minimum size of the ZIP
        // end-of-central-directory record, for the central directory header signature PK 1 2.
        // Starting there also keeps i + 3 inside the array.
        for (int i = bytes.length - 22; i >= 0; i--) {
            if (bytes[i] == 0x50 && bytes[i + 1] == 0x4b && bytes[i + 2] == 0x01 && bytes[i + 3] == 0x02) {
                try (RandomAccessFile raf = new RandomAccessFile(apk, "rw")) {
                    // Offset 16 of a central directory header holds the entry's CRC-32.
                    // Overwriting it leaves the local header and the data untouched, so the
                    // recorded CRC no longer matches the data.
                    raf.seek(i + 16);
                    raf.write(new byte[]{1, 2, 3, 4});
                }
                // The archive has one entry, so the first header found is the one to corrupt.
                break;
            }
        }
        try {
            // Extraction must throw an IOException whose message mentions crc; returning normally
            // fails the test.
            PluginUtils.unzipNativeLibs(apk, new File(dir, "bad").getPath());
            fail("a lib with a wrong CRC was accepted");
        } catch (java.io.IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("crc"));
        }
    }
}
