package com.xw.monitor.entity.performance;

public class JunkEntity {
    private String page_name;
    private String page_id;
    private long timestamp;

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
