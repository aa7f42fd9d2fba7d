/*
 * Holds the creator part of a search answer as a plain bean: a list of items, each with an id, a
 * name, an avatar address, a description and a jump address, read and written only through getters
 * and setters. The adapter copies this list into its own rows at construction, so later changes to
 * this list are not seen there.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode;

import java.util.List;

/**
 * Creators (teachers) that match a search.
 */
public class SearchResultCreatorEntity {
    /**
     * May stay null when the answer has no creator block; the adapter checks for null before
     * copying it.
     */
    private List<ItemEntity> list;

    public List<ItemEntity> getList() {
        return list;
    }

    public void setList(List<ItemEntity> list) {
        this.list = list;
    }

    /**
     * One creator row: the adapter shows the name as title, desc as subtitle and avatar as a round
     * icon, and clears the icon when avatar is empty.
     */
    public static class ItemEntity {
        private String creatorId;
        private String creatorName;
        private String avatar;
        private String desc;
        private String jumpUrl;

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

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }
}
