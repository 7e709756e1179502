/*
 * Adds a list of YuqingContentItem to the fields inherited from BaseContentList, with a plain
 * getter and setter for that list.
 */
package com.elrabex.quickknow.entity.yuqing;

import com.elrabex.quickknow.entity.base.BaseContentList;

import java.util.List;

public class YuqingCategoryListEntity extends BaseContentList {

    private List<YuqingContentItem> list;

    public List<YuqingContentItem> getList() {
        return list;
    }

    public void setList(List<YuqingContentItem> list) {
        this.list = list;
    }

}
