/*
 * Draws one avatar, or a group of up to four, as circular images loaded from a comma-separated URL
 * string. setUrl splits the string into UrlData entries and asks loadImage for each one. loadImage
 * takes a bitmap from the memory cache or, when downloading is enabled, starts one network request
 * per URL. A finished download is stored in the cache, written into its UrlData and followed by a
 * redraw. onDraw lays out one rectangle per entry with setUrlDataRect and paints each bitmap
 * through toCircle, falling back to a placeholder in group mode.
 */
package com.evdavan.sdk.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.imagecache.BitmapWrapper;
import com.evdavan.sdk.imagecache.ImageCacheManager;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.request.ExecutableRequest;
import com.evdavan.sdk.request.NetworkDispatcher;
import com.evdavan.sdk.util.BitmapUtil;
import com.evdavan.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 支持单张、2张、3张、4张头像组合
 */
public class CustomAsyncImageView extends ImageView {

    /**
     * Upper bound on how many avatars onDraw paints in group mode; entries beyond it are kept but
     * not drawn.
     */
    private static final int MAX_PHOTOS = 4;
    private static final Paint PAINT = new Paint();
    /**
     * This set belongs to one instance. It holds URLs whose download is in flight for this view,
     * so the same URL is requested only once until onEnd removes it.
     */
    private Set<String> mUrlFilter = new HashSet<>(20);

    /**
     * The last string passed to setUrl, kept unsplit.
     */
    private String mTotalUrl;
    /**
     * Placeholder painted in group slots whose bitmap is missing or recycled.
     */
    private Bitmap mDefaultBitmap;
    /**
     * One entry per comma-separated item of the last URL string; list order decides slot position
     * in setUrlDataRect.
     */
    private List<UrlData> mUrlDataList = new ArrayList<>();
    /**
     * 初始化常用的画笔对象
     */
    private Paint mPaintBitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The bitmap that the cached mShader was built from; toCircle compares against it to decide
     * whether a new shader is needed.
     */
    private Bitmap mRawBitmap;
    private BitmapShader mShader;
    private Matrix mMatrix = new Matrix();
    private Context mContext;
    /**
     * When false, loadImage still applies memory-cache hits but never starts a download.
     */
    private boolean isLoadImageEnable;

    public CustomAsyncImageView(Context context) {
        super(context);
        mContext = context;
        // Every constructor ends here, so the placeholder bitmap exists before the first draw.
        init();
    }

