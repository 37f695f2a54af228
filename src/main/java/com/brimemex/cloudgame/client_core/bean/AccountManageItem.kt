package com.brimemex.cloudgame.client_core.bean

import androidx.annotation.DrawableRes

/**
 * iconId must be a drawable resource id; function is the action bound to this item.
 */
data class AccountManageItem(
    @DrawableRes val iconId: Int, val title: String, val function: () -> Unit
)
