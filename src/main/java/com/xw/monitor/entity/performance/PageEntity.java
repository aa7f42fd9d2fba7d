package com.xw.monitor.entity.performance;

/**
 * A page known to performance tracking: its screen class name and its page id.
 */
public class PageEntity {
    private String pageName;
    private String pageId;

    public PageEntity(String pageName, String pageId) {
        this.pageName = pageName;
        this.pageId = pageId;
    }

    public String getPageName() {
        return pageName;
    }

    public String getPageId() {
        return pageId;
    }
}
