/*
 * Turns JSON from the live-lesson HTTP endpoints into entity objects: room info, live room status,
 * gold rewards, answer results, reports, course choices, device checks, courseware and creator
 * info. parseLiveGetInfo also writes static flags in MediaPlayer and LiveVideoConfig and sets the
 * mode of the LiveTopic it is given, so calling it changes process-wide state. parseLiveTopic
 * always builds a fresh LiveTopic and reads the previous one only to tell whether the on-mic
 * student lists changed. parseCoursewareInfo hands each lesson's video block to
 * parseGroupClassVideoInfo and the NBResource block to parseNBResource. Failure handling differs
 * by method: some return null, some return a partly filled entity after reporting through
 * MobAgent, and some let exceptions reach the caller.
 */
package com.evrirex.parentsmeeting.modules.livepublic.http;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.parentsmeeting.module.videoplayer.config.MediaPlayer;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoResultEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.PsIjkParameter;
import com.evrirex.parentsmeeting.modules.livepublic.business.lightlive.entity.LPWeChatEntity;
import com.evrirex.parentsmeeting.modules.livepublic.config.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livepublic.entity.ClassmateEntity;
import com.evrirex.parentsmeeting.modules.livepublic.entity.CoursewareInfoEntity;
import com.evrirex.parentsmeeting.modules.livepublic.entity.CreatorInfoEntity;
import com.evrirex.parentsmeeting.modules.livepublic.entity.DeviceDetectionEntity;
import com.evrirex.parentsmeeting.modules.livepublic.entity.FollowInfoLight;
import com.evrirex.parentsmeeting.modules.livepublic.entity.GoldTeamStatus;
import com.evrirex.parentsmeeting.modules.livepublic.entity.LearnReportEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livepublic.entity.MoreChoice;
import com.evrirex.parentsmeeting.modules.livepublic.entity.TalkConfHost;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoConfigEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no parsing state between calls. Each method builds new entities from the JSON it is given.
 * The exceptions are parseLiveGetInfo, which writes the LiveTopic passed in and static config, and
 * parseLiveTopic, which reads the previous LiveTopic.
 */
public class LiveHttpResponseParser extends HttpResponseParser {
    /**
     * Source tag for every MobAgent error report and LiveCrashReport post made in this class, so
     * all those reports can be grouped by it.
     */
    static String TAG = "LiveHttpResponseParser";
    Context mContext;

    public LiveHttpResponseParser(Context context) {
        mContext = context;
    }

    /**
     * Sets four static LiveVideoConfig flags to false. Because the fields are static, whatever
     * earlier code left in them would otherwise stay in effect for the next room. parseLiveGetInfo
     * calls this before it reads the new room's fields.
     */
    private void setStaticStatusNull() {
        LiveVideoConfig.isSmallChinese = false;
        LiveVideoConfig.isPrimary = false;
        LiveVideoConfig.isScience = false;
        LiveVideoConfig.isMulLiveBack = false;
    }

