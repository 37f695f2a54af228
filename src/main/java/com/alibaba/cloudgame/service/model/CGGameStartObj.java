/*
 * Serializable connection details for starting a stream, plus rendering targets. The four view and
 * surface fields are transient, so Java serialization skips them and a deserialized copy has them
 * null.
 */
package com.alibaba.cloudgame.service.model;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.io.Serializable;

public class CGGameStartObj implements Serializable {
    public String ip;
    public int port;
    public String connectType;
    public String isp;
    public String gameToken;
    public String bestPoint;
    public String mixUserId;
    public String connectOvertime;
    public int codecMethod;
    public transient Surface   surface;
    public transient SurfaceTexture mSurfaceTexture;
    public transient FrameLayout containerView;
    public transient TextureView mTextureView;
}
