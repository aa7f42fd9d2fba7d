package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode;

import java.util.List;

// @gen
public class SearchResultCreatorEntity {
    private List<Object> list;

    public List<Object> getList() {
        return list;
    }

    public void setList(List<Object> list) {
        this.list = list;
    }

    public static class ItemEntity {
    }
}
