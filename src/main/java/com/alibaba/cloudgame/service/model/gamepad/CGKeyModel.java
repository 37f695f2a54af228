/*
 * One on-screen virtual key bound from JSON: name, size, transparency, position and size as
 * ratios, mouse sensitivity, tilt flag, types, key code, icon and version. A key can carry its own
 * combination list in keys and also a list of sub keys, each of which can carry its own keys, so
 * CGKey lists appear both directly and inside sub keys. The nested lists are private and reached
 * only through getters and setters, which pass references through without copying.
 */
package com.alibaba.cloudgame.service.model.gamepad;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 虚拟按键布局的数据结构
 */
public class CGKeyModel implements Serializable {

    /**
     * 虚拟按键名称
     */
    @JSONField(name = "name")
    public String name;
    /**
     * 虚拟按键的大小
     */
    @JSONField(name = "size")
    public int size;
    /**
     * 虚拟按键的透明度
     */
    @JSONField(name = "transparent")
    public float transparent;
    /**
     * 宽度比例
     */
    @JSONField(name = "widthRate")
    public float widthRate;
    /**
     * 高度比例
     */
    @JSONField(name = "heightRate")
    public float heightRate;
    /**
     * X轴位置
     */
    @JSONField(name = "xaxis")
    public float xaxis;
    /**
     * Y轴位置
     */
    @JSONField(name = "yaxis")
    public float yaxis;
    /**
     * 鼠标灵敏度
     */
    @JSONField(name = "xvelocity")
    public float xvelocity;
    /**
     * 鼠标灵敏度
     */
    @JSONField(name = "yvelocity")
    public float yvelocity;
    /**
     * 是否对重力加速感知
     */
    @JSONField(name = "rotate")
    public int rotate;

    /**
     * 子类型
     */
    @JSONField(name = "type")
    public int type;

    /**
     * 按键编号
     */
    @JSONField(name = "keyCode")
    public String keyCode;

    /**
     * 虚拟按键图标的名称
     */
    @JSONField(name = "icon")
    public String icon;

    /**
     * 虚拟按键的版本
     */
    @JSONField(name = "version")
    public String version;

    /**
     * 绑定键名字
     */
    @JSONField(name = "subName")
    public String subName;

    /**
     * 虚拟按键的点击类型
     */
    @JSONField(name = "clickType")
    public int clickType;

    /**
     * Has no JSONField name, so it binds to the JSON key subType by fastjson's default naming from
     * the field.
     */
    public int subType;

    /**
     * 虚拟按键的按钮类型
     */
    @JSONField(name = "btnType")
    public int btnType;

    /**
     * ldp and rdp stay -1 when the JSON omits them, because the initializer runs in the
     * constructor before binding.
     */
    @JSONField(name = "ldp")
    public int ldp = -1;
    @JSONField(name = "rdp")
    public int rdp = -1;

    /**
     * 是否禁止透明
     */
    @JSONField(name = "forbidTransparent")
    public boolean forbidTransparent;

    /**
     * 虚拟按键的子按键
     */
    @JSONField(name = "sub")
    private List<CGSubKey> sub;

    /**
     * 虚拟按键复合按键编号
     */
    @JSONField(name = "keys")
    private List<CGKey> keys;

    public List<CGKey> getKeys() {
        return keys;
    }

    public List<CGSubKey> getSub() {
        return sub;
    }

    public void setKeys(List<CGKey> keys) {
        this.keys = keys;
    }

    public void setSub(List<CGSubKey> sub) {
        this.sub = sub;
    }
}
