/*
 * Crops the image, not masks it: the bitmap is drawn through a shader onto a circle centred in the
 * padded area. The paint and matrix are reused across draws, and a new shader is built each time.
 */
package com.evdavan.sdk.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its bitmap cropped to the largest circle that fits the view. Drawables that
 * are not bitmaps are drawn as a plain ImageView would.
 */
public class CircleImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // A BitmapDrawable that holds no bitmap also falls back to normal drawing.
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // When padding leaves no room, the radius would be zero or negative, so nothing is drawn.
        if (width <= 0 || height <= 0) {
            return;
        }
        // Scaled so the shorter side of the bitmap fills the circle, centred.
        float radius = Math.min(width, height) / 2f;
        // Example: a 200x100 content area and a 400x300 bitmap give radius 50 and scale 100/300,
        // so the bitmap becomes 133x100 and its height just fills the circle.
        float scale = radius * 2 / Math.min(bitmap.getWidth(), bitmap.getHeight());
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        matrix.setScale(scale, scale);
        // This puts the scaled bitmap's centre on the circle's centre. With cx 100 and a scaled
        // width of 133, the left edge lands near 33.
        matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
