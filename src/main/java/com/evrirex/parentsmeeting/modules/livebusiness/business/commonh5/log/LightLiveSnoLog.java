/*
 * Static helpers that build LiveSnoLog.Option records for live-room features and pass them, with
 * the caller's LiveAndBackDebug, to LiveSnoLog's show, click or interact call. Each public method
 * picks an event id through a private per-feature helper, adds a sno string and, where needed, an
 * interact id and extra fields. Every helper funnels into newOption, which fixes stable "1". The
 * String constants are the values the @StringDef annotations at the bottom allow for those extras,
 * and that check happens only at build time. No state is kept between calls.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log;

import android.support.annotation.StringDef;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LightLiveSnoLog {

    // region 分享

    public static final String SHARE_TARGET_WE_CHAT = "wxhy";
    public static final String SHARE_TARGET_WE_CHAT_MOMENT = "pyq";
    public static final String SHARE_TARGET_QQ = "qqhy";
    public static final String SHARE_TARGET_QQ_ZONE = "qqkj";
    public static final String SHARE_TARGET_SAVE = "save";

    public static final String RESULT_AGREE = "agree";
    public static final String RESULT_REFUSE = "refuse";

    // endregion
    // region 关注

    public static final String TYPE_BTN_FOLLOWED = "followed";
    public static final String TYPE_BTN_UNFOLLOWED = "unfollowed";

    public static final String STATUS_FOLLOW = "follow";
    public static final String STATUS_FAIL = "fail";
    public static final String STATUS_UNFOLLOW = "unfollow";

    // endregion
    // region 活动
    public static final String TYPE_ACTIVITY_MINI_APP = "miniapp";
    public static final String TYPE_ACTIVITY_SCHEME = "scheme";
    public static final String TYPE_ACTIVITY_H5 = "h5";
    // endregion
    // region 优惠券

    public static final String TYPE_COUPON_SINGLE = "single";
    /**
     * TYPE_COUPON_ALL and TYPE_ENERGY_ALL are the same string "all", so a logged record alone
     * cannot tell which constant was passed; the key ("type" or "qzb_type") and the event id carry
     * the meaning.
     */
    public static final String TYPE_COUPON_ALL = "all";

    // endregion
    // region 能量
    public static final String TYPE_ENERGY_ALL = "all";
    public static final String TYPE_ENERGY_RIGHT = "right";
    public static final String TYPE_ENERGY_WRONG = "wrong";

    // endregion
    // region 战报---排行相关
    public static final String TYPE_RANK_INITIATIVE = "initiative";
    public static final String TYPE_RANK_PASSIVE = "passive";
    // endregion
    // region 战报---奖品相关
    public static final String TYPE_AWARD_POSTER = "poster";
    public static final String TYPE_AWARD_ICON = "icon";
    // endregion

    // region 基础能力---互动/视频 相关
    public static final String STAGE_CLICK_BOTTOM_BUTTON = "1";
    /**
     * The stage, camera and mic constants all reuse "1" and "2", so the extra's key ("stage",
     * "video_status", "multimedia_status") decides what the number means.
     */
    public static final String STAGE_CLICK_VIDEO_FRAME = "2";
    public static final String STATUS_CAMERA_OPEN = "1";
    public static final String STATUS_CAMERA_CLOSE = "2";
    public static final String STATUS_MIC_OPEN = "1";
    public static final String STATUS_MIC_CLOSE = "2";
    // endregion
    // region 基础能力---授权 相关
    public static final String RESULT_PERMISSION_GRANTED = "1";
    public static final String RESULT_PERMISSION_UNKNOWN = "2";
    public static final String RESULT_PERMISSION_DENY = "3";
    // endregion

    /*qzb_multiplemic_qd*/

    // region 互动组件
    public static void snoReceiveQuickAnswer(LiveAndBackDebug liveAndBackDebug, String interactId) {
        // Every quick-answer event goes under event id qzb_multiplemic_qd with the caller's
        // interactId; only the sno and the show or interact call tell the steps apart.
        LiveSnoLog.interact(liveAndBackDebug, qzbMultipleMic("100.1", interactId));
    }

    /**
     * The boolean becomes the "onstage" extra: true gives "1" and false gives "0".
     */
    public static void snoShowQuickAnswer(LiveAndBackDebug liveAndBackDebug, String interactId, boolean isOnStage) {
        LiveSnoLog.show(liveAndBackDebug, qzbMultipleMic("100.2", interactId)
                .extra("onstage", isOnStage ? "1" : "0"));
    }

    public static void snoClickQuickAnswer(LiveAndBackDebug liveAndBackDebug, String interactId) {
        // The click is recorded through interact, not click, like the receive and close events
        // here.
        LiveSnoLog.interact(liveAndBackDebug, qzbMultipleMic("100.3", interactId));
    }

    public static void snoShowLoadingQuickAnswer(LiveAndBackDebug liveAndBackDebug, String interactId) {
        LiveSnoLog.show(liveAndBackDebug, qzbMultipleMic("100.4", interactId));
    }

    /**
     * The rank string is passed through unchanged under the key "rank"; nothing here parses or
     * checks it.
     */
    public static void snoShowQuickAnswerResult(LiveAndBackDebug liveAndBackDebug, String interactId, String rank) {
        LiveSnoLog.show(liveAndBackDebug, qzbMultipleMic("101.1", interactId)
                .extra("rank", rank));
    }

    public static void snoCloseQuickAnswerResult(LiveAndBackDebug liveAndBackDebug, String interactId) {
        LiveSnoLog.interact(liveAndBackDebug, qzbMultipleMic("102.1", interactId));
    }

    /**
     * Fixes the quick-answer event id and attaches the interact id through the three-argument
     * newOption.
     */
    private static LiveSnoLog.Option qzbMultipleMic(String sno, String interactId) {
        return newOption("qzb_multiplemic_qd", sno, interactId);
    }
    // endregion

    // region 基础能力

    public static void snoShowMicPermission(LiveAndBackDebug liveAndBackDebug) {
        // The sno "199.1" is reused by the camera, student-mic and stage helpers; only the event
        // id (qzb_basis_sound here) separates these records.
        LiveSnoLog.show(liveAndBackDebug, qzbBasisSound("199.1"));
    }

    /**
     * The mic result goes under "micallow", while the camera variant below uses "camallow".
     */
    public static void snoClickAllowMicPermission(LiveAndBackDebug liveAndBackDebug, @PermissionResult String result) {
        LiveSnoLog.click(liveAndBackDebug, qzbBasisSound("199.2")
                .extra("micallow", result));
    }

    /**
     * The mic state goes under "multimedia_status", not a mic-specific key.
     */
    public static void snoClickMic(LiveAndBackDebug liveAndBackDebug, @MicStatus String status) {
        LiveSnoLog.click(liveAndBackDebug, qzbBasisSound("199.3")
                .extra("multimedia_status", status));
    }

    public static void snoShowCameraPermission(LiveAndBackDebug liveAndBackDebug) {
        LiveSnoLog.show(liveAndBackDebug, qzbBasisVideo("199.1"));
    }

    public static void snoClickAllowCameraPermission(LiveAndBackDebug liveAndBackDebug, @PermissionResult String result) {
        LiveSnoLog.click(liveAndBackDebug, qzbBasisVideo("199.2")
                .extra("camallow", result));
    }

    /**
     * Two extras are needed here, so both are wrapped as LogEntry pairs and passed to one extra
     * call; single-extra events use the key/value form instead.
     */
    public static void snoClickCamera(LiveAndBackDebug liveAndBackDebug, @CameraStatus String status,
                                      @CameraClickStage String logStage) {
        LiveSnoLog.LogEntry<String, String> logEntryStatus = new LiveSnoLog.LogEntry<>("video_status", status);
        LiveSnoLog.LogEntry<String, String> logStageEntry = new LiveSnoLog.LogEntry<>("stage", logStage);
        LiveSnoLog.click(liveAndBackDebug, qzbBasisVideo("199.3")
                .extra(logEntryStatus, logStageEntry));
    }

    /**
     * Recorded through interact under qzb_basis_stumic with the key "on_mic_status" and no
     * interact id.
     */
    public static void snoShowOnMicStatus(LiveAndBackDebug liveAndBackDebug, @Status String status) {
        LiveSnoLog.interact(liveAndBackDebug, qzbBasisStuMic("199.1")
                .extra("on_mic_status", status));
    }

    /**
     * Same shape as snoShowOnMicStatus, but under qzb_basis_stustage with the key
     * "onstage_status".
     */
    public static void snoShowOnStage(LiveAndBackDebug liveAndBackDebug, @Status String status) {
        LiveSnoLog.interact(liveAndBackDebug, qzbBasisStuStage("199.1")
                .extra("onstage_status", status));
    }

    /**
     * The four basic-ability helpers use the two-argument newOption, so their records carry no
     * interact id.
     */
    private static LiveSnoLog.Option qzbBasisSound(String sno) {
        return newOption("qzb_basis_sound", sno);
    }

    private static LiveSnoLog.Option qzbBasisVideo(String sno) {
        return newOption("qzb_basis_video", sno);
    }

    private static LiveSnoLog.Option qzbBasisStuMic(String sno) {
        return newOption("qzb_basis_stumic", sno);
    }

    private static LiveSnoLog.Option qzbBasisStuStage(String sno) {
        return newOption("qzb_basis_stustage", sno);
    }

    // endregion
    // region 战报

    public static void snoShowEnergy(LiveAndBackDebug liveAndBackDebug, String interactId, @EnergyType String qzbType) {
        // Energy events go under qzb_stimulate_get; the type says whether the energy shown is all,
        // right or wrong.
        LiveSnoLog.show(liveAndBackDebug, qzbStimulateGet("100.1", interactId)
                .extra("qzb_type", qzbType));
    }

    public static void snoShowRoundRank(LiveAndBackDebug liveAndBackDebug, String interactId) {
        // Round-rank show ("101.1") and close ("101.2") share the event id qzb_stimulate_round.
        LiveSnoLog.show(liveAndBackDebug, qzbStimulateRound("101.1", interactId));
    }

    public static void snoCloseRoundRank(LiveAndBackDebug liveAndBackDebug, String interactId, @RankType String qzbType) {
        // The type records whether closing was initiative or passive and is written under
        // "qzb_type".
        LiveSnoLog.click(liveAndBackDebug, qzbStimulateRound("101.2", interactId)
                .extra("qzb_type", qzbType));
    }

    public static void snoShowTotalRank(LiveAndBackDebug liveAndBackDebug, String interactId) {
        // Total-rank events reuse the snos "100.1" and "100.2" that energy and award also use, so
        // the event id qzb_stimulate_rank is what separates them.
        LiveSnoLog.show(liveAndBackDebug, qzbStimulateRank("100.1", interactId));
    }

    /**
     * Takes the rank type before the interact id, the reverse of snoCloseRoundRank; both are
     * Strings, so a call with them swapped still compiles.
     */
    public static void snoCloseTotalRank(LiveAndBackDebug liveAndBackDebug, @RankType String qzbType,
                                         String interactId) {
        LiveSnoLog.click(liveAndBackDebug, qzbStimulateRank("100.2", interactId)
                .extra("qzb_type", qzbType));
    }

    public static void snoShowAward(LiveAndBackDebug liveAndBackDebug, String interactId, @AwardType String qzbType) {
        // Award show and click go under qzb_stimulate_award, and only the show carries the poster
        // or icon type.
        LiveSnoLog.show(liveAndBackDebug, qzbStimulateAward("100.1", interactId)
                .extra("qzb_type", qzbType));
    }

    public static void snoClickAward(LiveAndBackDebug liveAndBackDebug, String interactId) {
        LiveSnoLog.click(liveAndBackDebug, qzbStimulateAward("100.2", interactId));
    }

    /**
     * Each stimulate helper fixes one event id and always attaches the interact id.
     */
    private static LiveSnoLog.Option qzbStimulateGet(String sno, String interactId) {
        return newOption("qzb_stimulate_get", sno, interactId);
    }

    private static LiveSnoLog.Option qzbStimulateRound(String sno, String interactId) {
        return newOption("qzb_stimulate_round", sno, interactId);
    }

    private static LiveSnoLog.Option qzbStimulateRank(String sno, String interactId) {
        return newOption("qzb_stimulate_rank", sno, interactId);
    }

    private static LiveSnoLog.Option qzbStimulateAward(String sno, String interactId) {
        return newOption("qzb_stimulate_award", sno, interactId);
    }

    // endregion
    // region 分享

    public static void snoShowAuthorization(LiveAndBackDebug liveAndBackDebug, String interactId) {
        // Authorization show ("100.1") and click ("100.2") share qzb_share_authorization; the
        // click adds "result".
        LiveSnoLog.show(liveAndBackDebug, qzbShareAuthorization("100.1", interactId));
    }

    public static void snoClickAuthorization(LiveAndBackDebug liveAndBackDebug, String interactId,
                                             @AuthResult String result) {
        LiveSnoLog.click(liveAndBackDebug, qzbShareAuthorization("100.2", interactId)
                .extra("result", result));
    }

    public static void snoShowPoster(LiveAndBackDebug liveAndBackDebug, String interactId) {
        // Poster show and share share the event id qzb_share_poster.
        LiveSnoLog.show(liveAndBackDebug, qzbSharePoster("100.1", interactId));
    }

    public static void snoSharePoster(LiveAndBackDebug liveAndBackDebug, String interactId,
                                      @ShareTarget String targetId) {
        // Sharing is recorded through interact, with the chosen channel under "target".
        LiveSnoLog.interact(liveAndBackDebug, qzbSharePoster("100.2", interactId).extra("target", targetId));
    }

    private static LiveSnoLog.Option qzbShareAuthorization(String sno, String interactId) {
        return newOption("qzb_share_authorization", sno, interactId);
    }

    private static LiveSnoLog.Option qzbSharePoster(String sno, String interactId) {
        return newOption("qzb_share_poster", sno, interactId);
    }

    // endregion
    // region 关注

    public static void snoClickFollow(LiveAndBackDebug liveAndBackDebug, @Status String status) {
        // The follow click uses sno "199" and the follow show uses "200" under qzb_follow, and
        // neither carries an interact id.
        LiveSnoLog.interact(liveAndBackDebug, qzbFollow("199")
                .extra("status", status));
    }

    public static void snoShowFollow(LiveAndBackDebug liveAndBackDebug, @BtnType String btnType) {
        // The button state goes under "btntype".
        LiveSnoLog.show(liveAndBackDebug, qzbFollow("200")
                .extra("btntype", btnType));
    }

    private static LiveSnoLog.Option qzbFollow(String sno) {
        return newOption("qzb_follow", sno);
    }

    // endregion
    // region 活动

    public static void snoShowActivity(LiveAndBackDebug liveAndBackDebug, String interactId,
                                       @ActivityType String activityType) {
        // qzbActivity fixes the sno at "199", so the show and click records differ only in the
        // LiveSnoLog call used.
        LiveSnoLog.show(liveAndBackDebug, qzbActivity(interactId)
                .extra("type", activityType));
    }

    public static void snoClickActivity(LiveAndBackDebug liveAndBackDebug, String interactId,
                                        @ActivityType String activityType) {
        LiveSnoLog.click(liveAndBackDebug, qzbActivity(interactId)
                .extra("type", activityType));
    }

    /**
     * Takes no sno parameter: every activity record gets "199" and the caller's interact id.
     */
    private static LiveSnoLog.Option qzbActivity(String interactId) {
        return newOption("qzb_activity", "199", interactId);
    }

    // endregion
    // region 优惠券

    public static void snoShowCoupon(LiveAndBackDebug liveAndBackDebug, String interactId) {
        // The coupon show, click, get and use events all use sno "199" under qzb_coupon; only the
        // dialog events use "100.1" and "100.2".
        LiveSnoLog.show(liveAndBackDebug, qzbCoupon("199", interactId));
    }

    public static void snoClickCoupon(LiveAndBackDebug liveAndBackDebug, String interactId) {
        LiveSnoLog.click(liveAndBackDebug, qzbCoupon("199", interactId));
    }

    /**
     * Status and coupon type go as two LogEntry extras, "status" and "type", in one extra call.
     */
    public static void snoClickGetCoupon(LiveAndBackDebug liveAndBackDebug, String interactId,
                                         @Status String status, @CouponType String couponType) {
        LiveSnoLog.LogEntry<String, String> logEntryStatus = new LiveSnoLog.LogEntry<>("status", status);
        LiveSnoLog.LogEntry<String, String> logEntryCouponType = new LiveSnoLog.LogEntry<>("type", couponType);
        LiveSnoLog.click(liveAndBackDebug, qzbCoupon("199", interactId)
                .extra(logEntryStatus, logEntryCouponType));
    }

    public static void snoClickUseCoupon(LiveAndBackDebug liveAndBackDebug, String interactId) {
        // Builds the same record as snoClickCoupon: same event id, sno, interact id and click
        // call, with no extra.
        LiveSnoLog.click(liveAndBackDebug, qzbCoupon("199", interactId));
    }

    public static void snoShowCouponDialog(LiveAndBackDebug liveAndBackDebug, String interactId) {
        // The coupon dialog show ("100.1") and button click ("100.2") share the qzb_coupon event
        // id with the "199" events above.
        LiveSnoLog.show(liveAndBackDebug, qzbCoupon("100.1", interactId));
    }

    public static void snoClickCouponBtn(LiveAndBackDebug liveAndBackDebug, String interactId) {
        LiveSnoLog.click(liveAndBackDebug, qzbCoupon("100.2", interactId));
    }

    private static LiveSnoLog.Option qzbCoupon(String sno, String interactId) {
        return newOption("qzb_coupon", sno, interactId);
    }

    // endregion

    // region 基础课户外直播---聊天内容净化

    public static void snoShowHotWord(LiveAndBackDebug liveAndBackDebug) {
        // The hot-word show carries no interact id and uses sno "199".
        LiveSnoLog.show(liveAndBackDebug, qzbBasicLiveHotWord("199"));
    }

    private static LiveSnoLog.Option qzbBasicLiveHotWord(String sno) {
        return newOption("qzb_basiccapacity_live_hotwords", sno);
    }

    // endregion
    // region 基础课户外直播---一键清屏

    public static void snoClickCancelClearScreen(LiveAndBackDebug liveAndBackDebug, String interactId) {
        // Clear-screen cancel ("199.1") and confirm ("199.2") are both recorded through interact
        // with the interact id.
        LiveSnoLog.interact(liveAndBackDebug, qzbBasicLiveClearScreen("199.1", interactId));
    }

    public static void snoClickConfirmClearScreen(LiveAndBackDebug liveAndBackDebug, String interactId) {
        LiveSnoLog.interact(liveAndBackDebug, qzbBasicLiveClearScreen("199.2", interactId));
    }

    private static LiveSnoLog.Option qzbBasicLiveClearScreen(String sno, String interactId) {
        return newOption("qzb_basiccapacity_live_clearscreen", sno, interactId);
    }

    // endregion
    // region 基础课户外直播---电视投屏

    public static void snoClickProjectionScreen(LiveAndBackDebug liveAndBackDebug, String interactId) {
        // Projection-screen steps run from "199.1" to "199.6" under one event id; all go through
        // interact except the final success, which uses show.
        LiveSnoLog.interact(liveAndBackDebug, qzbBasicLiveProjectionScreen("199.1", interactId));
    }

    public static void snoClickRetryProjectionScreen(LiveAndBackDebug liveAndBackDebug, String interactId) {
        LiveSnoLog.interact(liveAndBackDebug, qzbBasicLiveProjectionScreen("199.2", interactId));
    }

    public static void snoSearchTVSuccess(LiveAndBackDebug liveAndBackDebug, String interactId) {
        // A TV search success ("199.3") and a failure ("199.4") are separate snos, not one event
        // with a status extra.
        LiveSnoLog.interact(liveAndBackDebug, qzbBasicLiveProjectionScreen("199.3", interactId));
    }

    public static void snoSearchTVFail(LiveAndBackDebug liveAndBackDebug, String interactId) {
        LiveSnoLog.interact(liveAndBackDebug, qzbBasicLiveProjectionScreen("199.4", interactId));
    }

    public static void snoConnectDeviceSuccess(LiveAndBackDebug liveAndBackDebug, String interactId) {
        LiveSnoLog.interact(liveAndBackDebug, qzbBasicLiveProjectionScreen("199.5", interactId));
    }

    public static void snoLiveOnTVSuccess(LiveAndBackDebug liveAndBackDebug, String interactId) {
        // The only projection-screen event recorded through show.
        LiveSnoLog.show(liveAndBackDebug, qzbBasicLiveProjectionScreen("199.6", interactId));
    }

    private static LiveSnoLog.Option qzbBasicLiveProjectionScreen(String sno, String interactId) {
        return newOption("qzb_basiccapacity_live_projectionscreen", sno, interactId);
    }

    // endregion
    // region 基础课户外直播---直播结束页

    public static void snoShowLiveEndPage(LiveAndBackDebug liveAndBackDebug, String interactId) {
        // The end-page show and the follow click on it share sno "199"; the show versus interact
        // call tells them apart.
        LiveSnoLog.show(liveAndBackDebug, qzbBasicLiveEnd("199", interactId));
    }

    public static void snoClickFollowOnLiveEndPage(LiveAndBackDebug liveAndBackDebug, String interactId) {
        LiveSnoLog.interact(liveAndBackDebug, qzbBasicLiveEnd("199", interactId));
    }

    private static LiveSnoLog.Option qzbBasicLiveEnd(String sno, String interactId) {
        return newOption("qzb_basiccapacity_live_end", sno, interactId);
    }
    // endregion

    private static LiveSnoLog.Option newOption(String eventId, String sno, String interactId) {
        return newOption(eventId, sno).interactId(interactId);
    }

    private static LiveSnoLog.Option newOption(String eventId, String sno) {
        // Every record from this class gets stable "1", while LightEvaluateSnoLog sends "2".
        return LiveSnoLog.Option.stableOf("1").eventId(eventId).sno(sno);
    }

    /**
     * SOURCE retention means these annotations are dropped at compile time; at runtime any String
     * is accepted by the annotated parameters.
     */
    @StringDef({SHARE_TARGET_WE_CHAT, SHARE_TARGET_WE_CHAT_MOMENT, SHARE_TARGET_QQ, SHARE_TARGET_QQ_ZONE,
            SHARE_TARGET_SAVE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareTarget {
    }

    @StringDef({RESULT_AGREE, RESULT_REFUSE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AuthResult {
    }

    @StringDef({TYPE_ENERGY_ALL, TYPE_ENERGY_RIGHT, TYPE_ENERGY_WRONG})
    @Retention(RetentionPolicy.SOURCE)
    public @interface EnergyType {
    }

    @StringDef({TYPE_RANK_PASSIVE, TYPE_RANK_INITIATIVE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RankType {
    }

    @StringDef({TYPE_AWARD_POSTER, TYPE_AWARD_ICON})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AwardType {
    }

    @StringDef({TYPE_BTN_FOLLOWED, TYPE_BTN_UNFOLLOWED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BtnType {
    }

    /**
     * Used for the follow click, the coupon get click and the mic and stage status events, so all
     * of them take only these three values.
     */
    @StringDef({STATUS_FOLLOW, STATUS_FAIL, STATUS_UNFOLLOW})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    @StringDef({TYPE_ACTIVITY_MINI_APP, TYPE_ACTIVITY_SCHEME, TYPE_ACTIVITY_H5})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActivityType {
    }

    @StringDef({TYPE_COUPON_SINGLE, TYPE_COUPON_ALL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CouponType {
    }

    /**
     * Shares "1" and "2" with CameraStatus, CameraClickStage and part of PermissionResult.
     */
    @StringDef({STATUS_MIC_OPEN, STATUS_MIC_CLOSE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MicStatus {
    }

    @StringDef({STAGE_CLICK_BOTTOM_BUTTON, STAGE_CLICK_VIDEO_FRAME})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CameraClickStage {
    }

    @StringDef({STATUS_CAMERA_OPEN, STATUS_CAMERA_CLOSE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CameraStatus {
    }

    /**
     * Three outcomes, written under "micallow" or "camallow" depending on the caller.
     */
    @StringDef({RESULT_PERMISSION_GRANTED, RESULT_PERMISSION_UNKNOWN, RESULT_PERMISSION_DENY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PermissionResult {
    }
}
