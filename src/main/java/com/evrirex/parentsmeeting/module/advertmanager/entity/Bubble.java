package com.evrirex.parentsmeeting.module.advertmanager.entity;

import java.io.Serializable;

/**
 * 活动入口上的气泡提示
 */
public class Bubble implements Serializable {

    /**
     * 气泡文案
     */
    public String text;

    /**
     * 气泡样式
     */
    public int type;
}
