/*
 * Builds the lists of business classes for each kind of playback room, creating a fresh list on
 * every call so callers may change it freely. Every entry comes from entity, which stores the
 * class name as a string and writes the plugin id into BllConfigEntity by reflection, matching
 * whatever type that field has. The names are plain strings, so the compiler does not check them:
 * renaming or moving a listed class means changing its string too, spelled exactly as the class
 * is. A class may appear in several lists, sometimes with different plugin ids.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.config;

import com.evrirex.parentsmeeting.modules.livevideo.entity.BllConfigEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The businesses of each kind of playback room.
 * Each list names the business classes (created by reflection) and the plugin id that the
 * server's plugin list must hold for the business to load (0: always loaded).
 */
public class BusinessBackConfig {

    /** A config entry; pluginId is set whatever its declared type (int or text). */
    static BllConfigEntity entity(String className, int pluginId) {
        BllConfigEntity entity = new BllConfigEntity();
        // className is the full name of the business class; it is not checked here.
        entity.className = className;
        try {
            // getField finds only public fields, inherited ones included; a missing field throws
            // NoSuchFieldException, which is caught below.
            Field field = BllConfigEntity.class.getField("pluginId");
            Class<?> type = field.getType();
            // Both the primitive and the boxed type take the int directly, since Field.set unboxes
            // or boxes as needed: 57 goes in as int 57 or Integer 57.
            if (type == int.class || type == Integer.class) {
                field.set(entity, pluginId);
            } else if (type == long.class || type == Long.class) {
                // The cast makes the boxed value a Long, because an Integer would be rejected for
                // a field of type Long.
                field.set(entity, (long) pluginId);
            } else {
                // Any other type gets the decimal text, so 57 becomes "57". If the field cannot
                // hold a String, Field.set throws and the catch leaves the id unset.
                field.set(entity, String.valueOf(pluginId));
            }
        } catch (Exception ignored) {
            // an entry without a plugin id always loads
        }
        // Returned in every case, with or without a plugin id.
        return entity;
    }

