/*
 * Builds and sends one-shot technical milestone logs for opening the study room and bringing up
 * its RTC channels, each tagged with a distinct sno under the shared event type
 * study_room_technology_target. Every method is static and builds a fresh StableLogHashMap of type
 * "interact", so calls share no state and can be made in any order. The caller supplies the
 * LiveAndBackDebug sink and any plan or interaction context. The 101 and 102 families also carry
 * interactId and videoMode. The student id is read from Util at the moment each method is called.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * 核心指标相关日志
 *
 */
public class CoreTargetLog {

    /**
     * 事件 id
     */
    private static final String EVENT_TYPE = "study_room_technology_target";

    /**
     * 打开直播间
     *
     * @param liveAndBackDebug
     */
    public static void sno100(LiveAndBackDebug liveAndBackDebug) {
        // A new map per call keeps one event's fields from leaking into the next one.
        StableLogHashMap umsHashMap = new StableLogHashMap("interact");
        // Sno "100" is the only event here sent without a planId, so it can be logged before plan
        // context exists.
        umsHashMap.addSno("100").addStable("1");
        // The student id is fetched on every call rather than cached, so it reflects whatever Util
        // reports at logging time.
        umsHashMap.put("stuId", Util.getMyUid());
        // liveAndBackDebug is dereferenced with no null check, so a null sink throws
        // NullPointerException; unlike the instance-based log classes, callers must supply a
        // non-null sink.
        liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, umsHashMap);
    }

    /**
     * 再次打开直播间
     *
     * @param liveAndBackDebug
     */
    public static void sno100_1(LiveAndBackDebug liveAndBackDebug, String planId) {
        StableLogHashMap umsHashMap = new StableLogHashMap("interact");
        // Sno "100.1" marks a repeated room open and adds the planId that sno100 lacks.
        umsHashMap.addSno("100.1").addStable("1");
        umsHashMap.put("planId", planId);
        umsHashMap.put("stuId", Util.getMyUid());
        liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, umsHashMap);
    }

    /**
     * 所有 RTC 连接成功
     *
     * @param liveAndBackDebug
     */
    public static void sno100_2(LiveAndBackDebug liveAndBackDebug, String planId) {
        StableLogHashMap umsHashMap = new StableLogHashMap("interact");
        // Sno "100.2" is sent once all RTC connections have succeeded; the fields match 100.1 and
        // only the sno differs.
        umsHashMap.addSno("100.2").addStable("1");
        umsHashMap.put("planId", planId);
        umsHashMap.put("stuId", Util.getMyUid());
        liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, umsHashMap);
    }

    /**
     * 第一个 RTC 接收到合流画面渲染出来
     *
     * @param liveAndBackDebug
     */
    public static void sno100_3(LiveAndBackDebug liveAndBackDebug, String planId) {
        StableLogHashMap umsHashMap = new StableLogHashMap("interact");
        // Sno "100.3" marks the first RTC's mixed-stream picture being rendered.
        umsHashMap.addSno("100.3").addStable("1");
        umsHashMap.put("planId", planId);
        umsHashMap.put("stuId", Util.getMyUid());
        liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, umsHashMap);
    }

    /**
     * 第二个 RTC 接收到合流画面渲染出来
     *
     * @param liveAndBackDebug
     */
    public static void sno100_4(LiveAndBackDebug liveAndBackDebug, String planId) {
        StableLogHashMap umsHashMap = new StableLogHashMap("interact");
        // Sno "100.4" is the same render milestone for the second RTC.
        umsHashMap.addSno("100.4").addStable("1");
        umsHashMap.put("planId", planId);
        umsHashMap.put("stuId", Util.getMyUid());
        liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, umsHashMap);
    }

    /**
     * 第一个 RTC 拉流出画面
     *
     * @param liveAndBackDebug
     */
    public static void sno101(LiveAndBackDebug liveAndBackDebug, String planId, int videoMode, String interactId) {
        // The 101.x family adds interaction and video-mode context to the plan and student ids.
        StableLogHashMap umsHashMap = new StableLogHashMap("interact");
        umsHashMap.addSno("101").addStable("1");
        umsHashMap.put("planId", planId);
        umsHashMap.put("stuId", Util.getMyUid());
        // The key is spelled "interactId" and is written with put instead of the addInteractionId
        // helper, so consumers of this event type must read that key.
        umsHashMap.put("interactId", interactId);
        // The int video mode is stored as text, so for example videoMode 2 is sent as "2".
        umsHashMap.put("videoMode", String.valueOf(videoMode));
        liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, umsHashMap);
    }

    /**
     * 第二个 RTC 拉流出画面
     *
     * @param liveAndBackDebug
     */
    public static void sno101_1(LiveAndBackDebug liveAndBackDebug, String planId, int videoMode, String interactId) {
        StableLogHashMap umsHashMap = new StableLogHashMap("interact");
        // Sno "101.1" is the second RTC's first pulled picture; the fields are identical to
        // sno101.
        umsHashMap.addSno("101.1").addStable("1");
        umsHashMap.put("planId", planId);
        umsHashMap.put("stuId", Util.getMyUid());
        umsHashMap.put("interactId", interactId);
        umsHashMap.put("videoMode", String.valueOf(videoMode));
        liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, umsHashMap);
    }

    /**
     * 第三个 RTC 拉流出画面
     *
     * @param liveAndBackDebug
     */
    public static void sno101_2(LiveAndBackDebug liveAndBackDebug, String planId, int videoMode, String interactId) {
        StableLogHashMap umsHashMap = new StableLogHashMap("interact");
        // Sno "101.2" is the third RTC's first pulled picture.
        umsHashMap.addSno("101.2").addStable("1");
        umsHashMap.put("planId", planId);
        umsHashMap.put("stuId", Util.getMyUid());
        umsHashMap.put("interactId", interactId);
        umsHashMap.put("videoMode", String.valueOf(videoMode));
        liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, umsHashMap);
    }

    /**
     * 第一个 RTC 音频解码
     *
     * @param liveAndBackDebug
     */
    public static void sno101_3(LiveAndBackDebug liveAndBackDebug, String planId, int videoMode, String interactId) {
        StableLogHashMap umsHashMap = new StableLogHashMap("interact");
        // Sno "101.3" starts the audio-decode milestones, here for the first RTC, with the same
        // fields as the picture events.
        umsHashMap.addSno("101.3").addStable("1");
        umsHashMap.put("planId", planId);
        umsHashMap.put("stuId", Util.getMyUid());
        umsHashMap.put("interactId", interactId);
        umsHashMap.put("videoMode", String.valueOf(videoMode));
        liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, umsHashMap);
    }

    /**
     * 第二个 RTC 音频解码
     *
     * @param liveAndBackDebug
     */
    public static void sno101_4(LiveAndBackDebug liveAndBackDebug, String planId, int videoMode, String interactId) {
        StableLogHashMap umsHashMap = new StableLogHashMap("interact");
        // Sno "101.4" is audio decoding on the second RTC.
        umsHashMap.addSno("101.4").addStable("1");
        umsHashMap.put("planId", planId);
        umsHashMap.put("stuId", Util.getMyUid());
        umsHashMap.put("interactId", interactId);
        umsHashMap.put("videoMode", String.valueOf(videoMode));
        liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, umsHashMap);
    }

    /**
     * 第三个 RTC 音频解码
     *
     * @param liveAndBackDebug
     */
    public static void sno101_5(LiveAndBackDebug liveAndBackDebug, String planId, int videoMode, String interactId) {
        StableLogHashMap umsHashMap = new StableLogHashMap("interact");
        // Sno "101.5" is audio decoding on the third RTC.
        umsHashMap.addSno("101.5").addStable("1");
        umsHashMap.put("planId", planId);
        umsHashMap.put("stuId", Util.getMyUid());
        umsHashMap.put("interactId", interactId);
        umsHashMap.put("videoMode", String.valueOf(videoMode));
        liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, umsHashMap);
    }

    /**
     * startLink
     *
     * @param liveAndBackDebug
     */
    public static void sno102(LiveAndBackDebug liveAndBackDebug, String planId, int videoMode, String interactId) {
        // Sno "102" starts the link and join-channel family, with the same four context fields as
        // 101.x.
        StableLogHashMap umsHashMap = new StableLogHashMap("interact");
        umsHashMap.addSno("102").addStable("1");
        umsHashMap.put("planId", planId);
        umsHashMap.put("stuId", Util.getMyUid());
        umsHashMap.put("interactId", interactId);
        umsHashMap.put("videoMode", String.valueOf(videoMode));
        liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, umsHashMap);
    }

    /**
     * currentRtcSDK joinChannel success
     *
     * @param liveAndBackDebug
     */
    public static void sno102_1(LiveAndBackDebug liveAndBackDebug, String planId, int videoMode, String interactId) {
        // Sno "102.1" records a successful join by the currently used RTC SDK.
        StableLogHashMap umsHashMap = new StableLogHashMap("interact");
        umsHashMap.addSno("102.1").addStable("1");
        umsHashMap.put("planId", planId);
        umsHashMap.put("stuId", Util.getMyUid());
        umsHashMap.put("interactId", interactId);
        umsHashMap.put("videoMode", String.valueOf(videoMode));
        liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, umsHashMap);
    }

    /**
     * 主 RTC joinChannel success
     *
     * @param liveAndBackDebug
     */
    public static void sno102_2(LiveAndBackDebug liveAndBackDebug, String planId, int videoMode, String interactId) {
        // Sno "102.2" records a successful join by the main RTC.
        StableLogHashMap umsHashMap = new StableLogHashMap("interact");
        umsHashMap.addSno("102.2").addStable("1");
        umsHashMap.put("planId", planId);
        umsHashMap.put("stuId", Util.getMyUid());
        umsHashMap.put("interactId", interactId);
        umsHashMap.put("videoMode", String.valueOf(videoMode));
        liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, umsHashMap);
    }

    /**
     * 副 RTC joinChannel
     *
     * @param liveAndBackDebug
     */
    public static void sno102_3(LiveAndBackDebug liveAndBackDebug, String planId, int videoMode, String interactId) {
        // Sno "102.3" records the secondary RTC's join, with a payload identical to 102.2 apart
        // from the sno.
        StableLogHashMap umsHashMap = new StableLogHashMap("interact");
        umsHashMap.addSno("102.3").addStable("1");
        umsHashMap.put("planId", planId);
        umsHashMap.put("stuId", Util.getMyUid());
        umsHashMap.put("interactId", interactId);
        umsHashMap.put("videoMode", String.valueOf(videoMode));
        liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, umsHashMap);
    }

}