    /**
     * Builds the room info. Keys read with get* (creatorId, id, name, instructions, notice,
     * liveType, liveTime, nowTime, teacherId, teacherName, stuId, uname, stuName, stuSex, stat,
     * rtmpUrl, hbTime, gslbServerUrl) are required: a missing one throws JSONException, which is
     * reported and turns the whole result into null. Keys read with opt* fall back to defaults.
     * When studentLiveInfo is present, the liveTopic argument is mutated too: its mode is set.
     */
    public LiveGetInfo parseLiveGetInfo(JSONObject jsonObject, LiveTopic liveTopic, int liveType, int from) {
        try {
            // elapsedRealtime counts from boot and ignores wall-clock changes, so this creation
            // time can only be compared with other elapsedRealtime readings, not with nowTime from
            // the server.
            LiveGetInfo liveGetInfo = new LiveGetInfo(liveTopic);
            liveGetInfo.setCreatTime(SystemClock.elapsedRealtime());
            // The player buffer settings get their own try. A missing "duration" or watermark is
            // posted as a caught crash and parsing goes on; in that case setVideoConfigEntity is
            // never called for this info.
            try {
                VideoConfigEntity videoConfigEntity = new VideoConfigEntity();
                PsIjkParameter psIjkParameter = videoConfigEntity.getPsIjkParameter();
                // Two server shapes are accepted: separate max and min watermarks, or one
                // "waterMark" used for both. For example, {"duration":10,"waterMark":500} gives
                // max = min = 500. If only one of maxWaterMark and minWaterMark is present, the
                // else branch runs and needs "waterMark". Both branches require "duration".
                if (jsonObject.has("maxWaterMark") && jsonObject.has("minWaterMark")) {
                    psIjkParameter.setDuration(jsonObject.getLong("duration"));
                    psIjkParameter.setMaxWaterMark(jsonObject.getLong("maxWaterMark"));
                    psIjkParameter.setMinWaterMark(jsonObject.getLong("minWaterMark"));
                } else {
                    psIjkParameter.setDuration(jsonObject.getLong("duration"));
                    psIjkParameter.setMaxWaterMark(jsonObject.getLong("waterMark"));
                    psIjkParameter.setMinWaterMark(psIjkParameter.getMaxWaterMark());
                }
                liveGetInfo.setVideoConfigEntity(videoConfigEntity);
            } catch (Exception e) {
                LiveCrashReport.postCatchedException(TAG, e);
            }
            // Runs before any required room field is read, so the new-player flag and the flag
            // reset both take effect even when a later field is missing and null is returned.
            MediaPlayer.setIsNewIJK(true);
            setStaticStatusNull();
            liveGetInfo.setCreatorId(jsonObject.getInt("creatorId"));
            liveGetInfo.setId(jsonObject.getString("id"));
            liveGetInfo.setIs_show_ranks(jsonObject.optString("is_show_ranks"));
            liveGetInfo.setName(jsonObject.getString("name"));
            liveGetInfo.setEn_name(jsonObject.optString("en_name"));
            liveGetInfo.setNickname(jsonObject.optString("nickname"));
            liveGetInfo.setInstructions(jsonObject.getString("instructions"));
            liveGetInfo.setNotice(jsonObject.getString("notice"));
            liveGetInfo.setLiveType(jsonObject.getInt("liveType"));
            liveGetInfo.setLiveTime(jsonObject.getString("liveTime"));
            // stime and etime are optional and become 0 when absent. nowTime just below is
            // required.
            liveGetInfo.setsTime(jsonObject.optLong("stime"));
            liveGetInfo.seteTime(jsonObject.optLong("etime"));
            liveGetInfo.setNowTime(jsonObject.getLong("nowTime"));
            liveGetInfo.setTeacherId(jsonObject.getString("teacherId"));
            liveGetInfo.setTeacherName(jsonObject.getString("teacherName"));
            liveGetInfo.setTeacherIMG(jsonObject.optString("teacherImg"));
            liveGetInfo.setMainTeacherId(jsonObject.optString("mainTeacherId"));
            liveGetInfo.setStuId(jsonObject.getString("stuId"));
            liveGetInfo.setUname(jsonObject.getString("uname"));
            liveGetInfo.setStuName(jsonObject.getString("stuName"));
            liveGetInfo.setStuSex(jsonObject.getString("stuSex"));
            liveGetInfo.setStuImg(jsonObject.optString("stuImg"));
            // studentLiveInfo is optional. Without it, neither liveTopic nor liveGetInfo gets a
            // mode from this method, and no student entity is set. Inside it, groupId, classId and
            // shutupStatus are required.
            if (jsonObject.has("studentLiveInfo")) {
                LiveGetInfo.StudentLiveInfoEntity studentLiveInfoEntity = new LiveGetInfo.StudentLiveInfoEntity();
                JSONObject stuliveinfo = jsonObject.getJSONObject("studentLiveInfo");
                studentLiveInfoEntity.setCourseId(stuliveinfo.optString("courseId"));
                studentLiveInfoEntity.setGroupId(stuliveinfo.getString("groupId"));
                studentLiveInfoEntity.setClassId(stuliveinfo.getString("classId"));
                // classId "-1" turns on the expe flag unless from is 1 or 2, but the analytics
                // event is sent for every from value. Example: from = 3 sets expe to true and
                // logs; from = 1 leaves expe false and still logs.
                if ("-1".equals(studentLiveInfoEntity.getClassId())) {
                    if (from != 1 && from != 2) {
                        studentLiveInfoEntity.setExpe(true);
                    }
                    XesMobAgent.liveExpe(String.valueOf(from), liveGetInfo.getId());
                }
                studentLiveInfoEntity.setGoldNum(stuliveinfo.optInt("goldNum"));
                studentLiveInfoEntity.setShutupStatus(stuliveinfo.getString("shutupStatus"));
                studentLiveInfoEntity.setEvaluateStatus(stuliveinfo.optInt("evaluateStatus", 0));
                studentLiveInfoEntity.setSignStatus(stuliveinfo.optInt("signStatus", 0));
                studentLiveInfoEntity.setTeamId(stuliveinfo.optString("teamId", ""));
                studentLiveInfoEntity.setBuyCourseUrl(stuliveinfo.optString("buyCourseUrl"));
                // Both user-mode times default to 1800 when the server omits them. learning_stage
                // defaults to "-1" and teamId to an empty string.
                studentLiveInfoEntity.setUserModeTotalTime(stuliveinfo.optLong("userModeTotalTime", 1800));
                studentLiveInfoEntity.setUserModeTime(stuliveinfo.optLong("userModeTime", 1800));
                studentLiveInfoEntity.setLearning_stage(stuliveinfo.optString("learning_stage", "-1"));

                liveGetInfo.setStudentLiveInfo(studentLiveInfoEntity);
                // A mode of 0, or no mode key, maps to "in-training"; any other number maps to
                // "in-class". The value is written to the shared liveTopic first and then copied,
                // so the caller's topic and the returned info hold the same string.
                liveTopic.setMode(stuliveinfo.optInt("mode", 0) == 0 ? "in-training" : "in-class");
                liveGetInfo.setMode(liveTopic.getMode());
            }
            liveGetInfo.setStat(jsonObject.getInt("stat"));
            liveGetInfo.setRtmpUrl(jsonObject.getString("rtmpUrl"));
            // rtmpUrls is optional. When it is absent, setRtmpUrls is not called and only the
            // single required rtmpUrl above is set. The array is copied element by element into a
            // fixed-size String array.
            JSONArray rtmpUrls = jsonObject.optJSONArray("rtmpUrls");
            if (rtmpUrls != null) {
                String[] arrRtmpUrls = new String[rtmpUrls.length()];
                for (int i = 0; i < rtmpUrls.length(); i++) {
                    arrRtmpUrls[i] = rtmpUrls.getString(i);
                }
                liveGetInfo.setRtmpUrls(arrRtmpUrls);
            }
            liveGetInfo.setRoomId(jsonObject.optString("roomId"));
            // A host list is always set, empty when the dispatch key is missing or is not an
            // array. Each URL is wrapped in a TalkConfHost that has only its host filled.
            ArrayList<TalkConfHost> newTalkConfHosts = new ArrayList<>();
            if (jsonObject.has("httpsLiveChatDispatchUrl")) {
                JSONArray httpsLiveChatDispatchUrls = jsonObject.optJSONArray("httpsLiveChatDispatchUrl");
                if (httpsLiveChatDispatchUrls != null) {
                    for (int i = 0; i < httpsLiveChatDispatchUrls.length(); i++) {
                        String chatDispaUrl = httpsLiveChatDispatchUrls.getString(i);
                        TalkConfHost talkConfHost = new TalkConfHost();
                        talkConfHost.setHost(chatDispaUrl);
                        newTalkConfHosts.add(talkConfHost);
                    }
                }
            }
            liveGetInfo.setNewTalkConfHosts(newTalkConfHosts);
            // hbTime is required; a missing value makes the whole method return null.
            liveGetInfo.setHbTime(jsonObject.getInt("hbTime"));
            // When clientLog is absent, a fixed default log URL is stored instead of an empty
            // string.
            liveGetInfo.setClientLog(jsonObject.optString("clientLog", "https://netlive.example/10011.gif"));
            liveGetInfo.setGslbServerUrl(jsonObject.getString("gslbServerUrl"));
            liveGetInfo.setLogServerUrl(jsonObject.optString("logServerUrl"));
            // headImgUrl is only used when it is a JSON array. Any other type, such as a plain
            // string, is ignored and leaves the list empty. The list size is logged either way.
            List<String> headImgUrls = new ArrayList<>();
            if (jsonObject.has("headImgUrl")) {
                Object headImgUrl = jsonObject.get("headImgUrl");
                if (headImgUrl instanceof JSONArray) {
                    JSONArray arrKhdxz = (JSONArray) headImgUrl;
                    for (int i = 0; i < arrKhdxz.length(); i++) {
                        headImgUrls.add(arrKhdxz.getString(i));
                    }
                }
            }
            logger.i("parseLiveGetInfo:headImgUrl=" + headImgUrls.size());
            liveGetInfo.setHeadImgUrl(headImgUrls);
            try {
                liveGetInfo.setHeadImgPath(jsonObject.optString("headImgPath"));
                liveGetInfo.setImgSizeType(jsonObject.optString("imgSizeType"));
                liveGetInfo.setHeadImgVersion(jsonObject.optString("headImgVersion"));
            } catch (Exception e) {
                logger.e("parseLiveGetInfo.Head", e);
                MobAgent.httpResponseParserError(TAG, "parseLiveGetInfo.Head", e.getMessage());
            }
            // Only isCloseChat == 1 closes chat; 0, a missing key or any other number leaves it
            // open.
            liveGetInfo.setCloseChat(jsonObject.optInt("isCloseChat", 0) == 1);
            if (jsonObject.has("skeyPlayT")) {
                liveGetInfo.setSkeyPlayT(jsonObject.getString("skeyPlayT"));
            }
            if (jsonObject.has("skeyPlayF")) {
                liveGetInfo.setSkeyPlayF(jsonObject.getString("skeyPlayF"));
            }

            liveGetInfo.setUrlClick(jsonObject.optInt("urlClick", 0));

            // When testPaperUrl is missing, the multi-test URL from LiveHttpConfig is used.
            liveGetInfo.setTestPaperUrl(jsonObject.optString("testPaperUrl", LiveHttpConfig.URL_LIVE_MULTI_TEST));

            liveGetInfo.setBlockChinese(jsonObject.optInt("blockChinese", 0) == 1);

            // pattern defaults to 1, not 0, when the key is missing.
            liveGetInfo.setPattern(jsonObject.optInt("pattern", 1));
            liveGetInfo.setRequestTime(jsonObject.optString("requestTime"));
            // Both key spellings are accepted. If both are present, subjectIds wins because it is
            // applied second. String.split drops trailing empty pieces, so "1,2," becomes
            // ["1","2"].
            if (jsonObject.has("subject_ids")) {
                liveGetInfo.setSubjectIds(jsonObject.getString("subject_ids").split(","));
            }
            if (jsonObject.has("subjectIds")) {
                liveGetInfo.setSubjectIds(jsonObject.getString("subjectIds").split(","));
            }
            liveGetInfo.setSubject_digits(jsonObject.optString("subject_digits"));
            liveGetInfo.setProtocol(jsonObject.optInt("protocol"));
            //温馨提示
            liveGetInfo.setGentlyNotice(jsonObject.optString("gentlyNotice"));
            liveGetInfo.setIsGently(jsonObject.optInt("isGently", 0) == 1);

            // lpInfo holds the teacher contact tip. The nested wxInfo is optional, and the three
            // teacher fields are only filled when it is present.
            if (jsonObject.has("lpInfo")) {
                JSONObject lpInfo = jsonObject.optJSONObject("lpInfo");
                LPWeChatEntity lpWeChatEntity = new LPWeChatEntity();
                lpWeChatEntity.setTipType(lpInfo.optInt("tipType"));
                lpWeChatEntity.setTipInfo(lpInfo.optString("tipInfo"));
                lpWeChatEntity.setWxQrUrl(lpInfo.optString("wxQrUrl"));
                lpWeChatEntity.setExistWx(lpInfo.optInt("existWx"));
                if (lpInfo.has("wxInfo")) {
                    JSONObject wxInfo = lpInfo.optJSONObject("wxInfo");
                    lpWeChatEntity.setTeacherWx(wxInfo.optString("teaWx"));
                    lpWeChatEntity.setTeacherName(wxInfo.optString("teaName"));
                    lpWeChatEntity.setTeacherImg(wxInfo.optString("teaImg"));
                }
                liveGetInfo.setLpWeChatEntity(lpWeChatEntity);
            }
            liveGetInfo.setChatSwitch(jsonObject.optInt("chatSwitch"));
            liveGetInfo.setSeriesLectureId(jsonObject.optInt("seriesLectureId"));
            liveGetInfo.setSeriesLectureName(jsonObject.optString("seriesLectureName"));
            liveGetInfo.setIsSeriesLectureSub(jsonObject.optInt("isSeriesLectureSub"));
            liveGetInfo.setBubbleSwitch(jsonObject.optInt("bubbleSwitch"));
            liveGetInfo.setBubbleText(jsonObject.optString("bubbleText"));
            liveGetInfo.setPopupMainTitle(jsonObject.optString("popupMainTitle"));
            liveGetInfo.setPopupSubTitle(jsonObject.optString("popupSubTitle"));
            liveGetInfo.setSubSuccessTitle(jsonObject.optString("subSuccessTitle"));
            liveGetInfo.setLiveTypeId(jsonObject.optString("liveTypeId"));
            liveGetInfo.setH5ActivityUrl(jsonObject.optString("h5ActivityUrl"));
            // The whole response object is kept on the entity, so callers can read keys that are
            // not mapped here.
            liveGetInfo.setTransmissionData(jsonObject);
            return liveGetInfo;
        } catch (JSONException e) {
            logger.e("parseLiveGetInfo", e);
            MobAgent.httpResponseParserError(TAG, "parseLiveGetInfo", e.getMessage());
        }
        return null;
    }

