/*
 * Two-level bitmap cache keyed by prefix. Each lookup builds the key, tries the subclass's memory
 * LRU, then decodes from its DiskLruCache entry at a requested or default size. Writes go to
 * memory first and to disk only if that succeeded. The static maps and locks are shared by every
 * subclass instance, so memory access is serialised on readLock and disk access on diskLock.
 */
package com.evdavan.sdk.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.collection.LruCache;

import com.jakewharton.disklrucache.DiskLruCache;
import com.evdavan.sdk.util.BitmapUtil;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class ImageCache extends BaseDiskCache<BitmapWrapper> {
    /**
     * Byte arrays used only as monitors: readLock guards memoryCaches, and diskLock guards every
     * DiskLruCache read and write.
     */
    protected static byte[] readLock = new byte[1];
    protected static byte[] diskLock = new byte[1];
    /**
     * A plain HashMap, so every access goes through readLock.
     */
    protected static Map<String, LruCache<String, BitmapWrapper>> memoryCaches = new HashMap<String, LruCache<String, BitmapWrapper>>();

    protected ImageCache(Context context) {
        super(context);
    }

    public abstract int getMaxDimension();

    /**
     * Returns null when no disk cache is registered for prefix, the entry is missing, decoding
     * yields nothing or an IOException occurs. A width or height of 0 or less falls back to
     * getMaxDimension, so a head read with 0 x 0 decodes toward 120 x 120. A non-numeric timestamp
     * throws NumberFormatException, which is not caught here.
     */
    public BitmapWrapper readFromDisk(String prefix, String key, int reqWidth, int reqHeight) {
        DiskLruCache cache = null;
        DiskLruCache.Snapshot snap = null;
        InputStream buf = null;

        synchronized (diskLock) {
            //判空
            cache = caches.get(prefix);
            if (cache == null) return null;

            String realKey = this.buildKey(prefix, key);

            try {
                cache = caches.get(prefix);
                snap = cache.get(realKey);
                if (snap == null) return null;

                buf = snap.getInputStream(0);
                String time = snap.getString(1);
                if (buf != null) {
                    if (reqWidth <= 0)
                        reqWidth = this.getMaxDimension();
                    if (reqHeight <= 0)
                        reqHeight = this.getMaxDimension();
                    Bitmap source = BitmapUtil.decodeSampled(buf, reqWidth, reqHeight);
                    if (source != null) {
                        BitmapWrapper result = new BitmapWrapper();
                        result.setBitmap(source);
                        if (!TextUtils.isEmpty(time))
                            result.setLastUpdateTime(Long.parseLong(time));
                        return result;
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream and snapshot are closed on every path so the entry is not held open.
                if (buf != null) {
                    try {
                        buf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (snap != null) {
                    snap.close();
                }
            }
        }
        return null;
    }

    /**
     * Value 0 gets the bitmap as a quality-100 JPEG, which drops any alpha, and value 1 gets the
     * current time in milliseconds as text. The caller commits or aborts the editor, and the
     * stream is closed either way.
     */
    protected boolean writeBitmap(Bitmap b, DiskLruCache.Editor editor) throws IOException {
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(editor.newOutputStream(0), 1024);
            editor.set(1, System.currentTimeMillis() + "");
            return b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Returns false for a missing disk cache, an empty key, a null or recycled bitmap, an entry
     * already being edited (edit returns null) or a failed compress.
     */
    public boolean writeToDisk(String prefix, String key, BitmapWrapper bmp) {
        synchronized (diskLock) {
            DiskLruCache cache = caches.get(prefix);
            if (cache == null) return false;

            DiskLruCache.Editor editor = null;
            try {
                String realKey = this.buildKey(prefix, key);
                if (TextUtils.isEmpty(realKey)) return false;

                if (bmp == null || bmp.getBitmap() == null || bmp.getBitmap().isRecycled())
                    return false;

                cache = caches.get(prefix);
                editor = cache.edit(realKey);
                if (editor == null) return false;

                //写入文件
                boolean result = this.writeBitmap(bmp.getBitmap(), editor);
                if (result) {
                    cache.flush();
                    editor.commit();
                    return true;
                } else {
                    // Aborting discards the partly written values, so a failed compress publishes
                    // nothing new.
                    editor.abort();
                }
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    if (editor != null)
                        editor.abort();
                } catch (IOException i) {
                    i.printStackTrace();
                }

            }
        }
        return false;
    }

    /**
     * Succeeds only when a subclass has registered a memory cache for prefix. An existing entry
     * under the same key is replaced.
     */
    public boolean putToMemory(String prefix, String key, BitmapWrapper bmp) {
        String realKey = this.buildKey(prefix, key);
        if (TextUtils.isEmpty(realKey))
            return false;
        if (bmp == null || bmp.getBitmap() == null
                || bmp.getBitmap().isRecycled())
            return false;
        synchronized (readLock) {
            if (memoryCaches.get(prefix) != null) {
                memoryCaches.get(prefix).put(realKey, bmp);
                return true;
            }
        }
        return false;
    }

    public BitmapWrapper loadDefault(String prefix, String key) {
        return readFromDisk(prefix, key, this.getMaxDimension(), this.getMaxDimension());
    }

    /**
     * Checks memory first, then disk; a disk hit is returned without being put into memory. Taking
     * diskLock here is fine because Java monitors are reentrant and readFromDisk locks it again.
     */
    public BitmapWrapper getBitmap(String prefix, String key, int reqWidth, int reqHeight) {
        String realKey = this.buildKey(prefix, key);
        if (TextUtils.isEmpty(realKey))
            return null;

        BitmapWrapper result = this.getFromMemory(prefix, key);
        if (result != null) return result;

        synchronized (diskLock) {
            result = readFromDisk(prefix, key, reqWidth, reqHeight);
        }
        return result;
    }

    /**
     * Works like getBitmap but decodes at getMaxDimension on both sides.
     */
    public BitmapWrapper getOrLoadDefault(String prefix, String key) {
        String realKey = this.buildKey(prefix, key);
        if (TextUtils.isEmpty(realKey))
            return null;

        BitmapWrapper result = this.getFromMemory(prefix, key);
        if (result != null) return result;

        synchronized (diskLock) {
            result = loadDefault(prefix, key);
        }
        return result;
    }

    public BitmapWrapper getFromMemory(String prefix, String key) {
        String realKey = this.buildKey(prefix, key);
        if (TextUtils.isEmpty(realKey))
            return null;
        synchronized (readLock) {
            if (memoryCaches.get(prefix) != null) {
                BitmapWrapper result = memoryCaches.get(prefix).get(realKey);
                if (result != null && result.getBitmap() != null && !result.getBitmap().isRecycled())
                    return result;
            }
        }
        return null;
    }

    /**
     * The disk write only happens after the memory put succeeds, so a prefix without a memory
     * cache is never written to disk.
     */
    public boolean putToMemoryAndDisk(String prefix, String key, BitmapWrapper bmp) {
        String realKey = this.buildKey(prefix, key);
        if (TextUtils.isEmpty(realKey))
            return false;
        if (bmp == null || bmp.getBitmap() == null
                || bmp.getBitmap().isRecycled())
            return false;

        boolean result = this.putToMemory(prefix, key, bmp);
        if (result)
            return this.writeToDisk(prefix, key, bmp);
        return false;
    }

    /**
     * DiskLruCache stores value 0 of an entry as a file named after the key plus ".0" in its
     * directory, so this path points at the JPEG. Returns null when the entry is absent.
     */
    public String getFilePath(String prefix, String key) {
        if (this.contains(prefix, key)) {
            return this.getCacheDir() + this.buildKey(prefix, key) + ".0";
        }

        return null;
    }
}
