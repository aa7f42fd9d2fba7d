/*
 * Turns server JSON into the show flow's models: scored voice results, a group's member list, and
 * the courseware with its answer script. Each public method builds a fresh object from one
 * response and returns it, printing parse errors rather than throwing them. The scenes and
 * grouping parsers read fields leniently with defaults. The courseware parser requires its core
 * fields and returns null when any of them is missing.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.show;

import android.text.TextUtils;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.ShowCoursewareEntity;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubGroupEntity;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubMemberEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowHttpParser {
    /**
     * Returns an empty list when scenes is missing or empty.
     */
    public  List<AnswerTestHelper.VoiceResult> parseShowScenes(ResponseEntity responseEntity){
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        JSONArray scenes = jsonObject.optJSONArray ("scenes");
        List<AnswerTestHelper.VoiceResult>  list=new ArrayList<AnswerTestHelper.VoiceResult>();
        if(scenes!=null&&scenes.length()>0){
            for(int i=0;i<scenes.length();i++){
                AnswerTestHelper.VoiceResult voiceResult=new AnswerTestHelper.VoiceResult();
                // Added before its fields are filled, so a scene whose extra block fails still
                // appears in the list with whatever was set.
                list.add(voiceResult);
                JSONObject jsonObjectScene = scenes.optJSONObject(i);
                // Missing numeric fields default to 0 through optInt, and voiceTime defaults to
                // NaN through optDouble.
                voiceResult.setId(jsonObjectScene.optInt("wordId"));
                voiceResult.setPageId(jsonObjectScene.optInt("pageId"));
                voiceResult.setScore(jsonObjectScene.optInt("score"));
                voiceResult.setSpeechDuration(jsonObjectScene.optDouble("voiceTime"));
                // The key joins page id and word id, e.g. pageId 3 and wordId 12 give "3-12".
                voiceResult.setKey(buildKey(voiceResult.getPageId(),voiceResult.getId()));
                voiceResult.setStuId(jsonObjectScene.optInt("stuId"));
                AnswerTestHelper.ExtraEntity extraEntity = voiceResult.getExtraEntity ();
                try {
                    // getJSONObject, getLong and getDouble throw when a field is absent; the catch
                    // leaves the rest of the extra entity as it was, so a restTime set before a
                    // failing voiceTime stays.
                    JSONObject extra = jsonObjectScene.getJSONObject("extra");
                    extraEntity.setRestTime(extra.getLong("restTime"));
                    extraEntity.setVoiceTime(extra.getDouble("voiceTime"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }
    private  String buildKey(int pageId,int wordId){
        return pageId+"-"+wordId;
    }

    public SubGroupEntity getGroupingInfoParese(JSONObject jsonObject) {
        SubGroupEntity subGroupEntity = new SubGroupEntity();
        try {
            subGroupEntity.setGroupId(jsonObject.optInt("groupId"));
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            // The locally known English name, used below to decide whether the learner's own entry
            // supplies it.
            String oldEngName=LiveAppUserInfo.getInstance().getEnglishNameProcess();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonO = jsonArray.optJSONObject(i);
                    SubMemberEntity subMemberEntity = new SubMemberEntity();
                    subMemberEntity.setGender(jsonO.optInt("gender"));
                    // The logged-in student's id is compared with stuId read as a string, so a
                    // numeric 1001 in the JSON matches "1001".
                    if(UserBll.getInstance().getMyUserInfoEntity().getStuId().equals(jsonO.optString("stuId"))) {
                        subMemberEntity.setMy(true);
                    }
                    subMemberEntity.setStuId(jsonO.optInt("stuId"));
                    JSONObject extra = jsonO.optJSONObject("extra");
                    subMemberEntity.setIndex(jsonO.optInt("index"));
                    // Members without an extra block are added with no icon and no English name.
                    if(extra!=null){
                        subMemberEntity.setIconUrl(extra.optString("iconUrl"));
                        // Both branches store the member's englishName from extra; the first also
                        // copies it into oldEngName when the local name is empty and this member
                        // is the learner.
                        if(TextUtils.isEmpty(oldEngName)&&subMemberEntity.isMy()){
                            oldEngName = extra.optString("englishName");
                            subMemberEntity.setEnglishName(oldEngName);
                        }else{
                            subMemberEntity.setEnglishName(extra.optString("englishName"));
                        }

                    }
                    subGroupEntity.getGroupList().add(subMemberEntity);
                }
            }
        } catch (Exception e) {
            // Any exception stops the loop, and the group is returned with the members parsed so
            // far.
            e.printStackTrace();
        }
        return subGroupEntity;
    }

    public ShowCoursewareEntity parseCourseWarePage(ResponseEntity responseEntity) {
        // Expects the response body to be a JSON object; the cast fails otherwise.
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        ShowCoursewareEntity showCoursewareEntity =new ShowCoursewareEntity();
        try {
            // getInt and the other get calls throw JSONException on a missing field, which jumps
            // to the catch and makes the whole result null.
            showCoursewareEntity.setIsAnswer(jsonObject.getInt("isAnswer"));
            showCoursewareEntity.setSource(jsonObject.getInt("source"));
            JSONArray pageList = jsonObject.getJSONArray("pageList");
            List<ShowCoursewareEntity.Page> list=new ArrayList<>();
            // The list is attached before it is filled, so pages appear in it as they are parsed.
            showCoursewareEntity.setPageList(list);
            for(int i=0;i<pageList.length();i++){
                JSONObject jsonPage = pageList.getJSONObject(i);
                ShowCoursewareEntity.Page page=new ShowCoursewareEntity.Page();
                page.setId(jsonPage.getInt("id"));
                page.setSocrceId(jsonPage.getInt("sourceId"));
                page.setSourceType(jsonPage.getInt("sourceType"));
                page.setVersion(jsonPage.getInt("version"));
                page.setPreviewPath(jsonPage.getString("previewPath"));
                list.add(page);
                // prefetchJson arrives as a string and is parsed a second time as its own JSON
                // object.
                JSONObject prefetchJson = new JSONObject(jsonPage.getString("prefetchJson"));
                ShowCoursewareEntity.CoursewareInfo coursewareInfo=new ShowCoursewareEntity.CoursewareInfo();
                page.setCoursewareInfo(coursewareInfo);
                coursewareInfo.setTotalTime(prefetchJson.optInt("totalTime"));
                JSONObject videoPosition = prefetchJson.optJSONObject("videoPosition");
                if(videoPosition!=null){
                    JSONObject roleA = videoPosition.optJSONObject("roleA");
                    if(roleA!=null){
                        // Coordinates live on the shared entity, so each page with a roleA or
                        // roleB block overwrites the previous values; a missing x or y becomes -1.
                        showCoursewareEntity.setRoleAX(roleA.optInt("x",-1));
                        showCoursewareEntity.setRoleAY(roleA.optInt("y",-1));
                    }
                    JSONObject roleB = videoPosition.optJSONObject("roleB");
                    if(roleB!=null){
                        showCoursewareEntity.setRoleBX(roleB.optInt("x",-1));
                        showCoursewareEntity.setRoleBY(roleB.optInt("y",-1));
                    }
                }
                // answerData must exist or the whole parse fails; an empty array leaves this
                // page's answer list null.
                JSONArray answerData = prefetchJson.getJSONArray("answerData");
                if(answerData!=null&&answerData.length()>0) {
                    List<ShowCoursewareEntity.Answer> answerList=new ArrayList<>();
                    // Answers from every answerData entry are flattened into one list for the
                    // page, each tagged with the pageId of its own entry rather than the page's
                    // id.
                    coursewareInfo.setAnswerList(answerList);
                    for (int j = 0; j < answerData.length(); j++) {
                        JSONObject jsonObjectAnswer = answerData.getJSONObject(j);
                        int pageId = jsonObjectAnswer.optInt("pageId");
                        JSONArray jsonArray = jsonObjectAnswer.optJSONArray("answerList");
                        if(jsonArray!=null&&jsonArray.length()>0){
                            for(int k=0;k<jsonArray.length();k++){
                                ShowCoursewareEntity.Answer answer=new ShowCoursewareEntity.Answer();
                                answerList.add(answer);
                                JSONObject jsonOb = jsonArray.optJSONObject(k);
                                answer.setId(jsonOb.optInt("id"));
                                answer.setPageId(pageId);
                                answer.setText(jsonOb.optString("text"));
                                answer.setSingleTime(jsonOb.optInt("singleTime"));
                                answer.setAudioTime(jsonOb.optInt("audioTime"));
                                // A missing text or role becomes an empty string and a missing
                                // time becomes 0, so an answer without a role matches neither A
                                // nor B in the strategies.
                                answer.setRole(jsonOb.optString("role"));
                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // null signals failure to the caller, and any partial data is dropped.
            showCoursewareEntity=null;
        }
        return showCoursewareEntity;
    }
}
