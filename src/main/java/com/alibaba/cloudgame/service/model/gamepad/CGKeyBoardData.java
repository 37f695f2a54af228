/*
 * Deprecated key layout record with the same fields as CGControlData, except that the name is read
 * from the JSON key mName instead of name.
 */
package com.alibaba.cloudgame.service.model.gamepad;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 虚拟按键布局的数据结构
 */
@Deprecated
public class CGKeyBoardData implements Serializable {
    /**
     * id
     */
    @JSONField(name = "id")
    public int mId;
    /**
     * 总的描述
     */
    @JSONField(name = "desc")
    public String mDesc;
    @JSONField(name = "mName")
    public String mName;
    @JSONField(name = "type")
    public int mType;
    @JSONField(name = "keyModelList")
    private List<CGKeyModel> keyModelList;

    public List<CGKeyModel> getKeyModelList() {
        return keyModelList;
    }

    /**
     * Keeps the caller's list reference, null included.
     */
    public void setKeyModelList(List<CGKeyModel> keyModelList) {
        this.keyModelList = keyModelList;
    }
}
