package com.xw.monitor.entity.performance;

import java.util.List;

public class FpsEntity {
    private long timestamp;
    private ArrayList<Integer> fps_list;
    private String page_name;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setFps_list(ArrayList<Integer> fps_list) {
        this.fps_list = fps_list;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }
}
