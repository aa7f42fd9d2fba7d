package com.evrirex.parentsmeeting.modules.livevideo.entity;

import com.evrirex.common.business.AppBll;

/**
 * The live rooms' view of the app's settings and events: pages register for the app's events
 * (network changes) and ask whether the user wants to be warned before playing on a mobile
 * network. Everything is kept by the app's {@link AppBll}.
 */
public class LiveAppBll {
    private static final LiveAppBll INSTANCE = new LiveAppBll();

    private LiveAppBll() {
    }

    public static LiveAppBll getInstance() {
        return INSTANCE;
    }

    /** Registers the page for the app's events ({@code AppEvent} subscribers). */
    public void registerAppEvent(Object subscriber) {
        AppBll.getInstance().registerAppEvent(subscriber);
    }

    public void unRegisterAppEvent(Object subscriber) {
        AppBll.getInstance().unRegisterAppEvent(subscriber);
    }

    /** Whether the user is warned about the network before a video plays. */
    public boolean isNetWorkAlert() {
        return AppBll.getInstance().isNetWorkAlert();
    }

    /** Whether videos play over WiFi only. */
    public boolean isNotificationOnlyWIFI() {
        return AppBll.getInstance().isNotificationOnlyWIFI();
    }

    /** Whether the user is warned when the network turns to mobile data. */
    public boolean isNotificationMobileAlert() {
        return AppBll.getInstance().isNotificationMobileAlert();
    }
}
