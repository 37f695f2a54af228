package com.brimemex.cloudgame.client_core.widget.floatwindow.strategy;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.brimemex.cloudgame.client_core.widget.floatwindow.AbstractFloatView;

/**
 * The menu rests against the left or right edge, half hidden: its icon is cut to the visible half (turned for the
 * corner it sits in, or faded when idle). A tap opens it; dragging hands it back to dragging.
 */
public class AdsorbStrategy implements FloatStrategy {

    /**
     * What the resting icon looks like.
     */
    public interface Motion {
        Bitmap transform(Bitmap bitmap);
    }

    private final AbstractFloatView view;

    public AdsorbStrategy(AbstractFloatView view) {
        this.view = view;
    }

    @Override
    public void onDrag() {
        view.setStrategy(view.getDragStrategy());
    }

    @Override
    public void onInit() {
        AbstractFloatView.currentState = AbstractFloatView.State.ADSORB_STATE;
    }

    @Override
    public void onUp(boolean isClick) {
        if (isClick) {
            view.show();
        }
    }

    public Motion getLeftFoldAnimation() {
        return bitmap -> half(bitmap, false, 45);
    }

    public Motion getRightFoldAnimation() {
        return bitmap -> half(bitmap, true, -45);
    }

    public Motion getLeftEdgeAnimation() {
        return bitmap -> half(bitmap, false, -45);
    }

    public Motion getRightEdgeAnimation() {
        return bitmap -> half(bitmap, true, 45);
    }

    public Motion getLeftIdleAnimation() {
        return bitmap -> faded(half(bitmap, false, 0));
    }

    public Motion getRightIdleAnimation() {
        return bitmap -> faded(half(bitmap, true, 0));
    }

    /**
     * The half of the icon that stays on screen at that edge (the left half at the right edge), turned by degrees.
     */
    private static Bitmap half(Bitmap bitmap, boolean rightEdge, float degrees) {
        int width = bitmap.getWidth() / 2;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, rightEdge ? 0 : bitmap.getWidth() - width, 0, width, bitmap.getHeight(),
                matrix, true);
    }

    private static Bitmap faded(Bitmap bitmap) {
        Bitmap faded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(faded);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setAlpha(128);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return faded;
    }
}
