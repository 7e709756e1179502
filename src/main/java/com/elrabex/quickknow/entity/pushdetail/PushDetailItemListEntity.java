/*
 * Adds a list of PushDetailContentItem to the fields inherited from BaseContentList, with a plain
 * getter and setter for that list.
 */
package com.elrabex.quickknow.entity.pushdetail;

import com.elrabex.quickknow.entity.base.BaseContentList;

import java.util.List;

public class PushDetailItemListEntity extends BaseContentList {

    private List<PushDetailContentItem> list;

    public List<PushDetailContentItem> getList() {
        return list;
    }

    public void setList(List<PushDetailContentItem> list) {
        this.list = list;
    }

}
