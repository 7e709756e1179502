/*
 * Holds a list of YuqingCategoryListEntity objects, each with its own item list, through a plain
 * getter and setter.
 */
package com.elrabex.quickknow.entity.yuqing;

import java.util.List;

public class YuqingResponseEntity {

    private List<YuqingCategoryListEntity> list;

    public List<YuqingCategoryListEntity> getList() {
        return list;
    }

    public void setList(List<YuqingCategoryListEntity> list) {
        this.list = list;
    }

}
