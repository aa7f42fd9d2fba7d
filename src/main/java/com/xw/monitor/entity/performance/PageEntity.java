package com.xw.monitor.entity.performance;

public class PageEntity {
    private String pageId;

    public String getPageId() {
        return pageId;
    }
}
