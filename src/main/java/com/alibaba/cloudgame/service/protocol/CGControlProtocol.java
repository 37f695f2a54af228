/*
 * Declares a control overlay that supplies its layout view, changes control status, sets the
 * player index and is torn down.
 */
package com.alibaba.cloudgame.service.protocol;

import android.content.Context;
import android.view.View;

public interface CGControlProtocol {
    View getControlLayout();
    void changeControl(int status);
    void initGamePadView(Context context);
    void setPlayerIndex(int playerIndex);
    void onDestroy();
    void init();
}
