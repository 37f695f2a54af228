/*
 * Draws an overlay on a camera preview: everything outside a framing rectangle taken from the
 * attached CameraPreview is darkened, corner bitmaps mark its corners, a hint text sits below it,
 * and inside it either a moving scan line or a semi-transparent result bitmap is shown. onDraw
 * pulls the current rectangles through refreshSizes and draws nothing until both are known, so
 * setCameraPreview must be called first. While no result bitmap is set, each draw schedules a
 * partial redraw after ANIMATION_DELAY ms, which animates the scan line. drawResultBitmap stops
 * that loop, and drawViewfinder recycles the bitmap and restarts it.
 */
package com.wellevia.journeyapps.barcodescanner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.CameraPreview;

import java.util.ArrayList;
import java.util.List;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder corners and partial
 * transparency outside the framing rect, as well as a tips text and the scanning line animation.
 *
 * 扫码背景
 *
 */
public class ViewfinderView extends View {

    protected static final String TAG = ViewfinderView.class.getSimpleName();

    protected static final long ANIMATION_DELAY = 20L;

    /**
     * Alpha applied when drawing the result bitmap: 0xA0 is 160 of 255, about 63% opaque.
     */
    protected static final int CURRENT_POINT_OPACITY = 0xA0;
    /**
     * Once the list grows past this cap it is cut back to the newest half, 10 points.
     */
    protected static final int MAX_RESULT_POINTS = 20;
    /**
     * Margin in pixels added on each side of the framing rect to form the region invalidated for
     * each animation step.
     */
    protected static final int POINT_SIZE = 6;

    protected CameraPreview cameraPreview;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Bitmap resultBitmap;
    protected final int maskColor;
    protected final int resultColor;
    protected final int laserColor;
    protected final int resultPointColor;
    protected int scannerAlpha;
    protected List<ResultPoint> possibleResultPoints;
    protected List<ResultPoint> lastPossibleResultPoints;

