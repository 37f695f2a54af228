package com.brimemex.cloudgame.client_core.bean

/**
 * One choice in a settings list (resolution, frame rate, network display); isChecked marks the current one.
 */
class SettingItemInfo(val id: Int, val showText: String, val desc: String, var isChecked: Boolean) {
    constructor(id: Int, showText: String, isChecked: Boolean) : this(id, showText, "", isChecked)
}
