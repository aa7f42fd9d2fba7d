/*
 * Kinds of SLS log client; SlsClientInstanceHolder keys its clients by the constant's name, not by
 * its type number.
 */
package com.xw.common.sls;

/**
 * Sls日志类型
 */
public enum ESlsClientType {

    /**
     * 性能
     */
    PERFORMANCE(0),
    /**
     * 普通日志
     */
    LOG(1),

    /**
     * 基础上报
     */
    CHECK_BURY(2),
    /**
     * 日志2
     */
    CHECK_LOG2(3),

    /**
     * 事件track
     */
    EVENT(2);

    int type = 0;

    ESlsClientType(int type){
        this.type = type;
    }
}
