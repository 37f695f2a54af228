/*
 * Key layout template bound from JSON: id, description, name, type and the list of key models.
 */
package com.alibaba.cloudgame.service.model.gamepad;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 虚拟按键布局的数据结构
 */
public class CGControlData implements Serializable {
    /**
     * id
     */
    @JSONField(name = "id")
    public int mId;
    /**
     * 按键模板描述
     */
    @JSONField(name = "desc")
    public String mDesc;
    /**
     * 按键模板名字
     */
    @JSONField(name = "name")
    public String mName;
    /**
     * 按键模板类型
     */
    @JSONField(name = "type")
    public int mType;
    /**
     * 按键模板
     */
    @JSONField(name = "keyModelList")
    private List<CGKeyModel> keyModelList;

    public List<CGKeyModel> getKeyModelList() {
        return keyModelList;
    }

    /**
     * Stores the given list itself, not a copy, so later edits by the caller show through
     * getKeyModelList; null is stored as is.
     */
    public void setKeyModelList(List<CGKeyModel> keyModelList) {
        this.keyModelList = keyModelList;
    }
}
