/*
 * Builds the fixed lists of business entries for each kind of live room. Every public getter
 * creates a new ArrayList and fills it through entity(), which pairs a fully qualified class name
 * with a plugin id. No state is shared between calls, so a caller may edit or reorder its list
 * without touching another caller's. entity() writes the id by reflection, so one int literal fits
 * whichever type BllConfigEntity declares for pluginId. Several lists overlap:
 * addPacketQuestionsAndSpeech appends the same six entries to the 1v2 and recorded lists, and
 * those class/id pairs also appear in getBusinessCfg, so changing an id in one place leaves the
 * others as they were.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.config;

import com.evrirex.parentsmeeting.modules.livevideo.entity.BllConfigEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The businesses of each kind of live room.
 * Each list names the business classes (created by reflection) and the plugin id that the
 * server's plugin list must hold for the business to load (0: always loaded).
 */
public class BusinessConfig {

    /** A config entry; pluginId is set whatever its declared type (int or text). */
    static BllConfigEntity entity(String className, int pluginId) {
        // A new entity is made on every call, so no two lists share an instance, and neither do
        // two calls of the same getter.
        BllConfigEntity entity = new BllConfigEntity();
        entity.className = className;
        try {
            // getField finds only public fields, whether declared here or inherited. If pluginId
            // is private or absent, it throws NoSuchFieldException; the catch below swallows it
            // and the entity is returned with only its className set.
            Field field = BllConfigEntity.class.getField("pluginId");
            Class<?> type = field.getType();
            // Both the primitive and the wrapper are checked because getType reports the declared
            // type. Field.set unboxes the Integer 68 into an int field and stores it unchanged
            // into an Integer field.
            if (type == int.class || type == Integer.class) {
                field.set(entity, pluginId);
            } else if (type == long.class || type == Long.class) {
                // The cast boxes the value as a Long. Field.set would reject an Integer for a Long
                // field, although a primitive long field would accept it by widening, so 1001 is
                // stored as 1001L either way.
                field.set(entity, (long) pluginId);
            } else {
                // Any other type receives the decimal text, so 245 becomes "245". A field type
                // that takes neither (a double, for example) makes set throw
                // IllegalArgumentException, which is caught below.
                field.set(entity, String.valueOf(pluginId));
            }
        } catch (Exception ignored) {
            // an entry without a plugin id always loads
        }
        // Returned whether or not the reflective write succeeded, so the result alone does not
        // show whether pluginId was set.
        return entity;
    }

