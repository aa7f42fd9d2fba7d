/*
 * Builds and emits tracking events: each public sno* method picks an event id and an sno code
 * through a small private factory, sometimes adds an interaction id and extra key/value pairs, and
 * passes the finished Option to LiveSnoLog's click, show or interact together with the caller's
 * DLLogger. Every Option starts from Option.stableOf("1") in newOption, so all events here share
 * that stable value. The class keeps no state; each call builds a fresh Option, so the methods can
 * be called in any order. The @StringDef annotations at the bottom limit the string arguments at
 * compile time only.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log;

import static com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.LiveSnoLog.click;
import static com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.LiveSnoLog.interact;
import static com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.LiveSnoLog.show;

import androidx.annotation.StringDef;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.LiveSnoLog.LogEntry;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.LiveSnoLog.Option;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * All members are static and the class has no fields besides constants, so it serves as a
 * namespace for the event builders.
 */
public class LightLiveSnoLog {
    /**
     * Values written into the extra fields of events. Some share a string, e.g. TYPE_ENERGY_ALL
     * and TYPE_COUPON_ALL are both "all", so only the event id and key tell such values apart in a
     * log entry.
     */
    public static final String TYPE_ENERGY_ALL = "all";
    public static final String TYPE_ENERGY_RIGHT = "right";
    public static final String TYPE_ENERGY_WRONG = "wrong";
    public static final String TYPE_RANK_PASSIVE = "passive";
    public static final String TYPE_RANK_INITIATIVE = "initiative";
    public static final String TYPE_AWARD_ICON = "icon";
    public static final String TYPE_AWARD_POSTER = "poster";
    public static final String RESULT_AGREE = "agree";
    public static final String RESULT_REFUSE = "refuse";
    public static final String SHARE_TARGET_SAVE = "save";
    public static final String SHARE_TARGET_WE_CHAT = "wxhy";
    public static final String SHARE_TARGET_WE_CHAT_MOMENT = "pyq";
    public static final String SHARE_TARGET_QQ = "qqhy";
    public static final String SHARE_TARGET_QQ_ZONE = "qqkj";
    public static final String STATUS_FOLLOW = "follow";
    public static final String STATUS_UNFOLLOW = "unfollow";
    public static final String TYPE_BTN_FOLLOWED = "followed";
    public static final String TYPE_BTN_UNFOLLOWED = "unfollowed";
    public static final String TYPE_ACTIVITY_H5 = "h5";
    public static final String TYPE_ACTIVITY_MINI_APP = "miniapp";
    public static final String TYPE_ACTIVITY_SCHEME = "scheme";
    public static final String TYPE_COUPON_SINGLE = "single";
    public static final String TYPE_COUPON_ALL = "all";
    /**
     * Permission, stage, camera and mic codes are numeric strings, and the camera and mic sets
     * both use "1" and "2", so a logged "1" means open or granted only in light of the key it is
     * written under.
     */
    public static final String RESULT_PERMISSION_GRANTED = "1";
    public static final String RESULT_PERMISSION_UNKNOWN = "2";
    public static final String RESULT_PERMISSION_DENY = "3";
    public static final String STAGE_CLICK_BOTTOM_BUTTON = "1";
    public static final String STAGE_CLICK_VIDEO_FRAME = "2";
    public static final String STATUS_CAMERA_OPEN = "1";
    public static final String STATUS_CAMERA_CLOSE = "2";
    public static final String STATUS_MIC_OPEN = "1";
    public static final String STATUS_MIC_CLOSE = "2";
    public static final String STATUS_FAIL = "fail";

    /**
     * Factory for the quick-answer events sharing event id qzb_multiplemic_qd. Only the sno
     * changes across the flow, from 100.1 in snoReceiveQuickAnswer up to 102.1 in
     * snoCloseQuickAnswerResult.
     */
    private static Option qzbMultipleMic(final String sno, final String interactId) {
        return newOption("qzb_multiplemic_qd", sno, interactId);
    }

