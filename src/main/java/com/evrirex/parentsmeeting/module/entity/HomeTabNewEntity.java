package com.evrirex.parentsmeeting.module.entity;

import java.util.Map;

/**
 * One tab of the home screen's bottom bar, as configured by the server: a built-in tab
 * (itemType 0) or an operation tab (itemType 1) shown between startTime and endTime (seconds, 0
 * for open), described by its item info.
 */
public class HomeTabNewEntity {
    private int itemId;
    private int itemType;
    private int startTime;
    private int endTime;
    private ItemInfoBean itemInfo;

    public int getItemId() {
        return itemId;
    }

    public int getItemType() {
        return itemType;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public ItemInfoBean getItemInfo() {
        return itemInfo;
    }

    /** How an operation tab looks and where it leads. */
    public static class ItemInfoBean {
        private String title;
        /** Colour of the title, such as "#333333". */
        private String titleColor;
        /** Icon url. */
        private String img;
        private int style;
        /** Where a tap leads. */
        private String scheme;
        private BuryInfoBean buryInfo;

        public String getTitle() {
            return title;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public String getImg() {
            return img;
        }

        public int getStyle() {
            return style;
        }

        public String getScheme() {
            return scheme;
        }

        public BuryInfoBean getBuryInfo() {
            return buryInfo;
        }
    }

    /** Tracking of an operation tab: the click and show event ids and their business data. */
    public static class BuryInfoBean {
        private String buryId;
        private String showBuryId;
        private Map<String, Object> busiInfo;

        public String getBuryId() {
            return buryId;
        }

        public String getShowBuryId() {
            return showBuryId;
        }

        public Map<String, Object> getBusiInfo() {
            return busiInfo;
        }
    }
}
