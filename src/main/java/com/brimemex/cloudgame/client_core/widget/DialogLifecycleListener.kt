package com.brimemex.cloudgame.client_core.widget

import androidx.fragment.app.DialogFragment

/**
 * @description: dialog生命周期监听
 */
interface DialogLifecycleListener {
    //dialog展示
    fun onDialogShow(dialog: DialogFragment)
    //dialog消失
    fun onDialogHide(dialog: DialogFragment)
}
