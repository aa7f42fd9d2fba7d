/*
 * Turns a mark-list response body into MarkItemEntity objects. It reads the user's own marks from
 * the detail array first, then the teacher's marks from teacherDetail. Each entry is tagged with
 * its origin so callers can tell the two apart in one flat list.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.mark.http;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.entitiy.MarkItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 标记解析数据
 * Package:com.evrirex.parentsmeeting.modules.livebusiness.business.mark.http
 * ClassName:MarkParse
 */

public class MarkParse extends HttpResponseParser {


    public MarkParse() {

    }

    /**
     * Returns null when the response, its JSON body or the detail array is missing. A missing
     * teacherDetail still returns the user's marks. Entries that are not JSON objects are skipped
     * in both arrays, so the list can be shorter than the arrays.
     */
    public List<MarkItemEntity> parseMarkList(ResponseEntity responseEntity) {
        if (responseEntity == null) {
            return null;
        }
        JSONObject bodyJson = (JSONObject) responseEntity.getJsonObject();
        if (bodyJson != null) {
            JSONArray detail = bodyJson.optJSONArray("detail");  //查询自己标记的截图
            if (detail == null) {
                return null;
            }
            List<MarkItemEntity> markItemEntityList = new ArrayList<>();
            for (int i = 0; i < detail.length(); i++) {
                JSONObject child = detail.optJSONObject(i);
                if (child == null) {
                    continue;
                }
                // Own marks are appended first, so teacher marks always follow them in the
                // returned list.
                markItemEntityList.add(parseMarkItem(child, false));
            }
            JSONArray detailTeacher = bodyJson.optJSONArray("teacherDetail");   //老师标记的
            if (detailTeacher == null) {
                return markItemEntityList;
            }
            for (int i = 0; i < detailTeacher.length(); i++) {
                JSONObject child = detailTeacher.optJSONObject(i);
                if (child == null) {
                    continue;
                }
                markItemEntityList.add(parseMarkItem(child, true));
            }
            return markItemEntityList;
        }
        return null;
    }

    /**
     * Missing fields fall back to the org.json opt defaults, an empty string for id and image and
     * 0 for the numbers, instead of throwing.
     */
    private MarkItemEntity parseMarkItem(JSONObject jsonObject, Boolean isTeacherMark) {
        if (jsonObject == null) {
            return null;
        }
        MarkItemEntity markItemEntity = new MarkItemEntity();
        markItemEntity.setId(jsonObject.optString("id"));
        markItemEntity.setBizId(jsonObject.optInt("bizId"));
        markItemEntity.setPlanId(jsonObject.optInt("planId"));
        markItemEntity.setVideoTime(jsonObject.optLong("videoTime"));
        markItemEntity.setOffset(jsonObject.optLong("offset"));
        markItemEntity.setImage(jsonObject.optString("image"));
        markItemEntity.setTeacherMark(isTeacherMark);
        return markItemEntity;
    }

}