    public CustomAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CustomAsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * The network callback performs the byte download and the result callback decodes it. Only a
     * non-empty payload that decodes to a bitmap is cached and shown; any other result leaves the
     * entry without a bitmap, so it keeps showing the placeholder.
     */
    private void downloadImage(final UrlData urlData) {
        ExecutableRequest.Builder builder = new ExecutableRequest.Builder();
        builder.setNetworkCallback(new NetworkDispatcher.NetworkCallback() {
            @Override
            public StandardBaseResult onExecuteEvdavanNetworkInterface() {
                ApiClient client = new ApiClient(mContext);
                return client.downloadBytes(urlData.mUrl);
            }
        });

        builder.setResultCallback(new NetworkDispatcher.DefaultListener() {
            @Override
            public void onSuccess(StandardBaseResult response) {
                super.onSuccess(response);
                byte[] data = (byte[]) response.getResult();
                if (data != null && data.length != 0) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap != null) {
                        BitmapWrapper wrapper = new BitmapWrapper();
                        wrapper.setBitmap(bitmap);
                        wrapper.setLastUpdateTime(System.currentTimeMillis());
                        // Stored under the "head" key and the URL in both memory and disk, so a
                        // later loadImage for the same URL finds it through getFromMemory without
                        // a request.
                        ImageCacheManager.getInstance(mContext).getCache(ImageCacheManager.CacheType.TYPE_HEAD).putToMemoryAndDisk("head", urlData.mUrl, wrapper);
                        // Writes into the UrlData captured when the request started.
                        updateImageView(urlData, bitmap);
                    }
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // Clearing the in-flight mark lets the same URL be requested again by a later
                // loadImage.
                mUrlFilter.remove(urlData.mUrl);
            }
        });
        NetworkDispatcher.getInstance().startRequest(mContext, builder.build());
    }

    /**
     * Turns a drawable into a bitmap. A BitmapDrawable returns its own bitmap. A ColorDrawable is
     * painted into a new ARGB_8888 bitmap the size of its bounds. Any other type gives null.
     */
    private Bitmap getBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) (drawable)).getBitmap();
        }
        if (drawable instanceof ColorDrawable) {
            Rect rect = drawable.getBounds();
            int w = rect.right - rect.left;
            int h = rect.bottom - rect.top;
            int color = ((ColorDrawable) drawable).getColor();
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas curCanvas = new Canvas(bitmap);
            curCanvas.drawARGB(Color.alpha(color), Color.red(color), Color.green(color),
                    Color.blue(color));
            return bitmap;
        }
        // other types are not support yet
        return null;
    }

    private void init() {
        mDefaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), CommonHelper.getDrawableId(mContext, "lib_account_avatar_small"));
    }

    /**
     * An entry with an empty URL is left without a bitmap and never requested. A memory-cache hit
     * is applied at once. Otherwise, if downloading is enabled, the URL is added to mUrlFilter
     * before the request starts, so a repeat of that URL in this view starts no second download
     * while the first is pending.
     */
    private void loadImage(UrlData urlData) {
        if (!TextUtils.isEmpty(urlData.mUrl)) {
            BitmapWrapper bitmapWrapper = ImageCacheManager.getInstance(mContext).getCache(ImageCacheManager.CacheType.TYPE_HEAD).getFromMemory("head", urlData.mUrl);
            if (bitmapWrapper != null) {
                urlData.mBitmap = BitmapUtil.adjustBitmap(mContext, bitmapWrapper.getBitmap());
            } else if (isLoadImageEnable) {
                if (!StringUtils.isEmptyOrNull(urlData.mUrl) && !mUrlFilter.contains(urlData.mUrl)) {
                    mUrlFilter.add(urlData.mUrl);
                    downloadImage(urlData);
                }
            }
        }
    }

    /**
     *  @param rect 给定矩形
     *  @description 根据给定矩形和UrlData不同, 初始化UrlData目标矩形
     */
    private void setUrlDataRect(Rect rect) {
        // Slots keep a 10 px outer margin and a 4 px gap at the centre, 2 px on each side of the
        // midline.
        int w = rect.width();
        int h = rect.height();
        int left = rect.left;
        int top = rect.top;

        // A single entry fills the whole rectangle.
        if (mUrlDataList.size() == 1) {
            mUrlDataList.get(0).setRect(left, top, w, h);
        } else {
            int w_half = w >> 1;
            int h_half = h >> 1;

            // Each tile is half of what remains after two 10 px margins and the 4 px gap. For a
            // 100 x 100 rectangle at the origin, w_half is 50 and tiles are 38 x 38, and the right
            // or lower tiles start at 50 + 2 = 52.
            int picWidth = (w - 20 - 4) >> 1;
            int picHeight = (h - 20 - 4) >> 1;
            if (mUrlDataList.size() == 2) {
                UrlData urlData0 = mUrlDataList.get(0);
                // Two tiles sit side by side, pushed down by half a tile height so the pair is
                // vertically centred. In the 100 px example both tops are at 10 + 19 = 29, with
                // lefts at 10 and 52.
                urlData0.setRect(left + 10, top + 10 + (picHeight >> 1), picWidth, picHeight);

                UrlData urlData1 = mUrlDataList.get(1);
                urlData1.setRect(left + w_half + 2, top + 10 + (picHeight >> 1), picWidth, picHeight);
            } else if (mUrlDataList.size() == 3) {
                UrlData urlData0 = mUrlDataList.get(0);
                // Three tiles form a triangle: one centred on top (left 50 - 19 = 31 in the
                // example) and two side by side below.
                urlData0.setRect(left + w_half - (picWidth >> 1), top + 10, picWidth, picHeight);

                UrlData urlData1 = mUrlDataList.get(1);
                urlData1.setRect(left + 10, top + h_half + 2, picWidth, picHeight);

                UrlData urlData2 = mUrlDataList.get(2);
                urlData2.setRect(left + w_half + 2, top + h_half + 2, picWidth, picHeight);
            } else if (mUrlDataList.size() >=  4) {
                UrlData urlData0 = mUrlDataList.get(0);
                urlData0.setRect(left + 10, top + 10, picWidth, picHeight);

                UrlData urlData1 = mUrlDataList.get(1);
                urlData1.setRect(left + w_half + 2, top + 10, picWidth, picHeight);

                UrlData urlData2 = mUrlDataList.get(2);
                urlData2.setRect(left + 10, top + h_half + 2, picWidth, picHeight);

                UrlData urlData3 = mUrlDataList.get(3);
                urlData3.setRect(left + w_half + 2, top + h_half + 2, picWidth, picHeight);
            }
        }
    }

    /**
     * Paints the bitmap as a circle whose diameter is the view's smaller side, anchored at the
     * canvas origin. The shader is rebuilt only when the bitmap changes. Its matrix stretches the
     * bitmap to a side x side square, so a non-square image is scaled unevenly rather than
     * cropped. A null bitmap draws nothing.
     */
    private void toCircle(Canvas canvas, Bitmap bitmap) {
        if (bitmap != null) {
            float mWidth = Math.min(getWidth(), getHeight());
            float mHight = Math.min(getWidth(), getHeight());
            //初始化Shader
            if (mShader == null || !bitmap.equals(mRawBitmap)) {
                mRawBitmap = bitmap;
                mShader = new BitmapShader(mRawBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            }
            if (mShader != null) {
                mMatrix.setScale(mWidth / (float) bitmap.getWidth(), mHight / (float) bitmap.getHeight());
                mShader.setLocalMatrix(mMatrix);
            }
            mPaintBitmap.setShader(mShader);
            //画圆
            canvas.drawCircle(mWidth / 2, mWidth / 2, mWidth / 2, mPaintBitmap);
        }
    }

    private void updateImageView(UrlData urlData, Bitmap bitmap) {
        // postInvalidate can be called from any thread, so the redraw can be requested directly
        // from the request callback.
        urlData.mBitmap = BitmapUtil.adjustBitmap(mContext, bitmap);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The layout rectangle starts at the padding offset and takes the measured size.
        Rect rect = new Rect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + getMeasuredWidth(), getPaddingTop() + getMeasuredHeight());
        setUrlDataRect(rect);
        // With no entries, the view shows only the default avatar background.
        if(mUrlDataList.size() == 0) {
            setBackgroundResource(CommonHelper.getDrawableId(mContext, "lib_account_avatar_small"));
            setImageBitmap((Bitmap) null);
        }else if (mUrlDataList.size() == 1) {
            setBackgroundResource(CommonHelper.getDrawableId(mContext, "lib_account_avatar_small"));
            UrlData urlData = mUrlDataList.get(0);
            toCircle(canvas, urlData.mBitmap);
        } else {
            // Group mode: each slot draws a full-size circle through a translate and a scale. For
            // a 100 px view and a 38 px slot, the scale is 0.38, so the 100 px circle shrinks to
            // 38 px at the slot's top-left corner.
            setBackgroundResource(CommonHelper.getDrawableId(mContext, "lib_background_groupchat_head"));
            setImageBitmap((Bitmap) null);
            // 最多绘制 MAX_PHOTOS 个头像, 无可用图片时使用默认头像
            for (int index = 0; index < (mUrlDataList.size() > MAX_PHOTOS ? MAX_PHOTOS : mUrlDataList.size()); index++) {
                UrlData urlData = mUrlDataList.get(index);
                float side = Math.min(getWidth(), getHeight());
                float scale = Math.min(urlData.mRect.width(), urlData.mRect.height()) / side;
                canvas.save();
                canvas.translate(urlData.mRect.left, urlData.mRect.top);
                canvas.scale(scale, scale);
                // A missing or recycled bitmap falls back to the placeholder, so each drawn slot
                // shows an avatar.
                toCircle(canvas, urlData.mBitmap != null && !urlData.mBitmap.isRecycled() ? urlData.mBitmap : mDefaultBitmap);
                canvas.restore();
            }
        }
    }

    /**
     * Replaces all entries; the list is cleared first, so bitmaps from a previous string are
     * dropped. A null url leaves the view empty. Otherwise each comma-separated part becomes an
     * entry and is looked up at once. invalidate shows cache hits on the next draw, and downloads
     * repaint later through updateImageView.
     */
    public void setUrl(String url, boolean isLoadImageEnable) {
        mUrlDataList.clear();
        this.mTotalUrl = url;
        this.isLoadImageEnable = isLoadImageEnable;
        if (url != null) {
            String[] pictures = mTotalUrl.split(",");
            for (String item : pictures) {
                UrlData data = new UrlData(item);
                mUrlDataList.add(data);
                loadImage(data);
            }
        }
        invalidate();
    }

    /**
     * Per-avatar state: its URL, its slot on screen and its bitmap once available.
     */
    private class UrlData {
        String mUrl;
        Rect mRect;
        Bitmap mBitmap;

        private UrlData(String url) {
            this.mUrl = url;
            mRect = new Rect();
        }

        /**
         * Takes a position and a size, unlike Rect.set, which takes both corners.
         */
        public void setRect(int x, int y, int w, int h) {
            mRect.set(x, y, x + w, y + h);
        }
    }
}
