/*
 * Holds the parsed body of the home ad request: a list of banner items and one separate item for
 * the second floor. Whether secondFloor is null is the only thing SearchHttpManager.getAdData
 * checks to choose between its two second-floor callbacks.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.banner.bean;

import java.util.List;

/**
 * The advertising of the home page: banner items and the optional "second floor".
 */
public class BannerDataResponse {
    private List<BannerItem> list;
    /**
     * Null means there is no second floor, and getAdData then calls onLoadSecondFloorFail.
     */
    private BannerItem secondFloor;

    public List<BannerItem> getList() {
        return list;
    }

    public void setList(List<BannerItem> list) {
        this.list = list;
    }

    public BannerItem getSecondFloor() {
        return secondFloor;
    }

    public void setSecondFloor(BannerItem secondFloor) {
        this.secondFloor = secondFloor;
    }

    /**
     * The same item shape serves both the list entries and the second floor.
     */
    public static class BannerItem {
        private String id;
        private String imgUrl;
        private String jumpUrl;
        private String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