    /**
     * Receipt and click both go through interact and differ from each other only by sno, 100.1
     * versus 100.3.
     */
    public static void snoReceiveQuickAnswer(final DLLogger logger, final String interactId) {
        interact(logger, qzbMultipleMic("100.1", interactId));
    }

    /**
     * The boolean becomes the string "1" for true and "0" for false under the key onstage. For
     * example, onstage=false logs onstage=0 alongside sno 100.2.
     */
    public static void snoShowQuickAnswer(final DLLogger logger, final String interactId, final boolean onstage) {
        show(logger, qzbMultipleMic("100.2", interactId).extra("onstage", onstage ? "1" : "0"));
    }

    public static void snoClickQuickAnswer(final DLLogger logger, final String interactId) {
        interact(logger, qzbMultipleMic("100.3", interactId));
    }

    public static void snoShowLoadingQuickAnswer(final DLLogger logger, final String interactId) {
        show(logger, qzbMultipleMic("100.4", interactId));
    }

    public static void snoShowQuickAnswerResult(final DLLogger logger, final String interactId, final String rank) {
        show(logger, qzbMultipleMic("101.1", interactId).extra("rank", rank));
    }

    public static void snoCloseQuickAnswerResult(final DLLogger logger, final String interactId) {
        interact(logger, qzbMultipleMic("102.1", interactId));
    }

    /**
     * Mic-permission events. The sno codes 199.1 to 199.3 repeat in qzbBasisVideo, so only the
     * event id separates mic entries from camera entries.
     */
    private static Option qzbBasisSound(final String sno) {
        return newOption("qzb_basis_sound", sno);
    }

    public static void snoShowMicPermission(final DLLogger logger) {
        show(logger, qzbBasisSound("199.1"));
    }

    /**
     * The outcome is written under micallow; the camera counterpart writes the same
     * PermissionResult codes under camallow.
     */
    public static void snoClickAllowMicPermission(final DLLogger logger,
                                                  @PermissionResult final String permissionResult) {
        click(logger, qzbBasisSound("199.2").extra("micallow", permissionResult));
    }

    public static void snoClickMic(final DLLogger logger,
                                   @MicStatus final String status) {
        click(logger, qzbBasisSound("199.3").extra("multimedia_status", status));
    }

    private static Option qzbBasisVideo(final String sno) {
        return newOption("qzb_basis_video", sno);
    }

    public static void snoShowCameraPermission(final DLLogger logger) {
        show(logger, qzbBasisVideo("199.1"));
    }

    public static void snoClickAllowCameraPermission(final DLLogger logger,
                                                     @PermissionResult final String permissionResult) {
        click(logger, qzbBasisVideo("199.2").extra("camallow", permissionResult));
    }

    /**
     * Two extras are needed, so they are wrapped as LogEntry pairs and handed to the two-entry
     * extra overload instead of the single key/value form.
     */
    public static void snoClickCamera(final DLLogger logger,
                                      @CameraStatus final String status,
                                      @CameraClickStage final String stage) {
        LogEntry<String, String> logEntry1 = new LogEntry<>("video_status", status);
        LogEntry<String, String> logEntry2 = new LogEntry<>("stage", stage);
        click(logger, qzbBasisVideo("199.3").extra(logEntry1, logEntry2));
    }

    private static Option qzbBasisStuMic(final String sno) {
        return newOption("qzb_basis_stumic", sno);
    }

    /**
     * Writes MicStatus codes under on_mic_status at sno 199.1 of its own event id, so it stays
     * apart from snoClickMic's 199.3 under qzb_basis_sound.
     */
    public static void snoShowOnMicStatus(final DLLogger logger,
                                          @MicStatus final String status) {
        interact(logger, qzbBasisStuMic("199.1").extra("on_mic_status", status));
    }

