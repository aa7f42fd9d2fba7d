/*
 * Describes one page's frame-rate samples; the constructor fixes type and sub type, while the
 * timestamp, sample list and page name and id are set afterwards.
 */
package com.xw.monitor.entity.performance;

import java.util.ArrayList;

/**
 * Frame rate samples of one page, uploaded as performance data of sub type "fps".
 */
public class FpsEntity extends BaseDataEntity {
    private long timestamp;
    /**
     * The setter stores the given list itself and the getter returns that same list, so later
     * changes to it show in this entity.
     */
    private ArrayList<Integer> fps_list;
    private String page_name;
    private String page_id;

    public FpsEntity() {
        this.type = "performance";
        this.sub_type = "fps";
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public ArrayList<Integer> getFps_list() {
        return fps_list;
    }

    public void setFps_list(ArrayList<Integer> fps_list) {
        this.fps_list = fps_list;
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
}
