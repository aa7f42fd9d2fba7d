package com.evrirex.parentsmeeting.module.browser.nativevideo.bean;

import java.io.Serializable;

/**
 * Parameters of a course video played natively over the page (playCourseVideo bridge call).
 */
public class ValuableSdkBean implements Serializable {
    /** 视频标题 */
    public String title;
    /** 视频地址 */
    public String url;
    /** 视频文件id */
    public String fid;
    /** 起播位置，秒 */
    public int startTime;
    /** 播放到总时长的该比例时暂停并提示购买 */
    public float pauseRateTime;
    /** 试看截断比例 */
    public float cutRate;
    /** 视频宽高比 */
    public float videoRate;
    /** "仅需购买一次" 提示文案 */
    public String onlyBuyOnceText;
    /** 最低价文案 */
    public String minPriceText;
    /** 1 显示购买提示 */
    public int toastStatus;
}
