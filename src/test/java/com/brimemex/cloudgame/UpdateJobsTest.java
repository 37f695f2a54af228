/*
 * Checks a forced update found at launch. The release config is set and half of the APK is left on
 * disk as a .downloading file. Then the home screen is launched, and the update dialog is found
 * and confirmed. The download must resume with a Range request from the saved length, complete the
 * file, and turn the button into the install action. Its second click must start an installer view
 * intent with a read grant.
 */
package com.brimemex.cloudgame;

import static com.brimemex.cloudgame.AppFlows.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brimemex.cloudgame.client_core.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import standin.CloudGameStandIn;
import standin.StandInServer;

/**
 * At launch the app asks its update config; a newer forced release opens the update dialog with no way to put
 * it off, its APK is downloaded (on from where an earlier download stopped) and handed to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {

    @Test
    public void aForcedUpdateIsDownloadedOnFromWhereItStoppedAndInstalled() throws Exception {
        // The 2 here matches the cloudgame-2.apk name the download is saved under.
        CloudGameStandIn.release("1.1.0", 2, true);
        byte[] apk = CloudGameStandIn.apk();
        Application app = RuntimeEnvironment.getApplication();
        File saved = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "cloudgame-2.apk");
        // an earlier download of it stopped half way
        Files.write(new File(saved.getPath() + ".downloading").toPath(), Arrays.copyOf(apk, apk.length / 2));

        HomeActivity home = AppFlows.launch().get();
        DialogFragment dialog = waitFor(() -> (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("update_dialog"));
        View view = dialog.requireView();
        assertEquals("发现新版本 1.1.0", ((TextView) view.findViewById(AppFlows.id(home, "title"))).getText().toString());
        // No negative button and a non-cancelable dialog: the update cannot be put off.
        assertFalse(view.findViewById(AppFlows.id(home, "negative")).isShown());
        assertFalse(dialog.isCancelable());

        TextView positive = view.findViewById(AppFlows.id(home, "positive"));
        positive.performClick();
        // After the download the positive button's text changes to "安装" (install).
        waitFor(() -> "安装".contentEquals(positive.getText()));
        // The resume starts at the saved length: with 500 bytes on disk the header is
        // "bytes=500-".
        assertEquals("bytes=" + apk.length / 2 + "-",
                StandInServer.received(CloudGameStandIn.HOST, "/update/cloudgame-2.apk").get(0).header("Range"));
        // The file under the final name holds the whole APK: the half already saved and the rest
        // fetched.
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));

        positive.performClick();
        // The second click on the same button starts the installer from the application.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is given to the installer as a content URI under the app's provider authority,
        // not as a file path.
        assertEquals("content://com.brimemex.cloudgame.client_core.cloud_game_provider/cg_download/cloudgame-2.apk",
                install.getData().toString());
        // Only the read-grant bit is masked out and compared; other flags may be set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
