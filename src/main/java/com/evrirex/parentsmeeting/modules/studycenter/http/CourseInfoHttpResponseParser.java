package com.evrirex.parentsmeeting.modules.studycenter.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyChapterTaskEntity;

import java.util.ArrayList;
import java.util.List;

/** Reads the answers of the course-info requests. */
public class CourseInfoHttpResponseParser {

    /**
     * The lessons a course can be changed to: the "list" of the answer; its "endTime" (the last
     * day a change is allowed) is appended to endTime.
     */
    public List<StudyChapterTaskEntity> parserchangePlanList(ResponseEntity responseEntity, StringBuilder endTime) {
        List<StudyChapterTaskEntity> result = new ArrayList<>();
        if (responseEntity == null || responseEntity.getJsonObject() == null) {
            return result;
        }
        String text = responseEntity.getJsonObject().toString().trim();
        if (text.startsWith("[")) {
            result.addAll(JSON.parseArray(text, StudyChapterTaskEntity.class));
            return result;
        }
        JSONObject object = JSON.parseObject(text);
        String time = object.getString("endTime");
        if (time != null && endTime != null) {
            endTime.append(time);
        }
        String list = object.getString("list");
        if (list != null) {
            result.addAll(JSON.parseArray(list, StudyChapterTaskEntity.class));
        }
        return result;
    }
}
