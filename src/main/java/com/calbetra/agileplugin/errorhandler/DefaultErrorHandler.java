/*
 * Supplies a no-op ErrorHandler that returns no view and does nothing on destroy.
 */
package com.calbetra.agileplugin.errorhandler;

import android.app.Activity;
import android.view.View;

final class DefaultErrorHandler implements ErrorHandlerHolder.ErrorHandler {
    @Override
    public View createView(Activity activity) {
        return null;
    }

    @Override
    public void onDestroy(Activity activity) {

    }
}
