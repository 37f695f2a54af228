/*
 * Implements every PopupListener method with an empty body, so a subclass overrides only the
 * callbacks it needs. onBackPressed returns false unless overridden. Because the class is not
 * abstract, it can also be instantiated directly as a listener that does nothing.
 */
package popup.listener;

import com.lxj.xpopup.core.BasePopupView;

public  class PopupListenerAdapter implements PopupListener {

    @Override
    public void onShow(BasePopupView popupView) {
        // do nothing.
    }

    @Override
    public boolean onBackPressed(BasePopupView popupView) {
        return false;
    }
    @Override
    public void onDismiss(BasePopupView popupView) {
        // do nothing.
    }
    @Override
    public void onDrag(BasePopupView popupView, int position, float moveY, boolean fromRight) {
        // do nothing.
    }
    @Override
    public void onPageChange(BasePopupView popupView, int position) {
        // do nothing.
    }
    @Override
    public void onShowing(BasePopupView popupView) {
        // do nothing.
    }
    @Override
    public void onHide(BasePopupView popupView) {
        // do nothing.
    }
    @Override
    public void onPreShow(BasePopupView popupView) {
        // do nothing.
    }
    @Override
    public void onPreDismiss(BasePopupView popupView) {
        // do nothing.
    }
}
