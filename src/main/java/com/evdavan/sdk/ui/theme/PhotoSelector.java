/*
 * Lets the user take a photo or pick one from the gallery, turns the result into a local JPEG and
 * collects the paths as GalleryItem entries, or hands one image to a crop screen. Requests start
 * from the selection dialog, tryLaunch or launch, and go out through launchCamera and launchAlbum
 * with request codes 8 and 9. The host Activity must pass the results to onActivityResult, which
 * collects them, or to onPictureResult, which starts cropping with request code 10. captureFile
 * and selectedItems are the state shared between the launch calls and the result calls. The
 * context must be an Activity, because each launch method casts it to call startActivityForResult.
 */
package com.evdavan.sdk.ui.theme;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.content.FileProvider;

import com.evdavan.pay.e.StorageUtil;
import com.evdavan.sdk.bean.GalleryItem;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.ui.view.SelectDialog;
import com.evdavan.sdk.util.BitmapUtil;
import com.evdavan.sdk.util.IOUtils;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.PermissionHelper;
import com.evdavan.sdk.util.StringUtils;
import com.evdavan.sdk.util.ToastUtils;
import com.evdavan.sdk.util.avatar.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PhotoSelector {

    public enum LaunchSource {
        LAUNCH_CAMERA,
        LAUNCH_ALBUM
    }

    private Context context;

    private SelectDialog dialog;

    /**
     * Three labels for the dialog. The listener maps index 0 to the camera and 1 to the album, so
     * choosing the third label does nothing in this class.
     */
    private String[] options;

    /**
     * Replaced on every camera launch before the camera starts, and read when request 8 returns. A
     * second launch before the first result arrives makes the first capture's path unreachable.
     */
    private File captureFile;

    /**
     * Grows through addImagePath, addUriImage and the camera branch of onActivityResult. Nothing
     * here ever removes an entry.
     */
    private ArrayList<GalleryItem> selectedItems = new ArrayList<GalleryItem>();

    public PhotoSelector(Context context) {
        this.context = context;
        options = new String[]{CommonHelper.getStringValue(context, "PhotoSelect_1"),
                CommonHelper.getStringValue(this.context, "PhotoSelect_2"),
                CommonHelper.getStringValue(this.context, "PhotoSelect_3")};
        // Must run after options is filled, because the dialog is built from that array.
        initDialog();
    }

    /**
     * Decodes the image scaled to the screen size, rotates it by the degree BitmapUtil reads from
     * the file, and saves it either back to filePath or to a new file. Returns the saved path, ""
     * for empty input, or null when the file is missing or cannot be decoded. Each failure shows a
     * toast.
     */
    private String processImage(String filePath, boolean isNewPath) {
        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.show(context, CommonHelper.getStringValue(context, "PhotoSelect_5"));
            return "";
        }

        File file = new File(filePath);
        if (file.exists()) {
            Logger.logDebug("filePath:" + filePath);
            int degree = BitmapUtil.readPictureDegree(filePath);
            Logger.logDebug("degree:" + degree);

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // The bounds are the screen pixels, so a 1080x1920 display limits the decode target to
            // about that size.
            Bitmap bitmap = BitmapUtil.decodeBitmap(file, dm.widthPixels, dm.heightPixels);

            Logger.logDebug("bitmap:" + bitmap);

            if (bitmap != null) {
                // A degree of 0 skips the rotation.
                if (degree > 0) {
                    bitmap = BitmapUtil.rotateBitmap(degree, bitmap);
                }
                Logger.logDebug("bitmap:" + bitmap);

                // When true, the result goes into a new file in the app's images directory and the
                // source file is left unchanged. The camera path passes false, so its capture is
                // rewritten in place.
                if (isNewPath) {
                    filePath = createImageFile();
                }
                BitmapUtil.saveBitmap(bitmap, filePath);
                // The bitmap is recycled only after saveBitmap has written it.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } else {
                ToastUtils.show(context, CommonHelper.getStringValue(context, "PhotoSelect_5"));
                filePath = null;
            }
        } else {
            ToastUtils.show(context, CommonHelper.getStringValue(context, "PhotoSelect_6"));
            filePath = null;
        }

        return filePath;
    }

    /**
     * The item is added only when processImage returns a non-empty path. A null or missing input
     * adds nothing and shows processImage's toast.
     */
    private void addImagePath(String filePath) {
        filePath = processImage(filePath, true);
        if (!TextUtils.isEmpty(filePath)) {
            GalleryItem item = new GalleryItem();
            item.setFilePath(filePath);
            selectedItems.add(item);
        }
    }

    /**
     * Document URIs are copied byte for byte, with no decode, rotation or rescaling, unlike the
     * path-based route.
     */
    private void addUriImage(Uri uri) {
        String tmpPath = copyUriToFile(uri);
        if (TextUtils.isEmpty(tmpPath)) {
            ToastUtils.show(context, CommonHelper.getStringValue(context, "PhotoSelect_5"));
            return;
        }
        GalleryItem item = new GalleryItem();
        item.setFilePath(tmpPath);
        selectedItems.add(item);
    }

    /**
     * 检查文件再本地存在
     */
    private boolean checkFileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            ToastUtils.show(context, CommonHelper.getStringValue(context, "PhotoSelect_5"));
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            return true;
        } else {
            ToastUtils.show(context, CommonHelper.getStringValue(context, "PhotoSelect_6"));
            return false;
        }

    }

    /**
     * Returns the destination path, or null when the copy fails. I/O errors are only
     * printed.
     */
    private String copyUriToFile(Uri uri) {
        String path = null;
        File destFile;
        InputStream ins = null;
        FileOutputStream fos = null;
        try {
            // The destination comes from createImageFile, so the copy lands in the same images
            // directory as processed photos.
            path = createImageFile();
            destFile = new File(path);
            ins = context.getContentResolver().openInputStream(uri);
            fos = new FileOutputStream(destFile);
            IOUtils.copy(ins, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            path = null;
        } catch (IOException e) {
            e.printStackTrace();
            path = null;
        } finally {
            // Closes the output stream before the input stream. A failing close is only printed
            // and does not change the returned path.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (ins != null) {
                    ins.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    private boolean isImageUri(Uri uri) {
        String photoPath = StringUtils.extractMatch("file:.*\\.[jpg|png|jpeg|gif]", uri.toString(), true);
        if (!TextUtils.isEmpty(photoPath)) {
            return true;
        }
        return false;
    }

    private void initDialog() {
        dialog = new SelectDialog(context, options);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnItemSelectedListener(new SelectDialog.LibOnItemSelectedListener() {

            @Override
            public void onItemSelected(int which) {
                switch (which) {
                    case 0:
                        launchCamera();
                        break;
                    case 1:
                        launchAlbum();
                        break;
                }
            }
        });
    }

    private boolean isDocumentUri(Uri uri) {
        if (uri.getHost() != null && uri.getHost().endsWith(".documents") && uri.toString().startsWith("content:")) {
            return true;
        }
        return false;
    }

    private String createImageFile() {
        String path;
        // Names the file by seconds since the epoch. For example, 1234567 ms gives 1234 and
        // "1234.jpg", so two calls within the same second return the same path.
        Long tsLong = System.currentTimeMillis() / 1000;
        String ts = tsLong.toString() + ".jpg";
        path = StorageUtil.getDir(context, "images/") + ts;
        return path;
    }

    /**
     * Resolves a media URI to a file path through its MediaStore DATA column. Returns null for a
     * null URI, a null cursor or an empty result.
     */
    private String getRealPath(Uri contentUri) {
        if (contentUri == null) {
            return null;
        }
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        String result = cursor.moveToFirst() ? cursor.getString(column_index) : null;
        cursor.close();
        return result;
    }


    /**
     * Returns the live list, so changes made by the caller change this selector's state.
     */
    public ArrayList<GalleryItem> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Request codes 8 and 9 must match those passed to startActivityForResult in launchCamera and
     * launchAlbum. A camera capture is added only when processImage succeeds.
     */
    public void onActivityResult(int requestCode, Intent intent) {
        String filePath;
        switch (requestCode) {
            case 8: // camera capture
                // processImage runs with isNewPath false, so the stored path is the capture file
                // itself after any rotation.
                if (captureFile != null && !TextUtils.isEmpty(processImage(captureFile.getAbsolutePath(), false))) {
                    GalleryItem item = new GalleryItem();
                    item.setFilePath(captureFile.getAbsolutePath());
                    selectedItems.add(item);
                }
                break;
            case 9: // album pick
                if (intent != null) {
                    Uri albumUri = intent.getData();
                    // There are three routes. A file: image URI uses its path directly, a document
                    // URI is copied by addUriImage, and any other URI is resolved through
                    // getRealPath. All except the document route go through addImagePath.
                    if (albumUri != null && !TextUtils.isEmpty(albumUri.getPath())) {
                        Logger.logDebug("PhotoSelect", "get image from album, path:" + albumUri.getPath());
                        if (isImageUri(albumUri)) {
                            filePath = albumUri.getPath();
                        } else {
                            if (isDocumentUri(albumUri)) {
                                addUriImage(albumUri);
                                return;
                            } else {
                                filePath = getRealPath(albumUri);
                            }
                        }
                        // filePath can be null when getRealPath finds nothing. addImagePath then
                        // shows a toast and adds no item.
                        addImagePath(filePath);
                        return;
                    }
                }
                // Reached for request 9 when there is no intent, no URI or an empty path. Any
                // request code other than 8 or 9 is ignored silently.
                ToastUtils.show(context, CommonHelper.getStringValue(context, "PhotoSelect_5"));
                break;
        }
    }

    public void startCrop(Uri uri) {
        // Any exception raised while building or starting the crop, including the Activity cast,
        // is logged and reported with a toast.
        try {
            Intent intent = new Intent(context, com.evdavan.sdk.util.avatar.CropImage.class);

            intent.putExtra("scale", true);
            // The crop writes to a new images-directory file. It uses a 1:1 aspect ratio with
            // 96x96 output and no returned bitmap. Request code 10 is not handled by either result
            // method in this class.
            intent.putExtra("save-path", createImageFile());
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 96);
            intent.putExtra("outputY", 96);
            intent.putExtra("return-data", false);
            intent.putExtra("image-path", StringUtils.uriToPath(uri));
            ((Activity) context).startActivityForResult(intent, 10);
        } catch (Exception e) {
            Logger.logError("PhotoSelect", e.getMessage() + "\n" + e.getCause());
            ToastUtils.show(context, CommonHelper.getStringValue(context, "PhotoSelect_4"));
        }
    }

    public void tryLaunch(LaunchSource launchSource) {
        // Blocks a launch only when exactly seven items are held.
        if(selectedItems.size() == 7){
            ToastUtils.show(context,CommonHelper.getStringValue(context, "PhotoSelect_max_photo_limit"));
            return;
        }
        launch(launchSource);
    }
    
    public void launchCamera(){
        PermissionHelper.requestCameraPermission(
                context,
                new PermissionHelper.PermissionResultListener() {
                    @Override
                    public void onPermissionResult(boolean success) {
                        if(success){
                            try {
                                Intent intent2 = new Intent("android.media.action.IMAGE_CAPTURE");
                                // The camera writes the full-size photo into this new file through
                                // the output extra.
                                captureFile = new File(createImageFile());
                                Uri outUri = null;
                                // From Android N on, a file URI passed to another app throws
                                // FileUriExposedException. A FileProvider content URI is used
                                // instead, with the package name plus a fixed suffix as its
                                // authority.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                    outUri = Uri.fromFile(captureFile);
                                } else {
                                    outUri = FileProvider.getUriForFile(context, context.getPackageName() + ".laohufileprovider", captureFile);
                                }
                                // "output" is the value of MediaStore.EXTRA_OUTPUT.
                                intent2.putExtra("output", outUri);
                                ((Activity) context).startActivityForResult(intent2, 8);
                            } catch (ActivityNotFoundException ex) {
                                ToastUtils.show(context, CommonHelper.getStringValue(context, "PhotoSelect_no_camera"));
                            }
                        }
                    }
                }
        );
    }

    /**
     * Unlike onActivityResult, this adds nothing to selectedItems and sends the chosen image to
     * startCrop instead. Unknown request codes return early.
     */
    public void onPictureResult(int requestCode, Intent data) {
        Uri resultUri = null;
        switch (requestCode) {
            case 8: // camera capture
                if (captureFile == null) {
                    return;
                }
                // Rotates and saves the capture in place before cropping. The crop then receives a
                // file URI even on Android N and later.
                processImage(captureFile.getAbsolutePath(), false);
                resultUri = Uri.fromFile(captureFile);
                break;
            case 9: // album pick
                resultUri = data.getData();
                Logger.logDebug("PhotoSelect", "get image from album, path:" + resultUri);
                // URIs starting with storage: or file: are checked for a local file before
                // cropping. Other URIs go to startCrop as they are.
                if (resultUri.toString().startsWith("storage:") || resultUri.toString().startsWith("file:")) {
                    if (!checkFileExists(resultUri.getPath())) {
                        return;
                    }
                } else {
                    resultUri = data.getData();
                }

                break;
            default:
                return;
        }
        startCrop(resultUri);
        return;
    }

    public void launch(LaunchSource launchSource){
        if (launchSource == LaunchSource.LAUNCH_CAMERA) {
            launchCamera();
        } else if (launchSource == LaunchSource.LAUNCH_ALBUM) {
            launchAlbum();
        }
    }

    public void launchAlbum(){
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // EXTRA_LOCAL_ONLY asks the picker to offer only content already on the device.
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            intent.setType("image/*");
            ((Activity) context).startActivityForResult(intent, 9);
        } catch (ActivityNotFoundException ex) {
            ToastUtils.show(context, CommonHelper.getStringValue(context, "PhotoSelect_no_album"));
        }
    }

    /**
     * Deletes the file behind every selected item but leaves the entries in the list. Album picks
     * are stored as copies in the images directory, so only files created by this class are
     * removed.
     */
    public void deleteTempFiles(){
        if(selectedItems!=null&&selectedItems.size()>0){
            for(GalleryItem item:selectedItems){
                File file = new File(item.getFilePath());
                if(file.exists()){
                    file.delete();
                }
            }
        }
    }
}
