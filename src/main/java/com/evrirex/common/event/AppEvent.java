package com.evrirex.common.event;

import com.evrirex.ui.dataload.DataLoadEntity;

/**
 * Application-wide EventBus events. A plain AppEvent reports a change of the network type; the
 * nested classes are the other events posted across modules.
 */
public class AppEvent {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    /** 0 no network, 1 WiFi, 2 mobile data. */
    public int netWorkType;

    public AppEvent() {
    }

    public AppEvent(int netWorkType) {
        this.netWorkType = netWorkType;
    }

    public int getNetWorkType() {
        return netWorkType;
    }

    /** Mobile data is in use while the user allowed video only on WiFi. */
    public static class OnlyWIFIEvent {
    }

    /** Mobile data is in use and the user asked to be warned. */
    public static class NowMobileEvent {
    }

    /** The user exchanged a course in the exchange station. */
    public static class OnExchangeStationEvent {
    }

    /** The gold count of the user changed. */
    public static class OnGetGoldUpdateEvent {
        private int gold;

        public OnGetGoldUpdateEvent() {
        }

        public OnGetGoldUpdateEvent(int gold) {
            this.gold = gold;
        }

        public int getGold() {
            return gold;
        }
    }

    /** The chapters of a course must be loaded again. */
    public static class OnCourseChapterInfoRefreshEvent {
        private final String courseId;
        private final String chapterId;

        public OnCourseChapterInfoRefreshEvent(String courseId, String chapterId) {
            this.courseId = courseId;
            this.chapterId = chapterId;
        }

        public String getCourseId() {
            return courseId;
        }

        public String getChapterId() {
            return chapterId;
        }
    }

    /** Asks the page to show the loading state described by the entity. */
    public static class OnDataLoadingEvent {
        private final DataLoadEntity dataLoadEntity;

        public OnDataLoadingEvent(DataLoadEntity dataLoadEntity) {
            this.dataLoadEntity = dataLoadEntity;
        }

        public DataLoadEntity getDataLoadEntity() {
            return dataLoadEntity;
        }
    }
}
