/*
 * A VerifyCodeView variant that supplies the corners layout through getLayoutId and sets
 * sReflectLayer to 2 when the class is first initialized.
 */
package com.evdavan.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evdavan.sdk.util.ResourceUtil;

public class VerifyCodeCornersView extends VerifyCodeView {

    static {
        sReflectLayer = 2;
    }

    public VerifyCodeCornersView(Context context) {
        super(context);
    }

    public VerifyCodeCornersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerifyCodeCornersView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(mContext, "lib_view_verify_code_corners");
    }
}
