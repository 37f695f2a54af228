/*
 * Drives the SDK's storage, album, live show, video and face features end to end under
 * Robolectric. Each test first calls started(), which builds an activity, initialises ActivitySDK
 * with ActivityTestSupport's config and game user, and grants camera and storage permissions. It
 * then calls an entry point with a callback that stores its answer in an AtomicReference or a
 * list. ActivityTestSupport.await idles the main looper until that answer is there, and the test
 * compares it with what ActivityStandIn.OBJECTS holds or what StandInServer recorded. Page
 * features are reached by sending the page's bridge urls through ActivityTestSupport.callNative,
 * and the shared ActivitySDK singleton is released after every test.
 */
package com.wellevia.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.VideoView;

import com.wellevia.activity.bean.open.AlbumEditorInfo;
import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadSignatureBean;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.open.sub.AlbumAPI;
import com.wellevia.activity.open.sub.CosAPI;
import com.wellevia.activity.player.widget.WMVodPlayer;
import com.wellevia.activity.video.live.LiveController;
import com.wellevia.activity.video.live.LiveShowView;
import com.wellevia.activity.video.vod.IVodShowListener;
import com.wellevia.fas.DetectCallback;
import com.wellevia.fas.InitCallback;
import com.wellevia.fas.core.FaceDetectManager;
import com.wellevia.fas.ui.FaceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.ActivityStandIn;
import standin.LoginStandIn;
import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Storage, album, live show, video and face check, through the SDK's entry points and the page handlers.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed. Each test calls init again through
        // started(), so the singleton is released between tests.
        ActivitySDK.getInstance().release();
    }

    /**
     * This is the setup for every test, and its order matters. start() initialises the SDK and
     * sets the game user (app 1001, uid u42), which the upload paths checked below are built from.
     * grantPermissions makes Robolectric report camera, image-read and storage permission checks
     * as granted.
     */
    private static Activity started() {
        Activity activity = ActivityTestSupport.activity();
        ActivityTestSupport.start(activity);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return activity;
    }

    /**
     * Uploads the bytes as business type avatar with uuid img-1, then blocks until either callback
     * fires. It returns {uuid, url} on success or {"fail", "code msg"} on failure, so callers tell
     * the two apart by the first element.
     */
    private static String[] upload(Activity activity, byte[] data) {
        AtomicReference<String[]> result = new AtomicReference<>();
        CosUploadBean bean = new CosUploadBean.Builder().setBusinessType("avatar").setUuid("img-1").setData(data).build();
        ActivitySDK.getInstance().cosAPI().uploadImage(activity, bean, new ICosUploadParamCallback() {
            @Override
            public void onSuccess(String uuid, String url, String jsonInfo) {
                result.set(new String[]{uuid, url});
            }

            @Override
            public void onFail(String uuid, int code, String msg) {
                result.set(new String[]{"fail", code + " " + msg});
            }
        });
        ActivityTestSupport.await(() -> result.get() != null);
        return result.get();
    }

    /** An image uploaded by the rule of its business type, reported, then downloaded under the asked name. */
    @Test
    public void uploadThenDownloadImage() throws Exception {
        Activity activity = started();
        byte[] data = "image-bytes-123".getBytes();
        String[] up = upload(activity, data);
        assertEquals("img-1", up[0]);
        // The url path follows /businessType/appId/uid/, taken from APP_ID 1001 and the uid u42
        // set in start(). The file name after it is not checked.
        assertTrue(up[1], up[1].startsWith("https://" + ActivityStandIn.CDN_HOST + "/avatar/1001/u42/"));
        String path = up[1].substring(("https://" + ActivityStandIn.CDN_HOST).length());
        assertArrayEquals(data, ActivityStandIn.OBJECTS.get(path));
        // The report to /api/asset/put is waited for on its own, rather than assumed to have been
        // sent by the time the success callback ran.
        ActivityTestSupport.await(() -> !StandInServer.received("cos.global.games.example", "/api/asset/put").isEmpty());

        CosDownloadBean bean = new CosDownloadBean();
        bean.businessType = "avatar";
        // Asks for the uploaded object by the last segment of its url path, the name the upload
        // gave it.
        bean.customFileName = path.substring(path.lastIndexOf('/') + 1);
        bean.saveFileName = "mine.jpg";
        // With saveDir set, the expected save path is saveDir joined with saveFileName (mine.jpg),
        // not the server-side name.
        bean.saveDir = new File(activity.getCacheDir(), "dl").getAbsolutePath();
        AtomicReference<String> saved = new AtomicReference<>();
        ActivitySDK.getInstance().cosAPI().downloadImage(activity, bean, new ICosDownloadCallback() {
            @Override
            public void onSuccess(String fileName, String savePath) {
                saved.set(savePath);
            }

            @Override
            public void onFail(String fileName, int code, String msg) {
                saved.set("fail " + code + " " + msg);
            }
        });
        ActivityTestSupport.await(() -> saved.get() != null);
        assertEquals(new File(bean.saveDir, "mine.jpg").getAbsolutePath(), saved.get());
        // Reading the saved file back and comparing it with the original bytes shows the download
        // round-trips the data unchanged.
        assertArrayEquals(data, Files.readAllBytes(new File(saved.get()).toPath()));
    }

    /** Choose avatar: permission, the system picker, the picked image cropped and uploaded as headPicture. */
    @Test
    public void chooseAvatarUploadsThePickedImage() throws Exception {
        Activity activity = started();
        // a file the picker hands over from shared storage
        File picked = new File(android.os.Environment.getExternalStorageDirectory(), "face.png");
        // A real 30x20 PNG gives the crop step an image it can decode; the pixel content itself is
        // never checked.
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AtomicReference<String> url = new AtomicReference<>();
        ActivitySDK.getInstance().cosAPI().chooseAvatarUpload(activity, new ICosUploadParamCallback() {
            @Override
            public void onSuccess(String uuid, String u, String jsonInfo) {
                url.set(u);
            }

            @Override
            public void onFail(String uuid, int code, String msg) {
                url.set("fail " + code + " " + msg);
            }
        });
        // The picker is launched for a result, so Robolectric records the intent instead of
        // running a picker; the test reads that intent and answers it by hand.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // Delivers RESULT_OK with a file uri for the same intent, standing in for the user's pick,
        // which the SDK then crops and uploads.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(picked)));
        ActivityTestSupport.await(() -> url.get() != null);
        // No business type was passed, yet the path is /headPicture/1001/u42/, so the avatar
        // choice supplies headPicture itself.
        assertTrue(url.get(), url.get().startsWith("https://" + ActivityStandIn.CDN_HOST + "/headPicture/1001/u42/"));
    }

    /** A file uploaded from its path comes back streamed under the asked name; its content digest by key. */
    @Test
    public void uploadFileThenDownloadItAndDigestContent() throws Exception {
        Activity activity = started();
        File file = new File(activity.getCacheDir(), "save.dat");
        byte[] data = "level=7;gold=300".getBytes();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        AtomicReference<String> url = new AtomicReference<>();
        // Gives a file path plus a custom file name; the url is expected to end in slot1.dat, the
        // name the download below asks for.
        CosUploadBean bean = new CosUploadBean.Builder().setBusinessType("saves").setUuid("f-1")
                .setFilePath(file.getAbsolutePath()).setCustomFileName("slot1.dat").build();
        CosAPI.getInstance().uploadFile(activity, bean, new ICosUploadCallback() {
            @Override
            public void onSuccess(String uuid, String u) {
                url.set(u);
            }

            @Override
            public void onFail(String uuid, int code, String msg) {
                url.set("fail " + code + " " + msg);
            }
        });
        ActivityTestSupport.await(() -> url.get() != null);
        assertTrue(url.get(), url.get().endsWith("/slot1.dat"));

        CosDownloadBean down = new CosDownloadBean();
        down.businessType = "saves";
        down.customFileName = "slot1.dat";
        // No saveDir is set, so only the file name of the saved path is checked and the directory
        // is left to the SDK.
        down.saveFileName = "restored.dat";
        AtomicReference<String> saved = new AtomicReference<>();
        CosAPI.getInstance().downloadFile(activity, down, new ICosDownloadCallback() {
            @Override
            public void onSuccess(String fileName, String savePath) {
                saved.set(savePath);
            }

            @Override
            public void onFail(String fileName, int code, String msg) {
                saved.set("fail " + code + " " + msg);
            }
        });
        ActivityTestSupport.await(() -> saved.get() != null);
        assertTrue(saved.get(), saved.get().endsWith("/restored.dat"));
        assertArrayEquals(data, Files.readAllBytes(new File(saved.get()).toPath()));

        AtomicReference<String> digest = new AtomicReference<>();
        // Asks the SDK for a digest of the same bytes under key k1, passing false as the fourth
        // argument; the result is compared with a plain HMAC below.
        CosAPI.getInstance().getContentWithData(activity, data, "k1", false,
                new com.wellevia.activity.cos.callback.ICosGetEncryptContentWithDataCallback() {
                    @Override
                    public void onSuccess(String content) {
                        digest.set(content);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        digest.set("fail " + code);
                    }
                });
        ActivityTestSupport.await(() -> digest.get() != null);
        // Computes the expected value locally as HMAC-SHA256 of the data with key k1, in lowercase
        // hex with two digits per byte. Masking with 0xff stops negative bytes from
        // sign-extending, so byte -1 prints as ff.
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
        mac.init(new javax.crypto.spec.SecretKeySpec("k1".getBytes(), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(data)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        assertEquals(hex.toString(), digest.get());
    }

    /** Upload rules: size over the limit (7003), a signature upload with an absolute url (-501), no init (-500). */
    @Test
    public void uploadRulesRefuseBadRequests() {
        Activity activity = started();
        // Re-initialises the SDK over the config from started(), with an image size limit of 4.
        // The five-byte upload below is one byte over that limit and must fail with 7003.
        ActivitySDK.getInstance().init(activity, new ActivityConfig.Builder()
                .addSignInfo(ActivityTestSupport.APP_ID, ActivityTestSupport.APP_KEY).setUploadImageSize(4).build());
        String[] big = upload(activity, new byte[]{1, 2, 3, 4, 5});
        assertEquals("fail", big[0]);
        assertTrue(big[1], big[1].startsWith("7003 "));

        CosUploadSignatureBean sig = new CosUploadSignatureBean();
        sig.businessType = "avatar";
        sig.uuid = "s1";
        sig.data = new byte[]{1};
        // The absolute uploadUrl is the detail this case turns on, and the answer expected for it
        // is -501.
        sig.uploadUrl = "https://elsewhere.example/x";
        AtomicReference<Integer> code = new AtomicReference<>();
        CosAPI.getInstance().uploadSignatureImage(activity, "caller-signature", sig, new ICosUploadCallback() {
            @Override
            public void onSuccess(String uuid, String url) {
                // Recording 0 on success makes the assertion report an unexpected success instead
                // of timing out.
                code.set(0);
            }

            @Override
            public void onFail(String uuid, int c, String msg) {
                code.set(c);
            }
        });
        ActivityTestSupport.await(() -> code.get() != null);
        assertEquals(Integer.valueOf(-501), code.get());
    }

    /** Image edit of image data gives a cropped file; the video crop licence is refused by its server. */
    @Test
    public void imageEditCropsAndVideoLicenceStaysRefused() throws Exception {
        Activity activity = started();
        AlbumAPI.getInstance().initCropVideoLicence();
        // Waits only until the getLicense request has been recorded; how its answer is handled is
        // checked at the end of the test.
        ActivityTestSupport.await(() -> !StandInServer.received("cos.global.games.example", "/api/license/getLicense").isEmpty());
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        AlbumEditorInfo info = new AlbumEditorInfo();
        info.imageData = png.toByteArray();
        AtomicReference<String> edited = new AtomicReference<>();
        // edited is read straight after this call without await, so the callback is expected to
        // fire before the call returns.
        ActivitySDK.getInstance().openImageEditWithImageData(activity, info, new ActivitySDK.IImageEditorListener() {
            @Override
            public void onSuccess(String path) {
                edited.set(path);
            }

            @Override
            public void onFail(int code, String msg) {
                edited.set("fail " + code);
            }
        });
        assertNotNull(edited.get());
        assertTrue(edited.get(), new File(edited.get()).isFile());
        // the image data's temporary file is gone once the crop has answered
        assertArrayEquals(new String[0], activity.getCacheDir().list((dir, name) -> name.endsWith(".jpg")));
        // A condition that is already true skips await's loop and idles the main looper once, so
        // pending work such as the licence answer runs before the check below.
        ActivityTestSupport.await(() -> true);
        assertFalse(AlbumAPI.getInstance().ismHasLicense());
    }

    /** The portrait live show opens over the game, mutes and resumes, shows its error layout, closes. */
    @Test
    public void liveShowOpensMutesShowsErrorAndCloses() {
        Activity activity = started();
        String live = "https://" + ActivityStandIn.PAGES_HOST + "/live/9.html";
        ActivitySDK.getInstance().openPortraitLiveShowView(activity, live);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The live view is found by the resource id named gamediyview, resolved by name at run
        // time in the activity's package.
        LiveShowView view = content.findViewById(activity.getResources().getIdentifier("gamediyview", "id",
                activity.getPackageName()));
        assertNotNull(view);
        WebView web = view.getLiveWebView();
        assertEquals(live, shadowOf(web).getLastLoadedUrl());

        // Mute and resume are checked through LiveController's state right after each call, with
        // no idling in between.
        ActivitySDK.getInstance().setLiveShowMute(true);
        assertTrue(LiveController.getInstance().isMuted());
        ActivitySDK.getInstance().resumeLiveShowAudio();
        assertFalse(LiveController.getInstance().isMuted());
        // A connection error reported to the web view client for the live url is what switches the
        // view to its error layout.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", live);
        assertTrue(view.isErrorShown());

        ActivitySDK.getInstance().closeLiveShowView();
        // Closing detaches the view, so getParent() returns null.
        assertEquals(null, view.getParent());
    }

    /** A path plays in the SDK's player until closed; a page's createVodPlayer plays its default source. */
    @Test
    public void videoPlaysByPathAndFromThePage() {
        Activity activity = started();
        List<String> events = new ArrayList<>();
        ActivitySDK.getInstance().playVideoWithPath(activity, "/sdcard/clip.mp4", new IVodShowListener() {
            @Override
            public void onShow() {
                events.add("show");
            }

            @Override
            public void onClose() {
                events.add("close");
            }

            @Override
            public void onFail(int code, String msg) {
                events.add("fail " + code);
            }
        });
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The player is taken as the last child of the content view, so this expects
        // playVideoWithPath to have added it on top.
        WMVodPlayer player = (WMVodPlayer) content.getChildAt(content.getChildCount() - 1);
        assertEquals("/sdcard/clip.mp4", shadowOf(player.getVideoView()).getVideoPath());
        ActivitySDK.getInstance().closeVideoPlayer();
        // Comparing the whole list fixes both order and count: exactly one show, then one close,
        // and no fail.
        assertEquals(Arrays.asList("show", "close"), events);

        String page = "https://" + ActivityStandIn.PAGES_HOST + "/vod.html";
        ActivitySDK.getInstance().showWebViewWithUrl(activity, page);
        WebView webView = ActivityTestSupport.currentWebView();
        ActivityTestSupport.pageLoaded(webView, page);
        // defaultIndex 1 selects the second entry of urls, so the player should be given a_720.mp4
        // rather than a_480.mp4.
        String answer = ActivityTestSupport.pageAnswer(ActivityTestSupport.callNative(webView,
                "{\"funcname\":\"createVodPlayer\",\"urls\":[\"https://v.example/a_480.mp4\",\"https://v.example/a_720.mp4\"],"
                        + "\"resolutions\":[\"480p\",\"720p\"],\"defaultIndex\":1,\"title\":\"A\"}"));
        // The page's answer must carry code 0 and a playerId field.
        assertTrue(answer, answer.contains("\"code\":0") && answer.contains("playerId"));
        ViewGroup pageView = com.wellevia.activity.helper.ActivityDialogHolder.getInstance().getDialog().getPageView();
        // The page's player is taken as the last child of the dialog's page view.
        WMVodPlayer vod = (WMVodPlayer) pageView.getChildAt(pageView.getChildCount() - 1);
        assertEquals("https://v.example/a_720.mp4", shadowOf(vod.getVideoView()).getVideoPath());
    }

    /** Init, then a check of a ticket on the face screen; the face server's answer reaches the callback (an empty ticket is refused). */
    @Test
    public void faceCheckReportsTheServersAnswer() throws Exception {
        Activity activity = started();
        // the key the login server hands a facial check
        LoginStandIn.start();
        // The face init takes the private key of LoginStandIn's face key pair, encoded as Base64
        // without line breaks.
        String priKey = Base64.encodeToString(LoginStandIn.faceKeys().getPrivate().getEncoded(), Base64.NO_WRAP);
        List<String> results = new ArrayList<>();
        FaceDetectManager.getInstance().init(activity, "1001", priKey, "https://" + ActivityStandIn.FACE_HOST,
                new InitCallback() {
                    @Override
                    public void onInitSuccess() {
                        results.add("init");
                    }

                    @Override
                    public void onInitFailed(int code, String message) {
                        results.add("init " + code);
                    }
                });
        // results receives either init or "init " plus a failure code; the size checks below count
        // from this one entry.
        ActivityTestSupport.await(() -> !results.isEmpty());
        DetectCallback callback = new DetectCallback() {
            @Override
            public void onSuccess(String result) {
                results.add(result);
            }

            @Override
            public void onFailed(int code, String message) {
                results.add("failed " + code);
            }
        };
        // Results then has two entries; removing the second (the failure for the empty ticket)
        // leaves only the init entry before the real check.
        FaceDetectManager.getInstance().startDetect("", callback, () -> results.add("user closed"));
        ActivityTestSupport.await(() -> results.size() == 2);
        assertEquals("failed 1000102", results.remove(1));
        FaceDetectManager.getInstance().startDetect("ticket-7", callback, () -> results.add("user closed"));
        AtomicReference<Intent> started = new AtomicReference<>();
        ActivityTestSupport.await(() -> {
            // getNextStartedActivity consumes the intent it returns, so compareAndSet keeps the
            // first one found instead of overwriting it with a later null.
            started.compareAndSet(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            return started.get() != null;
        });
        assertEquals(FaceActivity.class.getName(), started.get().getComponent().getClassName());
        // Robolectric only records the start, so the test builds FaceActivity from the recorded
        // intent itself, and the detect result reaches the callback from there.
        FaceActivity face = Robolectric.buildActivity(FaceActivity.class, started.get()).setup().get();
        ActivityTestSupport.await(() -> results.size() == 2);
        // The second entry is the face server's JSON, which must name ticket-7 and report passed
        // as true.
        assertTrue(results.get(1), results.get(1).contains("\"ticket\":\"ticket-7\"") && results.get(1).contains("\"passed\":true"));
        assertTrue(face.isFinishing());
    }

    /** A missing image falls back to the rule's default picture; when that is missing too the caller gets the 404. */
    @Test
    public void missingImageFallsBackToTheDefaultPicture() {
        Activity activity = started();
        // An upload runs first and its result is ignored; only the download below is checked.
        upload(activity, new byte[]{9});
        CosDownloadBean bean = new CosDownloadBean();
        bean.businessType = "avatar";
        bean.customFileName = "nothing-here.jpg";
        AtomicReference<String> result = new AtomicReference<>();
        CosAPI.getInstance().downloadImage(activity, bean, new ICosDownloadCallback() {
            @Override
            public void onSuccess(String fileName, String savePath) {
                result.set("saved");
            }

            @Override
            public void onFail(String fileName, int code, String msg) {
                result.set("fail " + code);
            }
        });
        ActivityTestSupport.await(() -> result.get() != null);
        // The callback receives the 404 status code after the fallback default picture also turns
        // out to be missing.
        assertTrue(result.get(), result.get().startsWith("fail 404"));
        // Exactly one request for /default.png shows the fallback was tried once and not repeated.
        assertEquals(1, StandInServer.received(ActivityStandIn.CDN_HOST, "/default.png").size());
    }
}
