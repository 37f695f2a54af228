/*
 * Stand-in for the XPopup library (com.lxj.xpopup, served only outside Maven Central): the image viewer popup that
 * the project's popup.listener.ImageLoader and PageChangeListener name. Nothing in the project opens one.
 */
package com.lxj.xpopup.core;

import android.content.Context;

public abstract class ImageViewerPopupView extends BasePopupView {
    public ImageViewerPopupView(Context context) {
        super(context);
    }
}
