/*
 * Copies the enter request's JSON answer into a LiveGetInfo, section by section: planInfo,
 * stuInfo, teacherInfo and counselorInfo, courseInfo, configs, extraInfo and urls, each skipped
 * when the answer has no such object. Within a present section, some fields fall back to getInfo's
 * current value, while plain optString, optInt and optLong reads overwrite with an empty string or
 * zero when the key is missing. A helper turns JSON arrays into string arrays, and a static
 * mapping gives the business id of a live type.
 */
package com.evrirex.parentsmeeting.modules.livevideo.http;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.RtcConfigEngity;

import org.json.JSONArray;
import org.json.JSONObject;

/** Reads the answers of the older live rooms' requests (enter) into the room's LiveGetInfo. */
public class LiveBusinessResponseParser {
    /** The live type of a lecture room; every other type is a class of the big-live business. */
    public static final int LIVE_TYPE_LECTURE = 2;

    /**
     * Fills the room information from the enter answer: plan (id, pattern, creator, times, subjects),
     * student (with its psim's psId), teachers, course, chat configs, the preview switch, the
     * video's content mode and the lesson's stream (servers and channel), the RTC config
     * (extraInfo.rtcConfig, as the newer rooms' EnterEntity reads it), the recorded partner's type
     * (extraInfo.recordStandlive.partnerType) and urls. Fields the answer
     * lacks keep their values.
     *
     * @param liveType the room's live type
     * @param from     where the room was opened from (kept for the logs)
     */
    public void parseLiveEnter(JSONObject data, LiveGetInfo getInfo, int liveType, int from) {
        // Nothing at all is written when either argument is null, not even the live type.
        if (data == null || getInfo == null) {
            return;
        }
        // Set before any section is read, so an answer with no known sections still marks the room
        // as big-live with the given type.
        getInfo.setLiveType(liveType);
        getInfo.setBigLive(true);
        JSONObject plan = data.optJSONObject("planInfo");
        if (plan != null) {
            // A missing key here gives an empty string or zero, which replaces the old value; only
            // creatorId falls back to the current one.
            getInfo.setId(plan.optString("id"));
            getInfo.setPattern(plan.optInt("pattern"));
            getInfo.setName(plan.optString("name"));
            getInfo.setCreatorId(plan.optInt("creatorId", getInfo.getCreatorId()));
            getInfo.setLiveTypeId(plan.optString("liveTypeId"));
            getInfo.setsTime(plan.optLong("startStampTime"));
            getInfo.seteTime(plan.optLong("endStampTime"));
            // Without a server time the device clock is used, in whole seconds: 12,345 ms becomes
            // 12 by integer division.
            if (plan.has("nowTime")) {
                getInfo.setNowTime(plan.optLong("nowTime"));
            } else {
                getInfo.setNowTime(System.currentTimeMillis() / 1000);
            }
            if (plan.has("mode")) {
                getInfo.setMode(plan.optString("mode"));
            }
            JSONArray subjects = plan.optJSONArray("subjectIds");
            if (subjects != null) {
                getInfo.setSubjectIds(strings(subjects));
            }
            JSONArray grades = plan.optJSONArray("gradeIds");
            // An empty array leaves grade and gradeIds alone; otherwise the first item becomes the
            // grade and all items are joined by commas, so [3, 4] gives grade 3 and "3,4".
            if (grades != null && grades.length() > 0) {
                getInfo.setGrade(grades.optInt(0));
                StringBuilder gradeIds = new StringBuilder();
                for (int i = 0; i < grades.length(); i++) {
                    gradeIds.append(i == 0 ? "" : ",").append(grades.optString(i));
                }
                getInfo.setGradeIds(gradeIds.toString());
            }
        }
        JSONObject stu = data.optJSONObject("stuInfo");
        if (stu != null) {
            getInfo.setStuId(stu.optString("id"));
            // The name falls back to the nickname when the name key is absent.
            getInfo.setStuName(stu.optString("name", stu.optString("nickName")));
            getInfo.setNickname(stu.optString("nickName"));
            getInfo.setUname(stu.optString("nickName"));
            getInfo.setStuImg(stu.optString("avatar"));
            JSONObject psim = stu.optJSONObject("psim");
            if (psim != null) {
                getInfo.setPsId(psim.optString("psId"));
            }
        }
        JSONObject teacher = data.optJSONObject("teacherInfo");
        if (teacher != null) {
            getInfo.setMainTeacherId(teacher.optString("id"));
            getInfo.setTeacherName(teacher.optString("name"));
            getInfo.setTeacherIMG(teacher.optString("avatar"));
            // A fresh MainTeacherInfo replaces any previous one whenever a teacher section is
            // present.
            LiveGetInfo.MainTeacherInfo mainTeacherInfo = new LiveGetInfo.MainTeacherInfo();
            mainTeacherInfo.setTeacherName(teacher.optString("name"));
            mainTeacherInfo.setTeacherImg(teacher.optString("avatar"));
            getInfo.setMainTeacherInfo(mainTeacherInfo);
        }
        // The counselor's id wins and the main teacher's id is the fallback; with neither, the
        // teacher id is left unchanged.
        JSONObject counselor = data.optJSONObject("counselorInfo");
        if (counselor != null) {
            getInfo.setTeacherId(counselor.optString("id"));
        } else if (teacher != null) {
            getInfo.setTeacherId(teacher.optString("id"));
        }
        JSONObject course = data.optJSONObject("courseInfo");
        // The existing student info is reused so fields set elsewhere survive, and it is stored
        // even without a course section, so getInfo holds one from here on.
        LiveGetInfo.StudentLiveInfoEntity studentLiveInfo = getInfo.getStudentLiveInfo();
        if (studentLiveInfo == null) {
            studentLiveInfo = new LiveGetInfo.StudentLiveInfoEntity();
        }
        if (course != null) {
            studentLiveInfo.setClassId(course.optString("classId"));
            studentLiveInfo.setTeamId(course.optString("teamId"));
            studentLiveInfo.setCourseId(course.optString("courseId"));
        }
        getInfo.setStudentLiveInfo(studentLiveInfo);
        JSONObject configs = data.optJSONObject("configs");
        if (configs != null) {
            getInfo.setIrcNick(configs.optString("stuIrcId"));
            JSONArray rooms = configs.optJSONArray("ircRooms");
            if (rooms != null) {
                // The whole array is kept as JSON text, and its first item becomes the room id; an
                // empty array keeps the old room id.
                getInfo.setIrcRoomsJson(rooms.toString());
                if (rooms.length() > 0) {
                    getInfo.setRoomId(rooms.optString(0));
                }
            }
            if (configs.has("skinType")) {
                getInfo.setSkinType(configs.optInt("skinType"));
            }
            // These reads default to the current values, so a missing key keeps what getInfo had.
            getInfo.setLivePreviewEnable(configs.optInt("livePreviewEnable", getInfo.getLivePreviewEnable()));
            getInfo.setVideoContentMode(configs.optInt("videoContentMode", getInfo.getVideoContentMode()));
            // the lesson's stream: its servers (rtmpUrls, or the one rtmpUrl) and its channel
            getInfo.setRtmpUrl(configs.optString("rtmpUrl", getInfo.getRtmpUrl()));
            JSONArray rtmpUrls = configs.optJSONArray("rtmpUrls");
            // The list is replaced only when rtmpUrls is present; rtmpUrl is read on its own, so
            // both can be set.
            if (rtmpUrls != null) {
                getInfo.setRtmpUrls(strings(rtmpUrls));
            }
            getInfo.setChannelname(configs.optString("channelname", getInfo.getChannelname()));
        }
        JSONObject extraInfo = data.optJSONObject("extraInfo");
        JSONObject rtc = extraInfo == null ? null : extraInfo.optJSONObject("rtcConfig");
        if (rtc != null) {
            RtcConfigEngity rtcConfig = new RtcConfigEngity();
            // The null fallback leaves a missing key as null rather than an empty string; a
            // missing tutorIsRtc reads as false.
            rtcConfig.setToken(rtc.optString("token", null));
            rtcConfig.setTeacherVideoUid(rtc.optString("teacherVideoUid", null));
            rtcConfig.setTeacherAudioUid(rtc.optString("teacherAudioUid", null));
            rtcConfig.setTeacherRoomId(rtc.optString("teacherRoomId", null));
            rtcConfig.setTutorToken(rtc.optString("tutorToken", null));
            rtcConfig.setTutorUid(rtc.optString("tutorUid", null));
            rtcConfig.setTutorRoomId(rtc.optString("tutorRoomId", null));
            rtcConfig.setTutorIsRtc(rtc.optBoolean("tutorIsRtc"));
            getInfo.setRtcConfig(rtcConfig);
        }
        JSONObject recordStandlive = extraInfo == null ? null : extraInfo.optJSONObject("recordStandlive");
        if (recordStandlive != null) {
            // A missing partnerType key stores 0.
            getInfo.getRecordStandliveEntity().setPartnerType(recordStandlive.optInt("partnerType"));
        }
        JSONObject urls = data.optJSONObject("urls");
        if (urls != null) {
            // Missing url keys store empty strings.
            getInfo.setInitModuleUrl(urls.optString("initModuleUrl"));
            getInfo.setGetMetadataUrl(urls.optString("getMetadataUrl"));
            getInfo.setGetChatRecordUrl(urls.optString("getChatRecordUrl"));
        }
    }

    /** The array's items as strings. */
    private static String[] strings(JSONArray array) {
        // Items are read with optString, so a number such as 5 becomes "5"; the result has the
        // same length as the array.
        String[] items = new String[array.length()];
        for (int i = 0; i < items.length; i++) {
            items[i] = array.optString(i);
        }
        return items;
    }

    /** The business id of a live type: 2 for lectures, 3 for the big-live classes. */
    public static int getBizIdFromLiveType(int liveType) {
        // Only type 2 maps to 2; every other value, including 0 or negative ones, maps to 3.
        return liveType == LIVE_TYPE_LECTURE ? 2 : 3;
    }
}
