/*
 * A sub key under a virtual key model, bound from JSON: name, bound sub name, type, button type,
 * icon and its own list of combination keys.
 */
package com.alibaba.cloudgame.service.model.gamepad;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 虚拟按键布局的数据结构
 */
public class CGSubKey implements Serializable {
    /**
     * 按键名称
     */
    @JSONField(name = "name")
    public String name;

    /**
     * 子按键名称
     */
    @JSONField(name = "subName")
    public String subName;

    @JSONField(name = "type")
    public int type;

    // 按钮类型
    @JSONField(name = "btnType")
    public int btnType;

    /**
     * 子按键组合型按键
     */
    @JSONField(name = "keys")
    private List<CGKey> keys;
    @JSONField(name = "icon")
    public String icon;

    public List<CGKey> getKeys() {
        return keys;
    }

    /**
     * Stores the caller's list as is, without copying.
     */
    public void setKeys(List<CGKey> keys) {
        this.keys = keys;
    }
}
