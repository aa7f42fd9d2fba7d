/*
 * Parses a courseware-page response into a GroupClassGameEntity that holds a list of pages. Each
 * page carries a CoursewareInfo taken from its nested "prefetchJson" string, with a list of
 * answers. The parse is all or nothing: any missing required key or malformed JSON raises a
 * JSONException and the method returns null instead of a partial entity.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.game.http;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.entity.GroupClassGameEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupClassGameHttpParser {

    public GroupClassGameEntity parseCourseWarePage(ResponseEntity responseEntity) {
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        GroupClassGameEntity groupClassGameEntity = new GroupClassGameEntity();
        try {
            // Only an isAnswer value of 1 counts as answered; 0 or any other integer gives false.
            groupClassGameEntity.setAnswer(jsonObject.getInt("isAnswer") == 1);
            groupClassGameEntity.setSource(jsonObject.getInt("source"));
            // The pageList key is required, but an empty array gives an entity with an empty page
            // list.
            JSONArray pageListArray = jsonObject.getJSONArray("pageList");
            ArrayList<GroupClassGameEntity.Page> pageList = new ArrayList<>();
            for (int i = 0; i < pageListArray.length(); i++) {
                JSONObject page = pageListArray.getJSONObject(i);
                GroupClassGameEntity.Page entityPage = new GroupClassGameEntity.Page();
                entityPage.setId(page.getInt("id"));
                entityPage.setSocrceId(page.getInt("sourceId"));
                entityPage.setSourceType(page.getInt("sourceType"));
                entityPage.setVersion(page.getInt("version"));
                entityPage.setPreviewPath(page.getString("previewPath"));
                // The page joins the list before its courseware info is attached, which is
                // harmless because any later failure discards the whole result.
                pageList.add(entityPage);
                // prefetchJson holds JSON as a string, so it is parsed a second time here.
                JSONObject prefetchJsonObject = new JSONObject(page.getString("prefetchJson"));
                GroupClassGameEntity.CoursewareInfo coursewareInfo = new GroupClassGameEntity.CoursewareInfo();
                // singleCount and stemLength use optInt and default to 0 when absent, while
                // totalTime is required.
                coursewareInfo.setSingleCount(prefetchJsonObject.optInt("singleCount"));
                coursewareInfo.setTotalTime(prefetchJsonObject.getInt("totalTime"));
                coursewareInfo.setStemLength(prefetchJsonObject.optInt("stemLength"));
                JSONArray answerArray = prefetchJsonObject.getJSONArray("answers");
                ArrayList<GroupClassGameEntity.Answer> answerList = new ArrayList<>();
                for (int j = 0; j < answerArray.length(); j++) {
                    JSONObject answer = answerArray.getJSONObject(j);
                    GroupClassGameEntity.Answer entityAnswer = new GroupClassGameEntity.Answer();
                    entityAnswer.setId(answer.getInt("id"));
                    // singleTime is optional and defaults to 0, but each answer must have an id
                    // and a text.
                    entityAnswer.setSingleTime(answer.optInt("singleTime"));
                    entityAnswer.setText(answer.getString("text"));
                    answerList.add(entityAnswer);
                }
                coursewareInfo.setAnswerList(answerList);
                entityPage.setCoursewareInfo(coursewareInfo);
            }
            groupClassGameEntity.setPageList(pageList);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return groupClassGameEntity;
    }
}
