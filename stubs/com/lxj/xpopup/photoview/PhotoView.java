/* Stand-in for the XPopup library (com.lxj.xpopup, served only outside Maven Central): its zoomable image view. */
package com.lxj.xpopup.photoview;

import android.content.Context;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        super(context);
    }
}
