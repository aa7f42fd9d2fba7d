package com.xw.monitor.entity.performance;

/**
 * A jank (a long frame) seen on a page, uploaded as performance data of sub type "junk".
 */
public class JunkEntity extends BaseDataEntity {
    private String page_name;
    private String page_id;
    private long timestamp;

    public JunkEntity() {
        this.type = "performance";
        this.sub_type = "junk";
    }

    public String getPage_name() {
        return page_name;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public String getPage_id() {
        return page_id;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
