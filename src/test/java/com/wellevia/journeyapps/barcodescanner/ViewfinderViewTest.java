/*
 * Draws ViewfinderView into a 200x260 bitmap with Robolectric's native graphics mode, which makes
 * Canvas drawing real so getPixel returns the drawn colors. The view is given a CameraPreview
 * whose frames are fixed. The test then checks that a pixel outside the framing rect has the mask
 * color and a pixel inside does not.
 */
package com.wellevia.journeyapps.barcodescanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.journeyapps.barcodescanner.CameraPreview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * The QR viewfinder over the scanner's camera preview.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewfinderViewTest {

    /** The frame of the preview stays clear; around it the mask color is drawn. */
    @Test
    public void viewfinderMasksAroundThePreviewFrame() {
        Context context = RuntimeEnvironment.getApplication();
        ViewfinderView view = new ViewfinderView(context, null);
        // The framing rect spans 50 to 150 on both axes, so pixel (10, 10) lies outside it and
        // (100, 100) inside.
        view.setCameraPreview(new CameraPreview(context) {
            @Override
            public Rect getFramingRect() {
                return new Rect(50, 50, 150, 150);
            }

            @Override
            public Rect getPreviewFramingRect() {
                return new Rect(0, 0, 100, 100);
            }
        });
        Bitmap bitmap = Bitmap.createBitmap(200, 260, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        // The expected mask color is read by name from the zxing_viewfinder_mask color resource.
        int mask = Constant.getResColor(context, "zxing_viewfinder_mask");
        assertEquals(mask, bitmap.getPixel(10, 10));
        assertNotEquals(mask, bitmap.getPixel(100, 100));
    }
}
