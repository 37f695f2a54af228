package com.wellevia.activity.bean.open;

/**
 * An upload authorised by a caller's signature instead of the sign map: the appId it is signed for.
 */
public class CosUploadSignatureBean extends CosUploadBean {
    public long timeout;
}
