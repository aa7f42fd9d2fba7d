package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.pager;

/**
 * RTC 视频页的 Ready Go 动画开始与结束回调。
 */
public interface RTCPagerListener {
    void startReadyGO();

    void endReadyGo();
}
