package com.evrirex.common.entity;

/**
 * One timing mark of app start: the name of a method and whether it marks the start (true) or
 * the end (false) of it, stamped with the time of creation.
 */
public class MethodTimeEntity {
    private final String methodName;
    private final boolean start;
    private final long time;

    public MethodTimeEntity(String methodName, boolean start) {
        this(methodName, start, System.currentTimeMillis());
    }

    public MethodTimeEntity(String methodName, boolean start, long time) {
        this.methodName = methodName;
        this.start = start;
        this.time = time;
    }

    public String getMethodName() {
        return methodName;
    }

    public boolean isStart() {
        return start;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return methodName + (start ? " start " : " end ") + time;
    }
}