    private static Option qzbBasisStuStage(final String sno) {
        return newOption("qzb_basis_stustage", sno);
    }

    public static void snoShowOnStage(final DLLogger logger,
                                      @CameraStatus final String onStage) {
        interact(logger, qzbBasisStuStage("199.1").extra("onstage_status", onStage));
    }

    private static Option qzbStimulateGet(final String sno, final String interactId) {
        return newOption("qzb_stimulate_get", sno, interactId);
    }

    /**
     * energyType is written under qzb_type, the same key the rank and award events use for their
     * own type values.
     */
    public static void snoShowEnergy(final DLLogger logger,
                                     final String interactId,
                                     @EnergyType final String energyType) {
        show(logger, qzbStimulateGet("100.1", interactId).extra("qzb_type", energyType));
    }

    private static Option qzbStimulateRound(final String sno, final String interactId) {
        return newOption("qzb_stimulate_round", sno, interactId);
    }

    public static void snoShowRoundRank(final DLLogger logger, final String interactId) {
        show(logger, qzbStimulateRound("101.1", interactId));
    }

    /**
     * The interaction id comes before the rank type here, while snoCloseTotalRank takes them in
     * the other order.
     */
    public static void snoCloseRoundRank(final DLLogger logger, final String interactId,
                                         @RankType String type) {
        click(logger, qzbStimulateRound("101.2", interactId).extra("qzb_type", type));
    }

    private static Option qzbStimulateRank(final String sno, final String interactId) {
        return newOption("qzb_stimulate_rank", sno, interactId);
    }

    public static void snoShowTotalRank(final DLLogger logger, final String interactId) {
        show(logger, qzbStimulateRank("100.1", interactId));
    }

    public static void snoCloseTotalRank(final DLLogger logger, @RankType String type,
                                         final String interactId) {
        click(logger, qzbStimulateRank("100.2", interactId).extra("qzb_type", type));
    }

    private static Option qzbStimulateAward(final String sno, final String interactId) {
        return newOption("qzb_stimulate_award", sno, interactId);
    }

    public static void snoShowAward(final DLLogger logger, final String interactId, @AwardType final String type) {
        show(logger, qzbStimulateAward("100.1", interactId).extra("qzb_type", type));
    }

    public static void snoClickAward(final DLLogger logger, final String interactId) {
        click(logger, qzbStimulateAward("100.2", interactId));
    }

    private static Option qzbShareAuthorization(final String sno, final String interactId) {
        return newOption("qzb_share_authorization", sno, interactId);
    }

    public static void snoShowAuthorization(final DLLogger logger, final String interactId) {
        show(logger, qzbShareAuthorization("100.1", interactId));
    }

    /**
     * The agree or refuse outcome is logged under key result at sno 100.2, the step after the
     * 100.1 show event.
     */
    public static void snoClickAuthorization(final DLLogger logger, final String interactId,
                                             @AuthResult final String authResult) {
        click(logger, qzbShareAuthorization("100.2", interactId).extra("result", authResult));
    }

    private static Option qzbSharePoster(final String sno, final String interactId) {
        return newOption("qzb_share_poster", sno, interactId);
    }

    public static void snoShowPoster(final DLLogger logger, final String interactId) {
        show(logger, qzbSharePoster("100.1", interactId));
    }

    /**
     * Sharing goes through interact. The target is one of the ShareTarget codes, and
     * SHARE_TARGET_SAVE stands for saving rather than sending.
     */
    public static void snoSharePoster(final DLLogger logger, final String interactId,
                                      @ShareTarget final String target) {
        interact(logger, qzbSharePoster("100.2", interactId).extra("target", target));
    }


    /**
     * Takes only an sno, so follow events carry no interaction id. Clicks use 199 and shows use
     * 200.
     */
    private static Option qzbFollow(final String sno) {
        return newOption("qzb_follow", sno);
    }

    public static void snoClickFollow(final DLLogger logger, @Status String status) {
        interact(logger, qzbFollow("199").extra("status", status));
    }