    protected Rect previewFramingRect;
    protected Rect framingRect;
    protected static final int[] SCANNER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};

    private Bitmap bitmapCornerTopleft;
    private Bitmap bitmapCornerTopright;
    private Bitmap bitmapCornerBottomLeft;
    private Bitmap bitmapCornerBottomRight;

    private Drawable mFrameScanLine;   //扫描线
    /**
     * A value of 0 means the line has not started yet, and drawScanningLine then places it above
     * the frame top.
     */
    private int mScanLineLastPosition;  //此时线的位置，纵坐标


    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Initialize these once for performance rather than calling them every time in onDraw().
        Resources resources = getResources();
        // Colors and drawables are resolved by resource name through Constant, once here rather
        // than on every frame.
        maskColor = Constant.getResColor(getContext(), "zxing_viewfinder_mask");
        resultColor = Constant.getResColor(getContext(), "zxing_result_view");
        laserColor = Constant.getResColor(getContext(), "zxing_viewfinder_laser");
        resultPointColor = Constant.getResColor(getContext(), "zxing_possible_result_points");
        scannerAlpha = 0;
        this.possibleResultPoints = new ArrayList<ResultPoint>(5);
        this.lastPossibleResultPoints = null;

        bitmapCornerTopleft = BitmapFactory.decodeResource(resources, Constant.getResDrawableId(getContext(), "lib_zxing_scan_code_left_top"));
        bitmapCornerTopright = BitmapFactory.decodeResource(resources, Constant.getResDrawableId(getContext(), "lib_zxing_scan_code_right_top"));
        bitmapCornerBottomLeft = BitmapFactory.decodeResource(resources, Constant.getResDrawableId(getContext(), "lib_zxing_scan_code_left_bottom"));
        bitmapCornerBottomRight = BitmapFactory.decodeResource(resources, Constant.getResDrawableId(getContext(), "lib_zxing_scan_code_right_bottom"));

        mFrameScanLine = resources.getDrawable(Constant.getResDrawableId(context, "lib_zxing_scan_line"));
    }

    /** 画四个角 */
    private void drawCorner(Canvas canvas, Paint mPaint, Rect mFrameRect) {

        // 左上
        canvas.drawBitmap(bitmapCornerTopleft, mFrameRect.left, mFrameRect.top, mPaint);
        // 右上
        canvas.drawBitmap(bitmapCornerTopright, mFrameRect.right - bitmapCornerTopright.getWidth(), mFrameRect.top, mPaint);
        // 左下
        canvas.drawBitmap(bitmapCornerBottomLeft, mFrameRect.left,
                mFrameRect.bottom - bitmapCornerBottomLeft.getHeight(), mPaint);
        // 右下
        canvas.drawBitmap(bitmapCornerBottomRight, mFrameRect.right - bitmapCornerBottomRight.getWidth(),
                mFrameRect.bottom - bitmapCornerBottomRight.getHeight(), mPaint);
    }

    /** 画阴影区域 */
    private void drawMaskRect(Canvas canvas, Rect mFrameRect, int viewWidth, int viewHeight) {

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(resultBitmap != null ? resultColor : maskColor);

        // The four strips leave the frame uncovered with its right column and bottom row included:
        // for a frame (100,200,400,500), pixels x 100..400 and y 200..500 stay clear, and the
        // bottom strip starts at y 501.
        canvas.drawRect(0, 0, viewWidth, mFrameRect.top, paint);                   // top
        canvas.drawRect(0, mFrameRect.top, mFrameRect.left, mFrameRect.bottom + 1, paint);      // left
        canvas.drawRect(mFrameRect.right + 1, mFrameRect.top, viewWidth, mFrameRect.bottom + 1, paint);   // right
        canvas.drawRect(0, mFrameRect.bottom + 1, viewWidth, viewHeight, paint);             // bottom

    }

    /** 画扫描线 */
    private void drawScanningLine(Canvas canvas, Rect mFrameRect) {

        // 绘制扫描线
        if (mScanLineLastPosition == 0 || mScanLineLastPosition > (mFrameRect.bottom + mFrameScanLine.getIntrinsicHeight())) {
            // Restarts one line-height above the top, so the line slides in from outside the
            // clipped frame. The reset happens on the first draw and once the line has moved a
            // full line-height past the bottom.
            mScanLineLastPosition = mFrameRect.top - mFrameScanLine.getIntrinsicHeight();
        }

        // The clip stays on the canvas for the rest of this onDraw, so the scan line must be the
        // last thing drawn in a frame.
        canvas.clipRect(mFrameRect);
        mFrameScanLine.setBounds(mFrameRect.left, mScanLineLastPosition,
                mFrameRect.right, mScanLineLastPosition + mFrameScanLine.getIntrinsicHeight());
        mFrameScanLine.draw(canvas);

        // Step of 2.5dp rounded to pixels: at density 3 that is (int)(7.5 + 0.5) = 8 px per frame.
        // With a 20 ms delay, this comes to roughly 400 px per second.
        int scanDelta = (int) (2.5f * getResources().getDisplayMetrics().density + 0.5f);
        mScanLineLastPosition = mScanLineLastPosition + scanDelta;
    }

    /** 画提示文字 */
    private void drawTipsText(Canvas canvas, Rect mFrameRect, int viewWidth) {
        String text = "请将二维码放入框内，扫描需联网";

        paint.setColor(Color.WHITE);
        paint.setTextSize(Constant.getPixelBySP(getContext(), 12));

        float textWidth = paint.measureText(text);
        // Centers the text horizontally. startY is the text baseline, 20dp below the frame bottom,
        // which lies outside the region the animation invalidates.
        int startX = (int) (viewWidth - textWidth) / 2;
        int startY = mFrameRect.bottom + Constant.getPixelByDIP(getContext(), 20);

        canvas.drawText(text, startX, startY, paint);

    }

    /**
     * Appends the point. When the size reaches 21, subList(0, 11) is cleared, dropping the oldest
     * 11 and keeping the newest 10.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        final List<ResultPoint> points = possibleResultPoints;
        points.add(point);
        final int size = points.size();
        if (size > MAX_RESULT_POINTS) {
            // trim it
            points.subList(0, size - MAX_RESULT_POINTS / 2).clear();
        }
    }

    /**
     * While this bitmap is set, onDraw draws it over the frame, tints the mask with resultColor
     * and stops scheduling scan-line redraws.
     */
    public void drawResultBitmap(Bitmap barcode) {
        resultBitmap = barcode;
        invalidate();
    }

    public void drawViewfinder() {
        // The field is cleared before recycling, so a later onDraw never draws a recycled bitmap.
        // The invalidate then restarts the scan-line animation.
        Bitmap resultBitmap = this.resultBitmap;
        this.resultBitmap = null;
        if (resultBitmap != null) {
            resultBitmap.recycle();
        }
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // Called on every draw, so the overlay follows framing-rect changes in the preview even
        // without a previewSized callback.
        refreshSizes();
        if (framingRect == null || previewFramingRect == null) {
            return;
        }

        Rect mFrameRect = framingRect;
        int viewWidth = canvas.getWidth();
        int viewHeight = canvas.getHeight();

        drawMaskRect(canvas, mFrameRect, viewWidth, viewHeight);
        drawCorner(canvas, paint, mFrameRect);
        drawTipsText(canvas, mFrameRect, viewWidth);

        // Only one branch runs per frame: the result bitmap replaces the scan line and also ends
        // the redraw loop below.
        if (resultBitmap != null) {
            // Draw the result bitmap over the scanning rectangle
            paint.setAlpha(CURRENT_POINT_OPACITY);
            canvas.drawBitmap(resultBitmap, null, framingRect, paint);
        } else {

            drawScanningLine(canvas, mFrameRect);

            // 只局部刷新扫描框及其周边区域
            postInvalidateDelayed(ANIMATION_DELAY,
                    mFrameRect.left - POINT_SIZE,
                    mFrameRect.top - POINT_SIZE,
                    mFrameRect.right + POINT_SIZE,
                    mFrameRect.bottom + POINT_SIZE);
        }
    }

    /**
     * Both rectangles are replaced together and only when both are non-null. Otherwise the
     * previous values are kept, and onDraw keeps skipping until a pair has arrived.
     */
    protected void refreshSizes() {
        if (cameraPreview == null) {
            return;
        }
        Rect framingRect = cameraPreview.getFramingRect();
        Rect previewFramingRect = cameraPreview.getPreviewFramingRect();
        if (framingRect != null && previewFramingRect != null) {
            this.framingRect = framingRect;
            this.previewFramingRect = previewFramingRect;
        }
    }

    public void setCameraPreview(CameraPreview view) {
        this.cameraPreview = view;
        // Only previewSized does any work: it refreshes the rectangles and triggers a full redraw.
        // The other callbacks are left empty.
        view.addStateListener(new CameraPreview.StateListener() {
            @Override
            public void previewSized() {
                refreshSizes();
                invalidate();
            }

            @Override
            public void previewStarted() {
            }

            @Override
            public void previewStopped() {
            }

            @Override
            public void cameraError(Exception error) {
            }

            @Override
            public void cameraClosed() {
            }
        });
    }
}
