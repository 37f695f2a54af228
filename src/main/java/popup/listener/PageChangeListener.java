/*
 * Callback that gets the image viewer popup and the new page position.
 */
package popup.listener;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.ImageViewerPopupView;

public interface PageChangeListener {
    void onPageChanged(@NonNull ImageViewerPopupView popupView, int position);

}
