/*
 * Stand-in for the XPopup library (com.lxj.xpopup, served only outside Maven Central): the builder that the game
 * screen uses to set up its settings drawer. Its callback interface is the project's own popup.listener.PopupListener.
 */
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

import popup.listener.PopupListener;

public class XPopup {
    public static class Builder {
        private PopupListener callback;
        private boolean dismissOnTouchOutside;

        public Builder(Context context) {
        }

        public Builder setPopupCallback(PopupListener callback) {
            this.callback = callback;
            return this;
        }

        public Builder dismissOnTouchOutside(boolean dismiss) {
            this.dismissOnTouchOutside = dismiss;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.callback = callback;
            popupView.dismissOnTouchOutside = dismissOnTouchOutside;
            return popupView;
        }
    }
}
