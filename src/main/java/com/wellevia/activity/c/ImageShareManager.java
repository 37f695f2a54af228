package com.wellevia.activity.c;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.SocialForumShareImgInfo;

/**
 * Keeps the image a caller shares to the forum page until the page asks for it ("sharePageComplete").
 */
public class ImageShareManager {
    private SocialForumShareImgInfo info;
    private ActivitySDK.IOnOpenShareCommunityWithUrlListener listener;

    private static final class InstanceHolder {
        private static final ImageShareManager INSTANCE = new ImageShareManager();
    }

    public static ImageShareManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized void prepare(SocialForumShareImgInfo info, ActivitySDK.IOnOpenShareCommunityWithUrlListener listener) {
        this.info = info;
        this.listener = listener;
    }

    public synchronized SocialForumShareImgInfo getInfo() {
        return info;
    }

    /** The page took the image: the caller hears of it once. */
    public synchronized void finish(String data) {
        if (listener != null) {
            listener.onSuccess(data);
        }
        info = null;
        listener = null;
    }
}