    /**
     * @param baseLiveTopic  上一次的状态，用于判断连麦学生是否变化
     * @param liveTopicJson
     * @param liveBusiness   为 3 时解析辅导老师房间
     * @throws JSONException
     */
    public LiveTopic parseLiveTopic(LiveTopic baseLiveTopic, JSONObject liveTopicJson, int liveBusiness)
            throws JSONException {
        // Always starts from a new LiveTopic. baseLiveTopic is read only to compare student lists,
        // and nothing is copied from it. Some parse errors are caught inside; others are thrown to
        // the caller, as the signature declares.
        LiveTopic liveTopic = new LiveTopic();
        // For liveBusiness 3 the mode is left unset; every other value marks the topic "in-class".
        if (liveBusiness != 3) {
            liveTopic.setMode("in-class");
        }
        // Team PK room info from both rooms is gathered into this one entity. It is attached at
        // the end whether zero, one or both rooms were present.
        LiveTopic.TeamPkEntity teamPKEntity = new LiveTopic.TeamPkEntity();

        // The coach room (room_2) is parsed only for liveBusiness 3. Its mode, openchat and
        // isCalling values are required, so a missing one throws JSONException out of this method.
        if (liveBusiness == 3 && liveTopicJson.has("room_2")) {
            JSONObject status = liveTopicJson.getJSONObject("room_2");
            LiveTopic.RoomStatusEntity coachRoomstatus = liveTopic.getCoachRoomstatus();
            coachRoomstatus.setMode(status.getString("mode"));
            coachRoomstatus.setOpenchat(status.getBoolean("openchat"));
            coachRoomstatus.setCalling(status.getBoolean("isCalling"));
            coachRoomstatus.setListStatus(status.optInt("billList"));
            coachRoomstatus.setOpenlike(status.optBoolean("openlike"));
            // openbarrage is optional in room_2. When present it goes to the coach's FDLK flag;
            // when absent the flag is left untouched and only a log line is written.
            if (status.has("openbarrage")) {
                logger.i("room2中有openbarrage字段 理科 status.getBoolean(\"openbarrage\") = " + status.getBoolean("openbarrage") + " " + status.toString());
                coachRoomstatus.setFDLKOpenbarrage(status.getBoolean("openbarrage"));
            } else {
                logger.i("room2中没有openbarrage字段 文科" + status.toString());
            }
            LiveTopic.TeamPkEntity.RoomInfo roomInfo2 = new LiveTopic.TeamPkEntity.RoomInfo();
            roomInfo2.setAlloteam(status.optInt("alloteam"));
            roomInfo2.setOpenbox(status.optInt("openbox"));
            roomInfo2.setAllotpkman(status.optInt("allotpkman"));
            roomInfo2.setPKStep(status.optInt("PKStep"));
            teamPKEntity.setRoomInfo2(roomInfo2);
            // link_mic describes who is on mic. onmic and openhands default to "off". The
            // classmate list is cleared and rebuilt from the students array, one ClassmateEntity
            // per id.
            if (status.has("link_mic")) {
                logger.i("辅导老师 parseLiveTopic status = " + status.toString());
                JSONObject mic2 = status.getJSONObject("link_mic");
                coachRoomstatus.setOnmic(mic2.optString("onmic", "off"));
                coachRoomstatus.setOpenhands(mic2.optString("openhands", "off"));
                coachRoomstatus.setRoom(mic2.optString("room"));
                ArrayList<ClassmateEntity> classmates = coachRoomstatus.getClassmateEntities();
                classmates.clear();
                JSONArray students = mic2.optJSONArray("students");
                // isChange stays true when either the previous or the new students array is null.
                // Otherwise it is the negation of equals between the two arrays. Example: previous
                // null, new ["7"] gives true.
                boolean isChange = true;
                if (baseLiveTopic.getCoachRoomstatus().getStudents() == null || students == null) {

                } else {
                    isChange = !baseLiveTopic.getCoachRoomstatus().getStudents().equals(students);
                }
                if (students != null) {
                    for (int i = 0, size = students.length(); i < size; i++) {
                        ClassmateEntity classmateEntity = new ClassmateEntity();
                        classmateEntity.setId(students.getString(i));
                        classmates.add(classmateEntity);
                    }
                }
                // The raw students array is stored so the next call can compare against it. It may
                // be null when link_mic has no students array.
                coachRoomstatus.setStudents(students);
                coachRoomstatus.setClassmateChange(isChange);
            } else {
                coachRoomstatus.setOnmic("off");
                coachRoomstatus.setOpenhands("off");
                coachRoomstatus.getClassmateEntities().clear();
            }
            // A bad openPraiseList only drops the praise entity; the error is printed and the rest
            // of the room still parses. The key "stastus" is read with that exact spelling.
            try {
                if (status.has("openPraiseList")) {
                    JSONObject openPraiseList = status.getJSONObject("openPraiseList");
                    LiveTopic.ArtsPraiseTopicEntity praiseTopicEntity = new LiveTopic.ArtsPraiseTopicEntity();
                    praiseTopicEntity.setId(openPraiseList.optString("id", ""));
                    praiseTopicEntity.setStastus(openPraiseList.optBoolean("stastus", false));
                    praiseTopicEntity.setRankType(openPraiseList.optInt("rankType"));
                    liveTopic.setArtsPraiseTopicEntity(praiseTopicEntity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // groupSpeech carries the voice room id and on/off state for the coach room.
            if (status.has("groupSpeech")) {
                JSONObject groupSpeech = status.optJSONObject("groupSpeech");
                coachRoomstatus.setGroupSpeechRoom(groupSpeech.optString("voiceId"));
                coachRoomstatus.setOnGroupSpeech(groupSpeech.optString("onGroupSpeech"));
            }
        }
        // The main room (room_1) is parsed for every liveBusiness value. Its id, classbegin,
        // openbarrage and openchat are required.
        if (liveTopicJson.has("room_1")) {
            logger.i("主讲老师 parseLiveTopic liveTopicJson = " + liveTopicJson.toString());
            JSONObject status = liveTopicJson.getJSONObject("room_1");
            LiveTopic.RoomStatusEntity mainRoomstatus = liveTopic.getMainRoomstatus();
            mainRoomstatus.setOnbreak(status.optBoolean("isOnBreak"));
            mainRoomstatus.setId(status.getInt("id"));
            mainRoomstatus.setClassbegin(status.getBoolean("classbegin"));
            mainRoomstatus.setOpenbarrage(status.getBoolean("openbarrage"));
            // The main room's openbarrage is also copied into the coach room's ZJLK flag, so the
            // coach status holds both rooms' barrage switches.
            liveTopic.getCoachRoomstatus().setZJLKOpenbarrage(status.getBoolean("openbarrage"));
            mainRoomstatus.setOpenchat(status.getBoolean("openchat"));
            // 问卷
            mainRoomstatus.setOpenFeedback(status.optBoolean("isOpenFeedback"));
            mainRoomstatus.setOpenlike(status.optBoolean("openlike"));
            LiveTopic.TeamPkEntity.RoomInfo roomInfo1 = new LiveTopic.TeamPkEntity.RoomInfo();
            roomInfo1.setAlloteam(status.optInt("alloteam"));
            roomInfo1.setOpenbox(status.optInt("openbox"));
            roomInfo1.setAllotpkman(status.optInt("allotpkman"));
            roomInfo1.setPKStep(status.optInt("PKStep"));
            teamPKEntity.setRoomInfo1(roomInfo1);
            // haveExam records whether the exam block exists. Status then defaults to "off" and
            // num to "-1".
            if (status.has("exam")) {
                mainRoomstatus.setHaveExam(true);
                JSONObject exam = status.getJSONObject("exam");
                mainRoomstatus.setExamStatus(exam.optString("status", "off"));
                mainRoomstatus.setExamNum(exam.optString("num", "-1"));
            } else {
                mainRoomstatus.setHaveExam(false);
            }

            if (status.has("groupSpeech")) {
                JSONObject onStageInteract = status.optJSONObject("groupSpeech");
                mainRoomstatus.setGroupSpeechRoom(onStageInteract.optString("voiceId"));
                mainRoomstatus.setOnGroupSpeech(onStageInteract.optString("onGroupSpeech"));
            }
            // The keys "vioceChat", "agoraVioceChatRoom" and "onVioceChat" are read with these
            // exact spellings and must match the server.
            if (status.has("vioceChat")) {
                JSONObject vioceChat = status.getJSONObject("vioceChat");
                mainRoomstatus.setAgoraVoiceChatRoom(vioceChat.optString("agoraVioceChatRoom"));
                mainRoomstatus.setOnVideoChat(vioceChat.optString("onVioceChat"));
            }
            // Same on-mic handling as the coach room, compared against the previous main room's
            // students.
            if (status.has("link_mic")) {
                JSONObject mic1 = status.getJSONObject("link_mic");
                mainRoomstatus.setOnmic(mic1.optString("onmic", "off"));
                mainRoomstatus.setOpenhands(mic1.optString("openhands", "off"));
                mainRoomstatus.setRoom(mic1.optString("room"));
                ArrayList<ClassmateEntity> classmates = mainRoomstatus.getClassmateEntities();
                classmates.clear();
                JSONArray students = mic1.optJSONArray("students");
                boolean isChange = true;
                if (baseLiveTopic.getMainRoomstatus().getStudents() == null || students == null) {

                } else {
                    isChange = !baseLiveTopic.getMainRoomstatus().getStudents().equals(students);
                }
                if (students != null) {
                    for (int i = 0, size = students.length(); i < size; i++) {
                        ClassmateEntity classmateEntity = new ClassmateEntity();
                        classmateEntity.setId(students.getString(i));
                        classmates.add(classmateEntity);
                    }
                }
                mainRoomstatus.setStudents(students);
                mainRoomstatus.setClassmateChange(isChange);
            } else {
                mainRoomstatus.setOnmic("off");
                mainRoomstatus.setOpenhands("off");
                mainRoomstatus.getClassmateEntities().clear();
            }
            // chat_interact is used only when it is a JSON object. For any other type,
            // optJSONObject returns null and the fields stay unset.
            if (status.has("chat_interact")) {
                JSONObject chatInteract = status.optJSONObject("chat_interact");
                if (chatInteract != null) {
                    mainRoomstatus.setOnChatInteract(chatInteract.optString("open"));
                    mainRoomstatus.setChatInteractionId(chatInteract.optString("interactionId"));
                }
            }
            // These three switches default to off and 0 when absent.
            mainRoomstatus.setOpenDbEnergy(status.optBoolean("openDbEnergy", false));
            mainRoomstatus.setOpenVoiceBarrage(status.optBoolean("openVoiceBarrage", false));
            mainRoomstatus.setVoiceBarrageCount(status.optInt("voiceBarrageCount", 0));
        }
        liveTopic.setTeamPkEntity(teamPKEntity);
        // A question is only built when topic has an id. A JSONException inside this block is
        // logged and leaves the topic without a question entity, while the rest of the method
        // continues.
        if (liveTopicJson.has("topic")) {
            JSONObject topicStr = liveTopicJson.getJSONObject("topic");
            try {
                if (topicStr.has("id")) {
                    VideoQuestionLiveEntity videoQuestionLiveEntity = new VideoQuestionLiveEntity();
                    LiveTopic.TopicEntity topic = new LiveTopic.TopicEntity();
                    topic.setId(topicStr.getString("id"));
                    videoQuestionLiveEntity.id = topicStr.getString("id");
                    topic.setAnswer(topicStr.optString("answer"));
                    videoQuestionLiveEntity.setStuAnswer(topicStr.optString("answer"));
                    topic.setGold_count(topicStr.optInt("gold_count", 0));
                    videoQuestionLiveEntity.gold = topicStr.optInt("gold_count", 0);
                    topic.setNum(topicStr.optInt("num"));
                    videoQuestionLiveEntity.num = topicStr.optInt("num");
                    topic.setTime(topicStr.optInt("time"));
                    // The question entity stores time as a string, for example 30 becomes "30".
                    videoQuestionLiveEntity.time = String.valueOf(topicStr.optInt("time"));
                    topic.setType(topicStr.optString("type"));
                    videoQuestionLiveEntity.type = topicStr.optString("type");
                    // An empty choiceType is treated like a missing one. Both "" and a missing key
                    // give "1", while "2" stays "2".
                    String choiceType = topicStr.optString("choiceType", "1");
                    if ("".equals(choiceType)) { //choiceType 为空时按 1 处理
                        choiceType = "1";
                    }
                    topic.setChoiceType(choiceType);
                    videoQuestionLiveEntity.choiceType = choiceType;
                    topic.setSrcType(topicStr.optString("srcType"));
                    videoQuestionLiveEntity.srcType = topicStr.optString("srcType");
                    // Only isTestUseH5 == 1 means true; the default of -1 and any other value give
                    // false.
                    topic.setTestUseH5(topicStr.optInt("isTestUseH5", -1) == 1);
                    videoQuestionLiveEntity.isTestUseH5 = topicStr.optInt("isTestUseH5", -1) == 1;
                    topic.setIsAllow42(topicStr.optString("isAllow42", "0"));
                    videoQuestionLiveEntity.isAllow42 = topicStr.optString("isAllow42", "0");
                    // The speech content is taken from the same "answer" key as the student
                    // answer.
                    topic.setSpeechContent(topicStr.optString("answer"));
                    videoQuestionLiveEntity.speechContent = topicStr.optString("answer");
                    videoQuestionLiveEntity.setIsVoice(topicStr.optString("isVoice", "0"));
                    // questiontype and assess_ref are read only for voice questions, where isVoice
                    // is "1".
                    if ("1".equals(videoQuestionLiveEntity.getIsVoice())) {
                        videoQuestionLiveEntity.questiontype = topicStr.optString("questiontype");
                        videoQuestionLiveEntity.assess_ref = topicStr.optString("assess_ref");
                    }
                    liveTopic.setVideoQuestionLiveEntity(videoQuestionLiveEntity);
                }
            } catch (JSONException e) {
                logger.e("parseLiveTopic", e);
            }
        }
        // disable_speaking is an array of objects, each with an id. The list is set only after
        // every entry parses. One bad entry reports the error and leaves the topic with no list at
        // all, not a partial one.
        try {
            if (liveTopicJson.has("disable_speaking")) {
                JSONArray disableArray = liveTopicJson.getJSONArray("disable_speaking");
                List<String> disableSpeaking = new ArrayList<>();
                for (int i = 0; i < disableArray.length(); i++) {
                    disableSpeaking.add(disableArray.getJSONObject(i).getString("id"));
                }
                liveTopic.setDisableSpeaking(disableSpeaking);
            }
        } catch (JSONException e) {
            MobAgent.httpResponseParserError(TAG, "parseLiveTopic", e.getMessage());
            logger.e("parseLiveTopic", e);
        }
        return liveTopic;
    }

    /**
     * Always returns an entity, even when parsing fails. If "gold" is missing or the payload is
     * not a JSON object, the error is reported and the gold count keeps its default.
     */
    public VideoResultEntity redPacketParseParser(ResponseEntity responseEntity) {
        VideoResultEntity result = new VideoResultEntity();
        try {
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            result.setGoldNum(jsonObject.getInt("gold"));
            JSONObject userGoldControl = jsonObject.optJSONObject("userGoldControl");
            if (userGoldControl != null) {
                int showTip = userGoldControl.optInt("showTip");
                String tipMsg = userGoldControl.optString("tipMsg");
            }
        } catch (Exception e) {
            MobAgent.httpResponseParserError(TAG, "redPacketParseParser", e.getMessage());
        }
        return result;
    }

    /**
     * Returns showTip (default 0) and tipMsg (default empty) as a pair, or null when
     * userGoldControl is absent. There is no catch here, so a payload that is not a JSON object
     * throws ClassCastException to the caller.
     */
    public Pair<Integer, String> redPacketGoldControl(ResponseEntity responseEntity) {
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        JSONObject userGoldControl = jsonObject.optJSONObject("userGoldControl");
        if (userGoldControl != null) {
            int showTip = userGoldControl.optInt("showTip");
            String tipMsg = userGoldControl.optString("tipMsg");
            return new Pair<>(showTip, tipMsg);
        }
        return null;
    }

    /**
     * 多人做题返回的学生信息
     *
     * @param responseEntity
     * @return
     */
    public GoldTeamStatus testAnswerTeamStatus(ResponseEntity responseEntity, String mStuId, String headUrl) {
        // Each student has its own try. A bad entry is reported with its index, for example
        // "redGoldTeamStatus:i=2", and skipped, while the other students are kept. A missing
        // stuList reports the error and returns an empty team.
        GoldTeamStatus goldTeamStatus = new GoldTeamStatus();
        try {
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            JSONArray stuList = jsonObject.getJSONArray("stuList");
            for (int i = 0; i < stuList.length(); i++) {
                try {
                    JSONObject jsonObject1 = stuList.getJSONObject(i);
                    GoldTeamStatus.Student liveTeamStudent = new GoldTeamStatus.Student();
                    String stuId = jsonObject1.getString("stuId");
                    // Marks the entry that belongs to the current student by exact string match on
                    // stuId.
                    liveTeamStudent.setMe(mStuId.equals(stuId));
                    liveTeamStudent.setStuId(stuId);
                    liveTeamStudent.setName(jsonObject1.optString("name"));
                    liveTeamStudent.setRealname(jsonObject1.optString("realname"));
                    liveTeamStudent.setNickname(jsonObject1.getString("nickname"));
                    liveTeamStudent.setEn_name(jsonObject1.getString("en_name"));
                    // Called only after the id and all name fields are set, so the display name is
                    // built from this entry's values.
                    liveTeamStudent.createShowName();
                    // isRight of 1 or 2 counts as right. 0, a missing key or any other value
                    // counts as wrong.
                    liveTeamStudent.setRight(1 == jsonObject1.optInt("isRight") || 2 == jsonObject1.optInt("isRight"));
                    liveTeamStudent.setAvatar_path(jsonObject1.getString("avatar_path"));
                    goldTeamStatus.getStudents().add(liveTeamStudent);
                } catch (Exception e) {

                    MobAgent.httpResponseParserError(TAG, "redGoldTeamStatus:i=" + i, e.getMessage());
                }
            }
        } catch (Exception e) {
            MobAgent.httpResponseParserError(TAG, "testAnswerTeamStatus", e.getMessage());
        }
        return goldTeamStatus;
    }

    /**
     * 解析答题结果
     *
     * @param responseEntity
     * @return
     */
    public VideoResultEntity parseQuestionAnswer(ResponseEntity responseEntity, boolean isVoice) {
        // Every field is optional, so the only likely failure is the cast; on failure a default
        // entity is returned. The server's "tip" becomes the result type.
        VideoResultEntity basePackageEntity = new VideoResultEntity();
        try {
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            basePackageEntity.setTestId(jsonObject.optString("testId"));
            basePackageEntity.setResultType(jsonObject.optInt("tip"));
            basePackageEntity.setGoldNum(jsonObject.optInt("gold"));
            basePackageEntity.setEnergy(jsonObject.optInt("energy"));
            basePackageEntity.setMsg(jsonObject.optString("msg"));
            basePackageEntity.setRightNum(jsonObject.optInt("rightnum"));
            // The standard answer and the student's answer are only read for voice questions.
            if (isVoice) {
                basePackageEntity.setStandardAnswer(jsonObject.optString("standardAnswer"));
                basePackageEntity.setYourAnswer(jsonObject.optString("yourAnswer"));
            }
        } catch (Exception e) {
            MobAgent.httpResponseParserError(TAG, "parseQuestionAnswer", e.getMessage());
        }
        return basePackageEntity;
    }

    /**
     * 解析直播学习报告
     *
     * @param responseEntity
     * @return
     */

    public LearnReportEntity parseLecLearnReport(ResponseEntity responseEntity) {
        // stu_id, rate and averageRate are required. A missing one, or a payload that is not a
        // JSON object, is reported and turns the result into null. rank and lastRank are kept as
        // strings.
        try {
            JSONObject object = (JSONObject) responseEntity.getJsonObject();
            LearnReportEntity learnReportEntity = new LearnReportEntity();
            LearnReportEntity.ReportEntity reportEntity = new LearnReportEntity.ReportEntity();
            learnReportEntity.setStu(reportEntity);
            reportEntity.setStuId(object.getInt("stu_id"));
            reportEntity.setRate(object.getString("rate"));
            reportEntity.setAverageRate(object.getString("averageRate"));
            reportEntity.setRankStr(object.optString("rank"));
            reportEntity.setLastRankStr(object.optString("lastRank"));
            reportEntity.setTime(object.optInt("time"));
            return learnReportEntity;
        } catch (Exception e) {
            e.printStackTrace();

            MobAgent.httpResponseParserError(TAG, "parseLearnReport", e.getMessage());
        }
        return null;
    }

    /**
     * lively 更多选课信息接口
     *
     * @param responseEntity
     * @return
     */

    public MoreChoice parseMoreChoice(ResponseEntity responseEntity) {
        // There is no catch here. A missing or non-array "cases" gives an empty list, because the
        // loop condition checks for null before every step.
        JSONObject object = (JSONObject) responseEntity.getJsonObject();
        MoreChoice moreChoice = new MoreChoice();
        JSONArray cases = object.optJSONArray("cases");
        List<MoreChoice.Choice> mChoiceList = new ArrayList<>();
        for (int i = 0; cases != null && i < cases.length(); i++) {
            JSONObject coursesJson = cases.optJSONObject(i);
            MoreChoice.Choice choice = new MoreChoice.Choice();
            choice.setSaleName(coursesJson.optString("saleName"));
            choice.setLimit(coursesJson.optInt("limit"));
            choice.setSignUpUrl(coursesJson.optString("signUpUrl"));
            choice.setIsLearn(coursesJson.optInt("isLearn"));
            choice.setCourseId(coursesJson.optString("courseId"));
            choice.setAdId(coursesJson.optString("adId"));
            choice.setClassId(coursesJson.optString("classId"));
            mChoiceList.add(choice);
        }
        moreChoice.setCases(mChoiceList);
        moreChoice.setRows(object.optString("rows"));
        return moreChoice;
    }

    /**
     * 设备检测异常
     *
     * @param responseEntity
     * @return
     */
    public DeviceDetectionEntity parseDeviceDetectionInfo(ResponseEntity responseEntity) {
        // Only entries of type 1 (version) and type 3 (memory) are used; other types are ignored.
        // A later entry of the same type overwrites an earlier one.
        JSONObject object = (JSONObject) responseEntity.getJsonObject();
        DeviceDetectionEntity deviceDetectionEntity = new DeviceDetectionEntity();
        deviceDetectionEntity.setUnMatchCount(object.optInt("unMatchCount"));
        deviceDetectionEntity.setUnMatchDesc(object.optString("unMatchDesc"));
        JSONArray unMatchList = object.optJSONArray("unMatchList");
        for (int i = 0; unMatchList != null && i < unMatchList.length(); i++) {
            JSONObject jsonObject = unMatchList.optJSONObject(i);
            int type = jsonObject.optInt("type");
            if (type == 1) {
                deviceDetectionEntity.setVersionCurrent(jsonObject.optString("current"));
                deviceDetectionEntity.setVersionNotice(jsonObject.optString("notice"));
            } else if (type == 3) {
                deviceDetectionEntity.setMemoryCurrent(jsonObject.optString("current"));
                deviceDetectionEntity.setMemoryNotice(jsonObject.optString("notice"));
            }
        }
        return deviceDetectionEntity;
    }

    /**
     * 解析录制视频信息
     */
    CoursewareInfoEntity.GroupClassVideoInfo parseGroupClassVideoInfo(JSONObject videoInfo, String liveID) {
        // A null block returns null so the caller can skip it. Missing videoPath or videoHost
        // returns the entity filled so far, without paths or without hosts.
        if (videoInfo == null) {
            logger.e("group class data error");
            return null;
        }
        CoursewareInfoEntity.GroupClassVideoInfo groupClassVideoInfo = new CoursewareInfoEntity.GroupClassVideoInfo();
        try {
            groupClassVideoInfo.setRecordPlanId(videoInfo.optString("recordPlanId"));
            groupClassVideoInfo.setLiveId(liveID);
            groupClassVideoInfo.setStuId(videoInfo.optString("recordStuId"));
            JSONObject videoPath = videoInfo.optJSONObject("videoPath");
            if (videoPath == null) {
                logger.e("group class data error");
                return groupClassVideoInfo;
            }

            // Each key of videoPath is a file name whose value holds an mp4Url. For example,
            // {"a.mp4":{"mp4Url":"u"}} gives one path with fileName "a.mp4" and path "u". The
            // value is turned back into text with optString and then parsed again.
            Iterator<String> iterator = videoPath.keys();
            List<CoursewareInfoEntity.GroupClassVideoInfo.GroupClassPath> groupClassPaths = new ArrayList<>();
            while (iterator.hasNext()) {
                CoursewareInfoEntity.GroupClassVideoInfo.GroupClassPath groupClassPath = new CoursewareInfoEntity.GroupClassVideoInfo.GroupClassPath();
                String key = iterator.next();
                String jsonStr = videoPath.optString(key);
                JSONObject configJa = new JSONObject(jsonStr);
                String play_path_Start = configJa.optString("mp4Url");
                groupClassPath.setFileName(key);
                groupClassPath.setPath(play_path_Start);
                groupClassPaths.add(groupClassPath);
            }
            groupClassVideoInfo.setGroupClassPaths(groupClassPaths);

            JSONArray videoHosts = videoInfo.optJSONArray("videoHost");
            if (videoHosts == null) {
                logger.e("group class data error");
                return groupClassVideoInfo;
            }
            List<String> host = new ArrayList<>(videoHosts.length());
            for (int j = 0; j < videoHosts.length(); j++) {
                // Each host must be a string. Any other type throws ClassCastException, which this
                // method's JSONException catch does not handle; the per-lesson catch in
                // parseCoursewareInfo then drops that lesson.
                String tmp = (String) videoHosts.get(j);
                host.add(tmp);
            }
            groupClassVideoInfo.setHost(host);
        } catch (JSONException e) {
            e.printStackTrace();
            logger.e(Log.getStackTraceString(e));
        }
        return groupClassVideoInfo;
    }

    /**
     * When the payload is null or not a JSON object, an empty entity is returned without even the
     * courses list. The courses list is attached before the loop, so video info added while
     * looping is visible on the result.
     */
    public CoursewareInfoEntity parseCoursewareInfo(ResponseEntity responseEntity) {
        CoursewareInfoEntity coursewareInfoEntity = new CoursewareInfoEntity();
        if (responseEntity.getJsonObject() == null || !(responseEntity.getJsonObject() instanceof JSONObject)) {
            return coursewareInfoEntity;
        }
        logger.i("" + responseEntity.getJsonObject().toString());
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        List<CoursewareInfoEntity.LiveCourseware> coursewaresList = new ArrayList<>();
        List<CoursewareInfoEntity.GroupClassVideoInfo> courses = new ArrayList<>();
        coursewareInfoEntity.setCourses(courses);
        if (jsonObject.has("list")) {
            JSONArray jsonArray = null;
            try {
                jsonArray = jsonObject.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        CoursewareInfoEntity.LiveCourseware liveCourseware = new CoursewareInfoEntity.LiveCourseware();
                        JSONObject timeCoursewareJasonObj = jsonArray.getJSONObject(i);
                        String liveId = timeCoursewareJasonObj.optString("liveId");
                        // Video info is added to courses before the rest of the lesson is parsed.
                        // A lesson that fails later still leaves its video info in courses, even
                        // though it is missing from coursewaresList.
                        CoursewareInfoEntity.GroupClassVideoInfo info = parseGroupClassVideoInfo(timeCoursewareJasonObj.optJSONObject("videoInfo"), liveId);
                        if (info != null)
                            courses.add(info);

                        liveCourseware.setLiveId(liveId);
                        // When stime is missing, the current time in epoch seconds is used.
                        liveCourseware.setStime(timeCoursewareJasonObj.optLong("stime", System.currentTimeMillis() / 1000));

                        if (timeCoursewareJasonObj.has("infos")) {
                            JSONArray coursewareInfoArray = timeCoursewareJasonObj.getJSONArray("infos");
                            List<CoursewareInfoEntity.ItemCoursewareInfo> coursewareInfos = new ArrayList<>();
                            for (int j = 0; j < coursewareInfoArray.length(); j++) {
                                JSONObject coursewareInfoJasonObj = coursewareInfoArray.getJSONObject(j);
                                CoursewareInfoEntity.ItemCoursewareInfo coursewareInfo = new CoursewareInfoEntity.ItemCoursewareInfo();
                                coursewareInfo.setSourceId(coursewareInfoJasonObj.optString("sourceId"));
                                coursewareInfo.setPackageId(coursewareInfoJasonObj.optString("packageId"));
                                coursewareInfo.setPackageSource(coursewareInfoJasonObj.optString("packageSource"));
                                // Only isTemplate == 1 marks a template page.
                                coursewareInfo.setTemplate(coursewareInfoJasonObj.optInt("isTemplate") == 1);
                                coursewareInfo.setPageId(coursewareInfoJasonObj.optString("pageId"));
                                coursewareInfo.setResourceUrl(coursewareInfoJasonObj.optString("resourceUrl"));
                                coursewareInfo.setTemplateUrl(coursewareInfoJasonObj.optString("templateUrl"));
                                coursewareInfo.setResourceMd5(coursewareInfoJasonObj.optString("resourceMd5"));
                                coursewareInfo.setTemplateMd5(coursewareInfoJasonObj.optString("templateMd5"));
                                // The raw "resource" string is kept in an intelligent-courseware
                                // entity only when the key exists.
                                if (coursewareInfoJasonObj.has("resource")) {
                                    CoursewareInfoEntity.CourseWareIntelligentEntity intelligentEntity =
                                            new CoursewareInfoEntity.CourseWareIntelligentEntity();
                                    intelligentEntity.setResource(coursewareInfoJasonObj.optString("resource"));
                                    coursewareInfo.setIntelligentEntity(intelligentEntity);
                                }
                                coursewareInfos.add(coursewareInfo);
                            }
                            liveCourseware.setCoursewareInfos(coursewareInfos);
                        }
                        coursewaresList.add(liveCourseware);
                    } catch (Exception e) {
                        MobAgent.httpResponseParserError(TAG, "parseCoursewareInfo", e.getMessage());
                    }
                }
                // The host block is required. If it is missing, the outer catch reports it after
                // coursewaresList is already set, so cdns, ips and resources all stay unset.
                coursewareInfoEntity.setCoursewaresList(coursewaresList);
                JSONObject hostJsonOjb = jsonObject.getJSONObject("host");
                if (hostJsonOjb.has("cdns")) {
                    JSONArray jsonArraycdns = hostJsonOjb.getJSONArray("cdns");
                    List<String> coursewareCdns = new ArrayList<>();
                    for (int i = 0; i < jsonArraycdns.length(); i++) {
                        coursewareCdns.add(jsonArraycdns.getString(i));
                    }
                    coursewareInfoEntity.setCdns(coursewareCdns);
                }
                if (hostJsonOjb.has("ips")) {
                    JSONArray jsonArraycdns = hostJsonOjb.getJSONArray("ips");
                    List<String> coursewareIps = new ArrayList<>();
                    for (int i = 0; i < jsonArraycdns.length(); i++) {
                        coursewareIps.add(jsonArraycdns.getString(i));
                    }
                    coursewareInfoEntity.setIps(coursewareIps);
                }
                // Formula and font URLs are merged into one list, formulas first. NBResource may
                // be absent, and parseNBResource handles null.
                if (jsonObject.has("resource")) {
                    JSONObject resourceObj = jsonObject.getJSONObject("resource");
                    List<String> coursewareResources = new ArrayList<>();
                    JSONArray formulasArray = resourceObj.optJSONArray("formulas");
                    if (formulasArray != null) {
                        for (int i = 0; i < formulasArray.length(); i++) {
                            coursewareResources.add(formulasArray.getString(i));
                        }
                    }
                    JSONArray fontsArray = resourceObj.optJSONArray("fonts");
                    if (fontsArray != null) {
                        for (int i = 0; i < fontsArray.length(); i++) {
                            coursewareResources.add(fontsArray.getString(i));
                        }
                    }
                    coursewareInfoEntity.setResources(coursewareResources);
                    JSONObject nbResource = resourceObj.optJSONObject("NBResource");
                    parseNBResource(coursewareInfoEntity, nbResource);
                }
            } catch (JSONException e) {
                MobAgent.httpResponseParserError(TAG, "parseCoursewareInfo", e.getMessage());
                e.printStackTrace();
            }
        }
        return coursewareInfoEntity;
    }

    /**
     * Does nothing when the block is null. Add-experiment entries are kept even when their path or
     * md5 is empty, whereas free-experiment entries missing either are skipped. For example,
     * {"zip_path":"p","zip_md5":""} is dropped from the free list.
     */
    private void parseNBResource(CoursewareInfoEntity coursewareInfoEntity, JSONObject nbResource) {
        if (nbResource != null) {
            try {
                JSONArray addExperiment = nbResource.optJSONArray("addExperiment");
                List<CoursewareInfoEntity.NbCoursewareInfo> addExperiments = new ArrayList<>();
                if (addExperiment != null) {
                    for (int i = 0; i < addExperiment.length(); i++) {
                        // Each element must be a JSON object. Anything else throws, the catch
                        // below logs it, and the lists not yet set stay unset on the entity.
                        JSONObject zip = (JSONObject) addExperiment.get(i);
                        String zip_path = zip.optString("zip_path");
                        String zip_md5 = zip.optString("zip_md5");
                        String id = zip.optString("id");
                        CoursewareInfoEntity.NbCoursewareInfo addExperimentInfo = new CoursewareInfoEntity.NbCoursewareInfo();
                        addExperimentInfo.setResourceMd5(zip_md5);
                        addExperimentInfo.setResourceUrl(zip_path);
                        addExperimentInfo.setId(id);
                        addExperiments.add(addExperimentInfo);
                    }
                }
                coursewareInfoEntity.setAddExperiments(addExperiments);
                List<CoursewareInfoEntity.NbCoursewareInfo> freeExperiments = new ArrayList<>();
                JSONArray freeExperiment = nbResource.optJSONArray("freeExperiment");
                if (freeExperiment != null) {
                    for (int i = 0; i < freeExperiment.length(); i++) {
                        JSONObject zip = (JSONObject) freeExperiment.get(i);
                        String zip_path = zip.optString("zip_path");
                        String zip_md5 = zip.optString("zip_md5");
                        String id = zip.optString("id");
                        if (TextUtils.isEmpty(zip_md5) || TextUtils.isEmpty(zip_path)) {
                            continue;
                        }
                        CoursewareInfoEntity.NbCoursewareInfo freeExperimentInfo = new CoursewareInfoEntity.NbCoursewareInfo();
                        freeExperimentInfo.setResourceMd5(zip_md5);
                        freeExperimentInfo.setResourceUrl(zip_path);
                        freeExperimentInfo.setId(id);
                        freeExperiments.add(freeExperimentInfo);
                    }
                }
                // Set even when every free entry was skipped, giving an empty list rather than
                // none.
                coursewareInfoEntity.setFreeExperiments(freeExperiments);
            } catch (Exception e) {
                e.printStackTrace();
                logger.e(e.getMessage());
            }
        }
    }

    /**
     * stat 1 and msg "success" are set here, not read from the server. All six creator fields are
     * required, and any missing one returns null. fansNum is kept as a string.
     */
    public CreatorInfoEntity parseCreatorInfo(JSONObject response) {
        try {
            CreatorInfoEntity creatorInfoEntity = new CreatorInfoEntity();
            creatorInfoEntity.setStat(1);
            creatorInfoEntity.setMsg("success");
            CreatorInfoEntity.DataBean creatorInfo = new CreatorInfoEntity.DataBean();
            creatorInfo.setCreatorId(response.getString("creatorId"));
            creatorInfo.setCreatorName(response.getString("creatorName"));
            creatorInfo.setCreatorAvatar(response.getString("creatorAvatar"));
            creatorInfo.setCreatorIntroduction(response.getString("creatorIntroduction"));
            creatorInfo.setFansNum(response.getString("fansNum"));
            creatorInfo.setIsFollowed(response.getBoolean("isFollowed"));
            creatorInfoEntity.setData(creatorInfo);
            return creatorInfoEntity;
        } catch (JSONException e) {
            logger.e("parseCreatorInfo", e);
            MobAgent.httpResponseParserError(TAG, "parseCreatorInfo", e.getMessage());
        }
        return null;
    }

    /**
     * Copies only the status and error message from the response; the body is not read.
     */
    public FollowInfoLight parseFollowInfoLight(ResponseEntity response) {
        FollowInfoLight followInfoLight = new FollowInfoLight();
        followInfoLight.setStat(response.getmStatus());
        followInfoLight.setMsg(response.getErrorMsg());
        return followInfoLight;
    }
}
