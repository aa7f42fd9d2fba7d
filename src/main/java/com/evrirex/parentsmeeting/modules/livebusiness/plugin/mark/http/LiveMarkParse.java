/*
 * Turns a mark-list response into `MarkItemEntity` objects, with student entries from "detail"
 * first and then teacher entries from "teacherDetail", each flagged by source. A null response, a
 * missing data object or a missing "detail" array returns null. An empty array returns an empty
 * list.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.http;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.entitiy.MarkItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveMarkParse extends HttpResponseParser {

    public List<MarkItemEntity> parseMarkList(ResponseEntity responseEntity) {
        if (null == responseEntity) {
            return null;
        }
        JSONObject data = (JSONObject) responseEntity.getJsonObject();
        if (null != data) {
            JSONArray jsonArray = data.optJSONArray("detail");
            // Without "detail" the result is null even if teacher marks are present.
            if (null == jsonArray) {
                return null;
            }
            List<MarkItemEntity> markList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjectItem = jsonArray.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array.
                if (null == jsonObjectItem) {
                    continue;
                }
                MarkItemEntity markItemEntity = parseMarkItem(jsonObjectItem,false);
                markList.add(markItemEntity);
            }

            JSONArray teacherMarkArray = data.optJSONArray("teacherDetail");
            // A missing "teacherDetail" returns the student marks already parsed.
            if (null == teacherMarkArray) {
                return markList;
            }
            for (int j = 0;j<teacherMarkArray.length();j++){
                JSONObject jsonObjectItem = teacherMarkArray.optJSONObject(j);
                if (null == jsonObjectItem) {
                    continue;
                }
                MarkItemEntity markItemEntity = parseMarkItem(jsonObjectItem,true);
                markList.add(markItemEntity);
            }
           return markList;
        }
        return null;
    }

    /**
     * Missing keys fall back to org.json's `opt` defaults: an empty string for id and image, and 0
     * for the numbers. The teacher flag comes from the caller, not the JSON.
     */
    private MarkItemEntity parseMarkItem(JSONObject jsonObjectItem,Boolean TeacherMark) {
        if(null == jsonObjectItem){
            return null;
        }
        MarkItemEntity mMarkItemEntity = new MarkItemEntity();

        mMarkItemEntity.setId(jsonObjectItem.optString("id"));
        mMarkItemEntity.setBizId(jsonObjectItem.optInt("bizId"));
        mMarkItemEntity.setPlanId(jsonObjectItem.optInt("planId"));
        mMarkItemEntity.setVideoTime(jsonObjectItem.optLong("videoTime"));
        mMarkItemEntity.setOffset(jsonObjectItem.optLong("offset"));
        mMarkItemEntity.setImage(jsonObjectItem.optString("image"));

        mMarkItemEntity.setTeacherMark(TeacherMark);

        return mMarkItemEntity;
    }

}
