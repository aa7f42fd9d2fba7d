/*
 * Carries the paging state of a list answer: which page, its size, the total count and whether
 * more pages follow.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Paging of a list answer. */
public class PageInfo implements Serializable {
    private int page;
    private int pageSize;
    private int total;
    /**
     * Set on its own and not derived from page, pageSize and total; all four stay 0 or false until
     * their setters run.
     */
    private boolean hasMore;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
