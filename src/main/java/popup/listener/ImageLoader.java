/*
 * Callbacks for image viewing with XPopup types. loadImage puts the source into a PhotoView, with
 * an optional snapshot ImageView. getCacheFile returns a File for the source, and createView
 * builds the view for one position given the popup, a PhotoView and a ProgressBar. The source is
 * typed as Object, so any kind of image reference can be passed.
 */
package popup.listener;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.photoview.PhotoView;

import java.io.File;

public interface ImageLoader {
    void loadImage(@NonNull Object url, @NonNull PhotoView imageView, @Nullable ImageView snapshotView);

    File getCacheFile(@NonNull Context context, @NonNull Object url);

    View createView(int position, @NonNull Object url, @NonNull ImageViewerPopupView imageViewerPopupView, @NonNull PhotoView snapshotView, @NonNull ProgressBar progressBar);
}