    public static void snoShowFollow(final DLLogger logger, @BtnType String btnType) {
        show(logger, qzbFollow("200").extra("btntype", btnType));
    }

    /**
     * Fixes the sno at 199, so show and click activity events differ only by the LiveSnoLog method
     * they go through; both write the same type key.
     */
    private static Option qzbActivity(final String interactId) {
        return newOption("qzb_activity", "199", interactId);
    }

    public static void snoShowActivity(final DLLogger logger, final String interactId, @ActivityType final String type) {
        show(logger, qzbActivity(interactId).extra("type", type));
    }

    public static void snoClickActivity(final DLLogger logger, final String interactId, @ActivityType final String type) {
        click(logger, qzbActivity(interactId).extra("type", type));
    }

    /**
     * Several coupon methods pass sno 199, and those events differ only by the LiveSnoLog method
     * and their extras. The dialog events use 100.1 and 100.2.
     */
    private static Option qzbCoupon(final String sno, final String interactId) {
        return newOption("qzb_coupon", sno, interactId);
    }

    public static void snoShowCoupon(final DLLogger logger, final String interactId) {
        show(logger, qzbCoupon("199", interactId));
    }

    public static void snoClickCoupon(final DLLogger logger, final String interactId) {
        click(logger, qzbCoupon("199", interactId));
    }

    public static void snoClickGetCoupon(final DLLogger logger, final String interactId, @Status String status, @CouponType String type) {
        LogEntry<String, String> logEntry1 = new LogEntry<>("status", status);
        LogEntry<String, String> logEntry2 = new LogEntry<>("type", type);
        click(logger, qzbCoupon("199", interactId).extra(logEntry1, logEntry2));
    }

    public static void snoClickUseCoupon(final DLLogger logger, final String interactId) {
        click(logger, qzbCoupon("199", interactId));
    }

    public static void snoShowCouponDialog(final DLLogger logger, final String interactId) {
        show(logger, qzbCoupon("100.1", interactId));
    }

    public static void snoClickCouponBtn(final DLLogger logger, final String interactId) {
        click(logger, qzbCoupon("100.2", interactId));
    }

    /**
     * Hot-word events carry no interaction id, and snoShowHotWord always logs sno 199.
     */
    private static Option qzbBasicLiveHotWord(final String sno) {
        return newOption("qzb_basiccapacity_live_hotwords", sno);
    }

    public static void snoShowHotWord(final DLLogger logger) {
        show(logger, qzbBasicLiveHotWord("199"));
    }

    private static Option qzbBasicLiveClearScreen(final String sno, final String interactId) {
        return newOption("qzb_basiccapacity_live_clearscreen", sno, interactId);
    }

    public static void snoClickCancelClearScreen(final DLLogger logger, final String interactId) {
        interact(logger, qzbBasicLiveClearScreen("199.1", interactId));
    }

    public static void snoClickConfirmClearScreen(final DLLogger logger, final String interactId) {
        interact(logger, qzbBasicLiveClearScreen("199.2", interactId));
    }

    /**
     * Projection-screen sno codes run 199.1 for start, 199.2 for retry, 199.3 and 199.4 for search
     * success or failure, 199.5 for device connected and 199.6 for playing. Only 199.6 goes
     * through show.
     */
    private static Option qzbBasicLiveProjectionScreen(final String sno, final String interactId) {
        return newOption("qzb_basiccapacity_live_projectionscreen", sno, interactId);
    }

    public static void snoClickProjectionScreen(final DLLogger logger, final String interactId) {
        interact(logger, qzbBasicLiveProjectionScreen("199.1", interactId));
    }

    public static void snoClickRetryProjectionScreen(final DLLogger logger, final String interactId) {
        interact(logger, qzbBasicLiveProjectionScreen("199.2", interactId));
    }

