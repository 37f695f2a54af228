package com.alibaba.cloudgame.service.model.gamepad;

import java.io.Serializable;

/**
 * 虚拟按键布局的数据结构
 */
public class CGControlConfig implements Serializable {

    /**
     * 总的ID
     */
    public int mControlId;
    //总的名字
    public String mControlName;
}
