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
        private String creatorId;
        private String creatorName;

        public String getCreatorId() {
            return creatorId;
        }

        public void setCreatorId(String creatorId) {
            this.creatorId = creatorId;
        }

        public String getCreatorName() {
            return creatorName;
        }

        public void setCreatorName(String creatorName) {
            this.creatorName = creatorName;
        }
    }
}
