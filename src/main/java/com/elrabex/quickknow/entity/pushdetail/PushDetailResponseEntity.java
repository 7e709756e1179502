/*
 * Holds a list of PushDetailItemListEntity objects, each carrying its own item list, through a
 * plain getter and setter.
 */
package com.elrabex.quickknow.entity.pushdetail;

import java.util.List;

public class PushDetailResponseEntity {

    private List<PushDetailItemListEntity> list;

    public List<PushDetailItemListEntity> getList() {
        return list;
    }

    public void setList(List<PushDetailItemListEntity> list) {
        this.list = list;
    }
}