    /**
     * Twenty-eight entries, kept in insertion order. SpeechAssessDriver and RolePlayDrive both
     * carry 65; every other id in this list is distinct.
     */
    public static ArrayList<BllConfigEntity> getBusinessCfg() {
        ArrayList<BllConfigEntity> list = new ArrayList<>();
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.ForumInteractionDriver", 68));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.driver.VideoChatIRCBll", 4));
        // The same class with the same 666 is also added to get1v2BusinessCfg.
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver.HandSpeedRedPackageDriver", 666));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver.LecRedPackageDriver", 1001));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver.RedPackageDriver", 2));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.driver.DanmakuDriver", 214));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.driver.GiftsDriver", 6));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.question.BigQuestionLiveModule", 62));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionLiveModule", 3));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.driver.SpeechAssessDriver", 65));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.signin.SignInDriver", 1));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver.MultiVideoCallDriverDelegate", 1017));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LiveCommonH5Driver", 112));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.driver.PlayTheVideoDriver", 235));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.presenter.VoiceBarragePresenter", 7));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.CanvasTripleScreenLiveDriver", 1012));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.driver.DynamicNoticeBll", 1013));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.driver.EnterDynamicEffectDriver", 1025));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.aispeecheval.AiSpeechEvalDriver", 98));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.driver.VideoCallDriver", 102));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.driver.CommonBoxDriver", 91));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.feedbackteacher.driver.FeedbackTeacherDriver", 151));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.driver.ChatInteractIRCBll", 1004));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.tutorentityclass.driver.TutorEntityClassDriver", 237));
        // This package is livebusiness.roleplay, without the business segment that the
        // neighbouring entries use.
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.roleplay.RolePlayDrive", 65));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.driver.SuperSpeakerDriver", 186));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.mark.driver.MarkDriver", 57));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.driver.YwMarkDriver", 233));
        return list;
    }

    /**
     * Thirty-eight entries, every one with id 0. ResultViewDriver, AiCourseWareDriver,
     * FutureCourseWareDriver and PhotoWallDriver recur in get1v2BaseBusinessCfg, and
     * LiveMessageBll also heads the recorded list.
     */
    public static ArrayList<BllConfigEntity> getBaseBusinessCfg() {
        ArrayList<BllConfigEntity> list = new ArrayList<>();
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.LiveMessageBll", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.ResultViewDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.livedwell.LiveDwellDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.driver.TutorAccompanyDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.classpraise.dirver.ClassPraiseDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.GameCourseWareDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.aicourseware.driver.AiCourseWareDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.follow.driver.LiveFollowDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.wordinteract.driver.WordInteractDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.aipraise.driver.AiPraiseDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.aipraise.driver.AudioPlayDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.countdown.driver.CountdownDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.driver.CardGameDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.emergencynotice.EmergencyNoticeDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.cameraswitchmain.driver.CameraSwitchMainDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.driver.LiveVoteIrcDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.driver.CollectiveSpeechDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.NewLiveCommonH5Driver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.driver.VideoPlatformDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.remind.RemindDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.driver.TeamPKDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.correct.CorrectDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.makeunknow.MarkUnknowDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.videorate.driver.VideoRateDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.dirver.NbCourseWareLiveDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.chatupstage.ChatUpStageDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.peoplevalue.bll.PeopleValueBll", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.HonourRankDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.driver.FutureCourseWareDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.driver.ClassPkDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.driver.NewTitleDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.driver.OperationH5IRCBll", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.driver.VideoPluginDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.driver.PhotoWallDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.common.ThumbsUpDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.common.ThumbsUpCommonDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.common.BeforeClassSwitchCourseDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditStudentBll", 0));
        return list;
    }

    /**
     * Two entries, both with id 0; neither class appears in any other list here.
     */
    public static ArrayList<BllConfigEntity> getYWBaseConfig() {
        ArrayList<BllConfigEntity> list = new ArrayList<>();
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream.driver.YwCourseStreamDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.driver.YWPraiseDriver", 0));
        return list;
    }

    /**
     * Eleven entries. Only AiGestureDriver (27) and the pair DivideGroupDriver and
     * RtcMonitorDriver (both 245) carry a non-zero id, so the single id 245 is tied to two
     * entries.
     */
    public static ArrayList<BllConfigEntity> get3v3BusinessCfg(com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo getInfo) {
        ArrayList<BllConfigEntity> list = new ArrayList<>();
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.driver.InteractionCourseWareDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.driver.GroupPhotoDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.driver.Group3v3GameDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.driver.Group1v1Driver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.driver.AiGestureDriver", 27));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.driver.DivideGroupDriver", 245));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.driver.DivideGroupThreeDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.driver.GroupAudioDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.driver.GroupSpeechDriver", 0));
        // Same id 245 as DivideGroupDriver, four entries above.
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.monitor.driver.RtcMonitorDriver", 245));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.driver.TutorVideoMicDriver", 0));
        return list;
    }

    /**
     * Fourteen entries: seven groupclass classes with 200, HandSpeedRedPackageDriver with 666 as
     * in getBusinessCfg, and the six shared ones.
     */
    public static ArrayList<BllConfigEntity> get1v2BusinessCfg() {
        ArrayList<BllConfigEntity> list = new ArrayList<>();
        list.add(entity("com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.driver.SubgroupDriver", 200));
        list.add(entity("com.evrirex.parentsmeeting.modules.groupclass.business.rtc.RTCVideoBll", 200));
        list.add(entity("com.evrirex.parentsmeeting.modules.groupclass.business.game.presenter.GroupClassGamePresenter", 200));
        list.add(entity("com.evrirex.parentsmeeting.modules.groupclass.business.answerresult.AnswerResultBll", 200));
        list.add(entity("com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.driver.RollCallDriver", 200));
        list.add(entity("com.evrirex.parentsmeeting.modules.groupclass.business.classreport.ClassReportBll", 200));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver.HandSpeedRedPackageDriver", 666));
        // Called at this point so the six shared entries sit after HandSpeedRedPackageDriver and
        // before EventsDataBll. Here EventsDataBll carries 200, unlike the 198 and 199 of the
        // recorded list.
        addPacketQuestionsAndSpeech(list);
        list.add(entity("com.evrirex.parentsmeeting.modules.groupclass.business.enentsdata.EventsDataBll", 200));
        return list;
    }

    /** The red packet (2), the questions (62, 3), the speech and role play (65) and the H5 (112). */
    private static void addPacketQuestionsAndSpeech(ArrayList<BllConfigEntity> list) {
        // Appends to the end of whatever the list already holds. It neither clears the list nor
        // checks for duplicates, so calling it twice on one list doubles these six entries.
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver.RedPackageDriver", 2));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.question.BigQuestionLiveModule", 62));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionLiveModule", 3));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.driver.SpeechAssessDriver", 65));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LiveCommonH5Driver", 112));
        // Shares id 65 with SpeechAssessDriver above.
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.roleplay.RolePlayDrive", 65));
    }

    /** The businesses that the 1v2 group class always loads: those whose pages take the 1v2 form. */
    public static ArrayList<BllConfigEntity> get1v2BaseBusinessCfg() {
        // Four entries, all with 0; each class also sits with 0 in getBaseBusinessCfg.
        ArrayList<BllConfigEntity> list = new ArrayList<>();
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.ResultViewDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.aicourseware.driver.AiCourseWareDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.driver.FutureCourseWareDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.driver.PhotoWallDriver", 0));
        return list;
    }

    /**
     * One entry. The same TextLiveMsgDriver/21 pair is in getAuditBaseBusinessCfg, so joining the
     * two audit lists yields it twice.
     */
    public static ArrayList<BllConfigEntity> getAuditBusinessCfg() {
        ArrayList<BllConfigEntity> list = new ArrayList<>();
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.bll.TextLiveMsgDriver", 21));
        return list;
    }

    /**
     * Two entries: AuditClassDriver with 0, and the TextLiveMsgDriver/21 pair shared with
     * getAuditBusinessCfg.
     */
    public static ArrayList<BllConfigEntity> getAuditBaseBusinessCfg() {
        ArrayList<BllConfigEntity> list = new ArrayList<>();
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditClassDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.bll.TextLiveMsgDriver", 21));
        return list;
    }

    /**
     * Both pairs (RedPackageDriver 2, VideoCallDriver 102) match their entries in getBusinessCfg.
     */
    public static ArrayList<BllConfigEntity> getVerticalBusinessCfg() {
        ArrayList<BllConfigEntity> list = new ArrayList<>();
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver.RedPackageDriver", 2));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.driver.VideoCallDriver", 102));
        return list;
    }

    /**
     * Returns a new empty list on each call, so a caller may add to it without affecting later
     * calls.
     */
    public static ArrayList<BllConfigEntity> getBaseBusinessCfgForVerticalLive() {
        ArrayList<BllConfigEntity> list = new ArrayList<>();
        return list;
    }

    /**
     * The businesses of the recorded live rooms (patterns 7 and 10), each under the module that
     * loads it; with the message area (showMsg) the chat too, under 0: the room's base list brings it.
     */
    public static ArrayList<BllConfigEntity> getRecordedLiveBusinessCfg(boolean showMsg) {
        // Built fresh on each call, so the filter below changes only this list, and showMsg never
        // affects another call's result.
        ArrayList<BllConfigEntity> list = new ArrayList<>();
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.LiveMessageBll", 0));
        // After LiveMessageBll, the helper adds its six entries; then MarkDriver (57, as in
        // getBusinessCfg) and two EventsDataBll entries follow.
        addPacketQuestionsAndSpeech(list);
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.mark.driver.MarkDriver", 57));
        // The same EventsDataBll class is added twice, with 198 and 199, as two separate entries.
        // The filter below keeps both because their names lack "livemessage".
        list.add(entity("com.evrirex.parentsmeeting.modules.groupclass.business.enentsdata.EventsDataBll", 198));
        list.add(entity("com.evrirex.parentsmeeting.modules.groupclass.business.enentsdata.EventsDataBll", 199));
        // Trace: the list holds 10 entries here (1 + 6 + 3). With showMsg false it drops to 9;
        // with true all 10 stay.
        if (!showMsg) {
            // A substring test on the full class name, so any entry whose package or name contains
            // "livemessage" is removed; here only LiveMessageBll does. The null check stops an
            // entry without a name from throwing.
            list.removeIf(e -> e.className != null && e.className.contains("livemessage"));
        }
        return list;
    }
}