    public static ArrayList<BllConfigEntity> getBusiness() {
        // Twenty entries: the five group drivers with id 0 come first, then the other drivers,
        // each with its own plugin id.
        ArrayList<BllConfigEntity> list = new ArrayList<>();
        // the group class's businesses (module 0), as in the live rooms' 3v3 list
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.driver.InteractionCourseWareLiveBackDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.driver.Group3v3GameBackDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.driver.Group1v1BackDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.driver.Group1v6BackDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.driver.GroupSpeechBackDriver", 0));
        // From here on, every entry carries a nonzero plugin id.
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.mark.driver.MarkPlayBackDriver", 57));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.driver.YWMarkPlayBackDriver2", 233));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver.HandSpeedRedPackageBackDriver", 666));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver.LecRedPackageBackDriver", 1001));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver.RedPackageBackDriver", 2));
        // The two question modules share a package but have different ids, 62 and 3, so each
        // depends on its own plugin id.
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.question.BigQuestionBackModule", 62));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionBackModule", 3));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.driver.SpeechAssessBackDriver", 65));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.driver.AchievementBackDriver", 55));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LiveCommonH5BackDriver", 112));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.presenter.VoiceBarrageBackPresenter", 7));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.CanvasTripleScreenLiveBackDriver", 1012));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.driver.CommonBoxBackDriver", 91));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.feedbackteacher.driver.FeedbackTeacherLiveBackDriver", 151));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.driver.OperationBackH5Bll", 1005));
        return list;
    }

    public static ArrayList<BllConfigEntity> getBaseBusiness() {
        // Twenty-six entries, all with id 0.
        ArrayList<BllConfigEntity> list = new ArrayList<>();
        // the playback's chat list: the page loads it with the base businesses, or on its own
        // once the gray config arrives (RTC classes, patterns 7 and 43)
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.LiveBackMsgBll", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.classpraise.dirver.ClassPraiseBackDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.driver.SuperSpeakerBackDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.aicourseware.driver.AiCourseWareLiveBackDriver", 0));
        // OldQuestionBackDriver, OldSpeechAssessBackDriver, OldLiveVoteIrcBackDriver,
        // OldRolePlayBackDriver and OldCourseWareLiveBackDriver are listed both here and in
        // getOldBusiness.
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.question.oldquestion.OldQuestionBackDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.oldspeechassess.OldSpeechAssessBackDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.follow.driver.LiveBackFollowDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.wordinteract.driver.WordInteractBackDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.countdown.driver.CountdownBackDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.driver.CardGameBackDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.cameraswitchmain.driver.CameraSwitchMainBackDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.driver.LiveVoteIrcBackDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.driver.OldLiveVoteIrcBackDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.NewLiveCommonH5BackDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.correct.CorrecBacktDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.oldnbh5courseware.business.NBH5PlayBackBll", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.dirver.NbCourseWareBackDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.chatupstage.ChatUpStageBackDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.driver.VideoCallBackDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.driver.FutureCourseWareLiveBackDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware.OldCourseWareLiveBackDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.driver.NewTitleBackDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.driver.VideoPluginBackDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.driver.PhotoWallBackDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.roleplay.RolePlayBackDrive", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.roleplay.oldroleplay.OldRolePlayBackDriver", 0));
        return list;
    }

    public static ArrayList<BllConfigEntity> getOldBusiness() {
        // Six entries, all with id 0: OldRedPackageBackDriver plus the five Old drivers also found
        // in getBaseBusiness.
        ArrayList<BllConfigEntity> list = new ArrayList<>();
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver.OldRedPackageBackDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.question.oldquestion.OldQuestionBackDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.oldspeechassess.OldSpeechAssessBackDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.driver.OldLiveVoteIrcBackDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.roleplay.oldroleplay.OldRolePlayBackDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware.OldCourseWareLiveBackDriver", 0));
        return list;
    }

    public static ArrayList<BllConfigEntity> getYWBaseConfig() {
        // Two entries, course stream and praise, both with id 0.
        ArrayList<BllConfigEntity> list = new ArrayList<>();
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream.driver.YwCourseStreamBackDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.driver.YWPraiseBackDriver", 0));
        return list;
    }

    public static ArrayList<BllConfigEntity> get1v2BusinessCfg() {
        // The three groupclass entries share the single id 200; they are followed by one red
        // packet driver with id 0.
        ArrayList<BllConfigEntity> list = new ArrayList<>();
        list.add(entity("com.evrirex.parentsmeeting.modules.groupclass.business.rtc.RTCVideoBackBll", 200));
        list.add(entity("com.evrirex.parentsmeeting.modules.groupclass.business.game.presenter.GroupClassGameBackPresenter", 200));
        list.add(entity("com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.driver.RollCallBackDriver", 200));
        // the group class's packets (category 2, asked with module 200), as in its old list: the
        // other playbacks take theirs with the module's drivers (2, 666, 1001)
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver.OldRedPackageBackDriver", 0));
        return list;
    }

    public static ArrayList<BllConfigEntity> getOld1v2BusinessCfg() {
        ArrayList<BllConfigEntity> list = new ArrayList<>();
        // The Old-prefixed versions of the RTC and game entries of get1v2BusinessCfg, both with id
        // 200, then five Old drivers with id 0. RollCallBackDriver has no entry in this list.
        list.add(entity("com.evrirex.parentsmeeting.modules.groupclass.business.rtc.OldRTCVideoBackBll", 200));
        list.add(entity("com.evrirex.parentsmeeting.modules.groupclass.business.game.presenter.OldGroupClassGameBackPresenter", 200));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver.OldRedPackageBackDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.question.oldquestion.OldQuestionBackDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.oldspeechassess.OldSpeechAssessBackDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.driver.OldLiveVoteIrcBackDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.roleplay.oldroleplay.OldRolePlayBackDriver", 0));
        return list;
    }

    public static ArrayList<BllConfigEntity> getVerticalBusiness() {
        // Always empty, and new on each call, so anything a caller adds does not carry over to the
        // next call.
        ArrayList<BllConfigEntity> list = new ArrayList<>();
        return list;
    }

    public static ArrayList<BllConfigEntity> getOfflinePlaybackBusiness() {
        ArrayList<BllConfigEntity> list = new ArrayList<>();
        // LiveBackMsgBll has id 233 here but 0 in getBaseBusiness, so whether it needs a plugin id
        // depends on which list it comes from.
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.LiveBackMsgBll", 233));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.LiveRecordedBackMsgBll", 233));
        // The reward and danmaku drivers have id 0.
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.driver.RecordBackRewardDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.driver.DanmakuRecordDriver", 0));
        return list;
    }

    public static ArrayList<BllConfigEntity> getOffline1v6Business() {
        // The same five group drivers, in the same order and with id 0, as the head of
        // getBusiness; the two lists are built separately, so a change to one does not reach the
        // other.
        ArrayList<BllConfigEntity> list = new ArrayList<>();
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.driver.InteractionCourseWareLiveBackDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.driver.Group3v3GameBackDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.driver.Group1v1BackDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.driver.Group1v6BackDriver", 0));
        list.add(entity("com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.driver.GroupSpeechBackDriver", 0));
        return list;
    }

}
