/*
 * Callbacks for the stages of an XPopup BasePopupView, each given the popup itself. onBackPressed
 * is the only method that returns a value, a boolean.
 */
package popup.listener;

import com.lxj.xpopup.core.BasePopupView;

public interface PopupListener {
    void onShow(BasePopupView popupView);

    boolean onBackPressed(BasePopupView popupView);

    void onDismiss(BasePopupView popupView);

    void onDrag(BasePopupView popupView, int position, float moveY, boolean fromRight);

    void onPageChange(BasePopupView popupView, int position);

    void onShowing(BasePopupView popupView);

    void onHide(BasePopupView popupView);


    void onPreShow(BasePopupView popupView);
    void onPreDismiss(BasePopupView popupView);

}
