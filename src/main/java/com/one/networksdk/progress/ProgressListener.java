package com.one.networksdk.progress;

/**
 * Bytes of a response read so far; given to a call as its @Tag.
 */
public interface ProgressListener {
    void onProgress(long numBytes, long totalBytes);
}
