/*
 * Configured through chained setters; start then builds a system GET_CONTENT intent and launches
 * it via a headless ResultFragment that attaches at once. When the picker returns, the fragment
 * removes itself and calls deliver. deliver collects the picked URIs, copies each into the cache,
 * filters oversized videos, optionally crops images, and passes one list to every listener. copy
 * and cropSquare are static and can be used on their own.
 */
package com.wellevia.activity.media;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.media.scanner.MediaType;
import com.wellevia.activity.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick images or videos with the system's picker. Picks are copied into {cache}/wp_pick (videos over
 * the size limit are left out), cropped to a centred square when asked, and handed to the listeners; a cancel gives
 * an empty list.
 */
public class MediaPicker {
    /**
     * Cap on delivered items; above 1 the picker also allows multiple choice.
     */
    private int maxPickedNum = 1;
    private MediaType mediaType = MediaType.IMAGE;
    private boolean crop;
    /**
     * Long.MAX_VALUE means there is no video size limit.
     */
    private long videoLimitSize = Long.MAX_VALUE;
    private final List<OnSelectorListener> listeners = new ArrayList<>();

    public interface OnSelectorListener {
        void onResult(List<MediasInfo> mediasInfos);
    }

    /** Receives the result of an activity the SDK starts. */
    public interface ResultHandler {
        void onResult(Activity activity, int resultCode, Intent data);
    }

    public static MediaPicker create() {
        return new MediaPicker();
    }

    public MediaPicker setMaxPickedNum(int num) {
        this.maxPickedNum = num;
        return this;
    }

    public MediaPicker setMediaType(MediaType type) {
        this.mediaType = type;
        return this;
    }

    public MediaPicker crop(boolean crop) {
        this.crop = crop;
        return this;
    }

    public MediaPicker setVideoLimitSize(long bytes) {
        this.videoLimitSize = bytes;
        return this;
    }

    public MediaPicker addSelectorListener(OnSelectorListener listener) {
        listeners.add(listener);
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The mime type comes from the chosen MediaType.
        intent.setType(mediaType.mime);
        if (maxPickedNum > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        // Any result other than RESULT_OK is delivered as null, which gives listeners an empty
        // list.
        startForResult(activity, intent, (act, resultCode, data) -> deliver(act, resultCode == Activity.RESULT_OK ? data : null));
    }

    /** Starts an activity for its result through a headless fragment. */
    public static void startForResult(Activity activity, Intent intent, ResultHandler handler) {
        ResultFragment fragment = new ResultFragment();
        fragment.handler = handler;
        fragment.intent = intent;
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().add(fragment, "wp_media_picker").commitAllowingStateLoss();
        // Runs the add now, so the fragment attaches and launches the intent before this method
        // returns.
        fm.executePendingTransactions();
    }

    void deliver(Activity activity, Intent data) {
        List<MediasInfo> result = new ArrayList<>();
        if (data != null) {
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            // Multiple picks arrive as ClipData, while a single pick may come only through
            // getData.
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            for (Uri uri : uris) {
                // The cap counts delivered items, so skipped ones free a place. With max 2 and
                // picks A (unreadable), B and C, the result is B and C.
                if (result.size() >= maxPickedNum) {
                    break;
                }
                File file = copy(activity, uri);
                if (file == null) {
                    continue;
                }
                // Uses the resolver's mime type, falling back to the requested MediaType when that
                // type is unknown.
                boolean video = isVideo(activity, uri);
                if (video && file.length() > videoLimitSize) {
                    // An oversized video's copy is deleted and not counted.
                    file.delete();
                    continue;
                }
                // Only images are cropped; cropPath is null when cropping was not asked for or
                // decoding fails.
                String cropPath = crop && !video ? cropSquare(file) : null;
                result.add(new MediasInfo(file.getAbsolutePath(), cropPath, video));
            }
        }
        // Listeners are called even when nothing was picked.
        for (OnSelectorListener l : listeners) {
            l.onResult(result);
        }
    }

    private boolean isVideo(Context context, Uri uri) {
        String type = context.getContentResolver().getType(uri);
        return type != null ? type.startsWith("video/") : mediaType == MediaType.VIDEO;
    }

    /** Copies a picked item into {cache}/wp_pick; null when it cannot be read. */
    public static File copy(Context context, Uri uri) {
        File dir = new File(context.getCacheDir(), "wp_pick");
        dir.mkdirs();
        String name = uri.getLastPathSegment();
        // "my photo.jpg" becomes "my_photo.jpg", and the timestamp prefix keeps repeat picks of
        // the same name apart.
        name = name == null ? String.valueOf(System.currentTimeMillis()) : name.replaceAll("[^A-Za-z0-9._-]", "_");
        File out = new File(dir, System.currentTimeMillis() + "_" + name);
        InputStream in = null;
        OutputStream os = null;
        try {
            // file: URIs pointing inside the app's own data directory are refused.
            if ("file".equals(uri.getScheme()) && isPrivatePath(context, uri.getPath())) {
                return null;
            }
            in = "file".equals(uri.getScheme()) ? new java.io.FileInputStream(uri.getPath())
                    : context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            os = new FileOutputStream(out);
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return out;
        } catch (Exception e) {
            // A partial copy is removed so no truncated file is left behind.
            out.delete();
            return null;
        } finally {
            IoUtils.close(in);
            IoUtils.close(os);
        }
    }

    private static boolean isPrivatePath(Context context, String path) throws java.io.IOException {
        // Canonical paths resolve ".." and symbolic links before the comparison.
        String file = new File(path).getCanonicalPath();
        String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
        // The separator suffix keeps a sibling such as ".../app2" from matching ".../app".
        return file.equals(dataDir) || file.startsWith(dataDir + File.separator);
    }

    /** A centred square of the image, as jpg beside it; null when it cannot be decoded. */
    public static String cropSquare(File image) {
        Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
        if (bitmap == null) {
            return null;
        }
        // For a 4000x3000 image the side is 3000, and the square starts at x 500, y 0.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        // Written beside the source as "<name>_crop.jpg" at JPEG quality 90.
        File out = new File(image.getParentFile(), image.getName() + "_crop.jpg");
        try (FileOutputStream os = new FileOutputStream(out)) {
            if (!square.compress(Bitmap.CompressFormat.JPEG, 90, os)) {
                return null;
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /** Starts the picker when added and removes itself with the result. */
    public static class ResultFragment extends Fragment {
        /**
         * Checked in onActivityResult so results for other requests are ignored.
         */
        private static final int REQUEST = 0x3e1;
        ResultHandler handler;
        Intent intent;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            if (intent != null) {
                startActivityForResult(intent, REQUEST);
                // Cleared so a later reattach does not launch the picker again.
                intent = null;
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST || handler == null) {
                return;
            }
            ResultHandler h = handler;
            // Cleared first so the handler runs at most once.
            handler = null;
            // Taken before the removal so the handler still gets the host activity.
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            h.onResult(activity, resultCode, data);
        }
    }
}
