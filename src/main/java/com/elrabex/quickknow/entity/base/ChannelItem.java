package com.elrabex.quickknow.entity.base;

/**
 * 频道缓存的一条记录。
 */
public class ChannelItem {

}
