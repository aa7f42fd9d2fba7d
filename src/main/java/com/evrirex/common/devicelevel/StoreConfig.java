package com.evrirex.common.devicelevel;

/**
 * One scoring band of the device level config: a value within [start, end] (-1 = open side)
 * scores {@code store} points.
 */
public class StoreConfig {

    private int start;
    private int end;
    private int store;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getStore() {
        return store;
    }

    public void setStore(int store) {
        this.store = store;
    }

    @Override
    public String toString() {
        return "StoreConfig{start=" + start + ", end=" + end + ", store=" + store + '}';
    }
}
