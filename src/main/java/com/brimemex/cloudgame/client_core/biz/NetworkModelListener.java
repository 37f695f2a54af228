package com.brimemex.cloudgame.client_core.biz;

import com.brimemex.cloudgame.client_core.widget.NetworkStatusBar;

/**
 * Told when the player picks another network status display in the drawer.
 */
public interface NetworkModelListener {
    void onNetModelChanged(NetworkStatusBar.NetModel netModel);
}