    public static void snoSearchTVSuccess(final DLLogger logger, final String interactId) {
        interact(logger, qzbBasicLiveProjectionScreen("199.3", interactId));
    }

    public static void snoSearchTVFail(final DLLogger logger, final String interactId) {
        interact(logger, qzbBasicLiveProjectionScreen("199.4", interactId));
    }

    public static void snoConnectDeviceSuccess(final DLLogger logger, final String interactId) {
        interact(logger, qzbBasicLiveProjectionScreen("199.5", interactId));
    }

    public static void snoLiveOnTVSuccess(final DLLogger logger, final String interactId) {
        show(logger, qzbBasicLiveProjectionScreen("199.6", interactId));
    }

    /**
     * The live-end page show and its follow click share sno 199 and differ only in using show
     * versus interact.
     */
    private static Option qzbBasicLiveEnd(final String sno, final String interactId) {
        return newOption("qzb_basiccapacity_live_end", sno, interactId);
    }

    public static void snoShowLiveEndPage(final DLLogger logger, final String interactId) {
        show(logger, qzbBasicLiveEnd("199", interactId));
    }

    public static void snoClickFollowOnLiveEndPage(final DLLogger logger, final String interactId) {
        interact(logger, qzbBasicLiveEnd("199", interactId));
    }

    /**
     * Adds the interaction id on top of the two-argument form, so the stable value, event id and
     * sno are set the same way in both.
     */
    private static Option newOption(final String eventId, final String sno, final String interactId) {
        return newOption(eventId, sno).interactId(interactId);
    }

    /**
     * Every Option in the class gets stable value "1" here, so changing it changes all events at
     * once.
     */
    private static Option newOption(final String eventId, final String sno) {
        return Option
                .stableOf("1")
                .eventId(eventId)
                .sno(sno);
    }

    /**
     * SOURCE retention means these annotations exist only for compile-time lint checks; nothing
     * here rejects other strings at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({RESULT_PERMISSION_GRANTED, RESULT_PERMISSION_UNKNOWN, RESULT_PERMISSION_DENY})
    public @interface PermissionResult {

    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({STATUS_MIC_OPEN, STATUS_MIC_CLOSE})
    public @interface MicStatus {

    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({STATUS_CAMERA_OPEN, STATUS_CAMERA_CLOSE})
    public @interface CameraStatus {

    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({STAGE_CLICK_BOTTOM_BUTTON, STAGE_CLICK_VIDEO_FRAME})
    public @interface CameraClickStage {

    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({TYPE_ENERGY_ALL, TYPE_ENERGY_RIGHT, TYPE_ENERGY_WRONG})
    public @interface EnergyType {

    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({TYPE_RANK_PASSIVE, TYPE_RANK_INITIATIVE})
    public @interface RankType {

    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({TYPE_AWARD_ICON, TYPE_AWARD_POSTER})
    public @interface AwardType {

    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({RESULT_AGREE, RESULT_REFUSE})
    public @interface AuthResult {

    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({SHARE_TARGET_SAVE, SHARE_TARGET_WE_CHAT, SHARE_TARGET_WE_CHAT_MOMENT,
            SHARE_TARGET_QQ, SHARE_TARGET_QQ_ZONE})
    public @interface ShareTarget {

    }

    /**
     * Shared by snoClickFollow and snoClickGetCoupon. STATUS_FAIL is the only member not about
     * following.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({STATUS_FOLLOW, STATUS_UNFOLLOW, STATUS_FAIL})
    public @interface Status {

    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({TYPE_BTN_FOLLOWED, TYPE_BTN_UNFOLLOWED})
    public @interface BtnType {

    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({TYPE_ACTIVITY_H5, TYPE_ACTIVITY_MINI_APP, TYPE_ACTIVITY_SCHEME})
    public @interface ActivityType {

    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({TYPE_COUPON_SINGLE, TYPE_COUPON_ALL})
    public @interface CouponType {

    }
}
