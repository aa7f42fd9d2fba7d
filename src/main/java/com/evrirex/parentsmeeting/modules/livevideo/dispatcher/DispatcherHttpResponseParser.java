/*
 * Copies a big-live playback enter answer onto an existing VideoLivePlayBackEntity in place. The
 * call's own arguments and the big-live flag are set first. Then each section of the answer (plan,
 * course, teacher, counselor, configs, urls) is read only if it is a JSON object. Most reads pass
 * the entity's current value as the fallback, so a missing key leaves that field unchanged. Two
 * cache keys are built last from the merged values.
 */
package com.evrirex.parentsmeeting.modules.livevideo.dispatcher;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the answers of the live dispatcher's requests into the entities the older rooms play
 * from.
 */
public class DispatcherHttpResponseParser {

    /**
     * Fills the playback entity from the playback enter answer of a big-live room (plan, course,
     * teachers, configs with the video files, urls). Fields the answer lacks keep their values.
     *
     * @param offset   where the playback starts (ms), kept on the entity
     * @param liveType the room's live type (the business of the playback)
     */
    public static void parseBigLiveEnterPlayBack(ResponseEntity responseEntity, VideoLivePlayBackEntity entity,
                                                 long offset, int liveType, String stuCouId) {
        // Without a JSON object body there is nothing to read, so the entity is left untouched,
        // including the argument fields set just below.
        if (responseEntity == null || entity == null || !(responseEntity.getJsonObject() instanceof JSONObject)) {
            return;
        }
        JSONObject data = (JSONObject) responseEntity.getJsonObject();
        // These are set before any section is read, so they hold even when every section is
        // missing.
        entity.setOffset(offset);
        entity.setvLivePlayBackType(liveType);
        entity.setStuCourseId(stuCouId);
        entity.setBigLive(true);

        JSONObject plan = data.optJSONObject("planInfo");
        if (plan != null) {
            // The plan id becomes both the live id and the section id, and the plan name fills
            // both the course name and the video name.
            String id = plan.optString("id", entity.getLiveId());
            entity.setLiveId(id);
            entity.setSectionId(id);
            entity.setCourseName(plan.optString("name", entity.getCourseName()));
            entity.setPlayVideoName(plan.optString("name", entity.getPlayVideoName()));
            entity.setPattern(plan.optInt("pattern", entity.getPattern()));
            entity.setLiveTypeId(plan.optString("liveTypeId", entity.getLiveTypeId()));
            // has() guards the times because optLong would return 0 for a missing key and
            // overwrite the current value.
            if (plan.has("startStampTime")) {
                entity.setsTime(plan.optLong("startStampTime"));
            }
            if (plan.has("endStampTime")) {
                entity.seteTime(plan.optLong("endStampTime"));
            }
            if (plan.has("nowTime")) {
                entity.setNowTime(plan.optLong("nowTime"));
            }
            // Only the first subject and the first grade are kept. An empty or missing array
            // leaves the old value.
            JSONArray subjects = plan.optJSONArray("subjectIds");
            if (subjects != null && subjects.length() > 0) {
                entity.setSubjectId(subjects.optString(0));
            }
            JSONArray grades = plan.optJSONArray("gradeIds");
            if (grades != null && grades.length() > 0) {
                entity.setGradId(grades.optString(0));
            }
        }
        JSONObject course = data.optJSONObject("courseInfo");
        if (course != null) {
            entity.setClassId(course.optString("classId", entity.getClassId()));
            entity.setTeamId(course.optString("teamId", entity.getTeamId()));
            // Guarded by has() instead of a fallback, with the same effect: only a present key
            // overwrites.
            if (course.has("courseId")) {
                entity.setCourseId(course.optString("courseId"));
            }
        }
        JSONObject teacher = data.optJSONObject("teacherInfo");
        if (teacher != null) {
            entity.setMainTeacherId(teacher.optString("id", entity.getMainTeacherId()));
            entity.setMainTeacherName(teacher.optString("name", entity.getMainTeacherName()));
            entity.setMainTeacherImg(teacher.optString("avatar", entity.getMainTeacherImg()));
            // Runs after the main teacher id is merged, so teacherId ends up as the answer's id or
            // the old main teacher id.
            entity.setTeacherId(entity.getMainTeacherId());
        }
        JSONObject counselor = data.optJSONObject("counselorInfo");
        if (counselor != null) {
            entity.setTutorTeacherId(counselor.optString("id", entity.getTutorTeacherId()));
            entity.setTutorTeacherName(counselor.optString("name", entity.getTutorTeacherName()));
            entity.setTutorTeacherImg(counselor.optString("avatar", entity.getTutorTeacherImg()));
        }
        // The whole answer is stored as text, whatever sections it has.
        entity.setTransmissionData(data.toString());
        JSONObject configs = data.optJSONObject("configs");
        if (configs != null) {
            entity.setFileId(configs.optString("fileId", entity.getFileId()));
            JSONArray paths = configs.optJSONArray("videoPath");
            // videoPath keeps only its first entry, while ircRooms is stored as JSON text, so an
            // empty array still sets "[]".
            if (paths != null && paths.length() > 0) {
                entity.setVideoPath(paths.optString(0));
            }
            JSONArray rooms = configs.optJSONArray("ircRooms");
            if (rooms != null) {
                entity.setIrcRoomsJson(rooms.toString());
            }
            if (configs.has("skinType")) {
                entity.setSkinType(configs.optInt("skinType"));
            }
            // optBoolean falls back to the current flag when the key is missing or not a boolean.
            entity.setFinishCourse(configs.optBoolean("isFinishCourse", entity.isFinishCourse()));
        }
        JSONObject urls = data.optJSONObject("urls");
        if (urls != null) {
            entity.setInitModuleUrl(urls.optString("initModuleUrl", entity.getInitModuleUrl()));
            entity.setGetMetadataUrl(urls.optString("getMetadataUrl", entity.getGetMetadataUrl()));
            entity.setGetChatRecordUrl(urls.optString("getChatRecordUrl", entity.getGetChatRecordUrl()));
        }
        // The position of this playback is kept per plan, student and file.
        entity.setVideoCacheKey(entity.getLiveId() + "_" + stuCouId + "_" + entity.getFileId());
        // Both keys use the merged live id, so a plan id from the answer wins. For example, liveId
        // 123, stuCouId 9 and fileId f1 give "123_9_f1" for the video cache key and "123_9" here.
        // A null part is written as "null".
        entity.setVisitTimeKey(entity.getLiveId() + "_" + stuCouId);
    }
}
