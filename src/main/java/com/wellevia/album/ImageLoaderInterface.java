/*
 * Loads an image from a url into an ImageView for the album.
 */
package com.wellevia.album;

import android.widget.ImageView;

public interface ImageLoaderInterface {
    void loadImage(ImageView view, String url);
}
