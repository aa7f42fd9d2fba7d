/*
 * The id lives in one static field that every caller shares; the setter turns null into the empty
 * string.
 */
package com.evrirex.parentsmeeting.modules.livepublic.business.lightlive.bll;

/**
 * 公开课埋点的公共参数：进入直播间时记下当前场次，埋点时带上。
 */
public class LightLiveBury {
    /** 当前公开课场次 id，未进入时为空串 */
    public static String liveId = "";

    /**
     * The private constructor prevents creating instances.
     */
    private LightLiveBury() {
    }

    public static void setLiveId(String id) {
        liveId = id == null ? "" : id;
    }
}
