/*
 * Base for the data classes: holds the calling Activity and one Jackson ObjectMapper per instance
 * that subclasses use to parse JSON replies.
 */
package com.elrabex.quickknow.biz;

import android.app.Activity;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Model基类 统一在这里管理与服务器的请求与数据遍历
 */

public class BaseDao {

    protected Activity mActivity;

    protected ObjectMapper mObjectMapper = new ObjectMapper();

    public BaseDao() {

    }

    public BaseDao(Activity mActivity) {
        this.mActivity = mActivity;
    }

}
