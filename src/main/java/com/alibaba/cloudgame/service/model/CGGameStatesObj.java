/*
 * Serializable wrapper for a list of game state objects; it starts empty and the setter keeps the
 * caller's reference, null included.
 */
package com.alibaba.cloudgame.service.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CGGameStatesObj implements Serializable {
    private List<CGGameStateObj> cgGameStateObjList = new ArrayList<>();

    public List<CGGameStateObj> getCGGameStateObjList() {
        return cgGameStateObjList;
    }

    public void setCGGameStateObjList(List<CGGameStateObj> cgGameStateObjList) {
        this.cgGameStateObjList = cgGameStateObjList;
    }
}
