package com.evrirex.common.base;

/**
 * Base of the app's event bus events; records when the event was created.
 */
public class BaseEvent {

    private final long createTime = System.currentTimeMillis();

    public long getCreateTime() {
        return createTime;
    }
}
