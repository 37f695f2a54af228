package com.brimemex.cloudgame.client_core.bean

import androidx.annotation.DrawableRes

/**
 * iconId must be a drawable resource id; itemAction is the action bound to this item.
 */
data class AccountManageItem(
    @DrawableRes val iconId: Int, val title: String, val itemAction: () -> Unit
)
