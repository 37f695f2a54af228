/*
 * Serializable holder for the current controller list, which starts empty.
 */
package com.alibaba.cloudgame.service.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CGGameDataObj implements Serializable {

    private List<CGGameControllerObj> currentControllerList = new ArrayList<>();

    public List<CGGameControllerObj> getCurrentControllerList() {
        return currentControllerList;
    }

    /**
     * Stores the caller's list itself, not a copy; passing null makes the getter return null.
     */
    public void setCurrentControllerList(List<CGGameControllerObj> list) {
        this.currentControllerList = list;
    }
}
