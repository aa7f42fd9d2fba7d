/*
 * Turns the role-play question JSON into a RolePlayerEntity. It reads the roleplay object of the
 * first page, then builds one RolePlayerHead per role and one RolePlayerMessage per speech, and
 * links each speech to its head by role name. When a group entity is present, the zero-based index
 * from getSelfIndex marks the user's own role, and roles that no group member's index matches are
 * marked as robots. Without a group, the role name in the request decides instead. The method
 * returns null when pageList or audio is missing or when any exception occurs.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.http;

import android.text.TextUtils;
import android.util.Log;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayGroupsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayRequesEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播业务解析
 *
 */
public class RolePlayerHttpResponseParser extends HttpResponseParser{
    /**
     * 解析题目信息
     * @param jsonObject
     * @param mRequesEntity
     * @param myStuid            自己的UserId
     * @return
     */
    public RolePlayerEntity parserNewRolePlayGroupAndTestInfos(JSONObject jsonObject, RolePlayRequesEntity mRequesEntity,
                                                               RolePlayGroupsEntity rolePlayGroupsEntity, String myStuid) {
        try {
            // Starts from a fresh entity, with the like count set to 0 and the message list
            // cleared, before any role is added.
            RolePlayerEntity mQuestionEntity = new RolePlayerEntity();
            mQuestionEntity.setTestId(mRequesEntity.getInteractionId());
            mQuestionEntity.setPullDZCount(0);
            mQuestionEntity.getLstRolePlayerMessage().clear();
            mQuestionEntity.setNewArts(true);

            logger.i(" rolePlay jsonObject:" + jsonObject.toString());
            JSONArray pageListArray = jsonObject.optJSONArray("pageList");
            if (pageListArray != null) {
                // Only the first page in pageList is read, and the other pages are ignored.
                JSONObject content = (JSONObject) pageListArray.opt(0);
                JSONObject roleplayObject = content.optJSONObject("roleplay");
                if (roleplayObject != null) {



                    int intTime = mRequesEntity.getTime();
                    // The requested role name is compared with role names from the JSON, so
                    // newlines are removed from both. The fallback name is used only when there is
                    // no group entity.
                    String selfRoleName = mRequesEntity.getRole().replaceAll("\n", "");

                    if (TextUtils.isEmpty(selfRoleName)) {
                        selfRoleName = "角色A";
                    }

                    mQuestionEntity.setCountDownSecond(intTime);

                    //会话内容
                    JSONObject contentObject = roleplayObject.optJSONObject("content");
                    //对话
                    JSONArray speechesArray = contentObject.optJSONArray("speeches");
                    //角色
                    JSONArray rolesArray = contentObject.optJSONArray("roles");

                    JSONObject audioObject = roleplayObject.optJSONObject("audio");
                    // Without an audio object, the error is reported through MobAgent and the
                    // whole question is rejected with null, even though roles and speeches may be
                    // present.
                    if(audioObject ==null){
                        logger.i("audio is empty");
                        MobAgent.httpResponseParserError(TAG, "parserNewRolePlayGroupAndTestInfos", "audio is empty");
                        return null;
                    }
                     // stem maps the key from each speech's audio field to the URL that is
                     // actually played.
                     JSONObject stemAudio = audioObject.optJSONObject("stem");
                    //获取自己的index
                    int nSelfIndex = getSelfIndex(myStuid, rolePlayGroupsEntity);
                    // A negative index means the group has no member whose stuId matches, so no
                    // role is marked as self in the group branch.
                    if(nSelfIndex<0){
                        Loger.e("RolePlayerPagerThree","未找到自己的坐标");
                    }
                    else{
                        Loger.i("RolePlayerPagerThree","自己的坐标是:"+nSelfIndex);
                    }

                    Loger.i("RolePlayerPagerThree","2自己的index是"+nSelfIndex);

                    for (int i = 0; i < rolesArray.length(); i++) {
                        JSONObject role = rolesArray.getJSONObject(i);
                        String roleName = role.optString("role");
                        String strNickName = role.optString("name");
                        String headImg = role.optString("img");

                        com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity.RolePlayerHead rolePlayerHead = new com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity.RolePlayerHead();
                        if (roleName != null) {
                            roleName = roleName.replaceAll("\n", "");
                        }
                        rolePlayerHead.setRoleName(roleName);
                        rolePlayerHead.setNickName(strNickName);
                        rolePlayerHead.setHeadImg(headImg);
                        // With a group, role i belongs to the member whose 1-based index is i+1.
                        // For example, members with indexes 1 and 3 take roles 0 and 2, and roles
                        // 1 and 3 become robots.
                        if (rolePlayGroupsEntity != null) {
                            if(nSelfIndex==i){
                                rolePlayerHead.setSelfRole(true);
                            }
                            //通过组员的index匹配角色（下标=index-1），匹配不到的是机器人
                            boolean isRobot = true;
                            for (RolePlayGroupsEntity.RolePlayGroupMemberEntity rolePlayGroupMemberEntity : rolePlayGroupsEntity.getRolePlayGroupMemberEntities()) {
                                if(i==rolePlayGroupMemberEntity.getIndex()-1){
                                    rolePlayerHead.setStuId(rolePlayGroupMemberEntity.getStuId());
                                    rolePlayerHead.setIrcNickName(rolePlayGroupMemberEntity.getNickName());
                                    isRobot = false;
                                    break;
                                }
                            }
                            rolePlayerHead.setRobot(isRobot);

                        } else {
                            // Without a group, exactly the roles whose cleaned name equals
                            // selfRoleName are human and self, and all the others are robots.
                            if (roleName.equals(selfRoleName)) {
                                rolePlayerHead.setSelfRole(true);
                                rolePlayerHead.setRobot(false);
                            } else {
                                rolePlayerHead.setRobot(true);
                            }
                        }

                        logger.i(roleName + ":" + selfRoleName);
                        // Roles that share a cleaned name overwrite each other in the map, but
                        // both remain in the role list.
                        mQuestionEntity.getMapRoleHeadInfo().put(roleName, rolePlayerHead);
                        mQuestionEntity.getLstRoleInfo().add(rolePlayerHead);
                    }


                    for (int i = 0; i < speechesArray.length(); i++) {
                        JSONObject message = speechesArray.getJSONObject(i);
                        String roleName = message.optString("role");
                        String strContent = message.optString("text");
                        int strTime = message.optInt("time");
                        String audioUrl = message.optString("audio");
                        String webAudioUrl = null;
                        if (audioObject != null) {
                                if(stemAudio!=null) {
                                    // A speech whose audio key is not in stem gets an empty string
                                    // from optString, while a missing stem leaves the URL null.
                                    webAudioUrl = stemAudio.optString(audioUrl);
                                }
                        }
                        roleName = roleName.replaceAll("\n", "");
                        RolePlayerEntity.RolePlayerHead nowRoleHead =mQuestionEntity.getMapRoleHeadInfo().get(roleName);
                        Loger.i(roleName+" : "+mQuestionEntity.getMapRoleHeadInfo().containsKey(roleName)+":"+nowRoleHead);
                        // A speech whose role matches no role head gets a placeholder head, so the
                        // message list still has one entry per speech.
                        if (nowRoleHead == null) {
                            nowRoleHead = new RolePlayerEntity.RolePlayerHead();
                            nowRoleHead.setRoleName("角色");
                            nowRoleHead.setNickName("昵称");
                        }
                        logger.i(roleName+" : "+mQuestionEntity.getMapRoleHeadInfo().containsKey(roleName)+":"+nowRoleHead.isSelfRole());
                        if (nowRoleHead.isSelfRole()) {
                            // The value is overwritten on each of the user's own lines, so it ends
                            // as the last one. For example, own lines at speeches 1 and 4 leave 4.
                            mQuestionEntity.setSelfLastIndex(i);
                        }
                        RolePlayerEntity.RolePlayerMessage rolePlayerMessage = new RolePlayerEntity.RolePlayerMessage(nowRoleHead, strContent, strTime, webAudioUrl);
                        if (nowRoleHead.isRobot()) {
                            rolePlayerMessage.setWebVoiceUrl(webAudioUrl);
                        }
                        // The position equals the speech's index in the array. It is the value
                        // that TCP read-over messages carry back as index.
                        rolePlayerMessage.setPosition(i);
                        mQuestionEntity.getLstRolePlayerMessage().add(rolePlayerMessage);
                    }
                }
                // When pageList exists but the page has no roleplay object, the reset entity is
                // still returned, with no roles or messages.
                Loger.i("RolePlayerPagerThree", mQuestionEntity.toString());
                return mQuestionEntity;
            }
            return null;
        } catch (Exception e) {
            MobAgent.httpResponseParserError(TAG, "parserNewRolePlayGroupAndTestInfos", e.getMessage());
            logger.e(Log.getStackTraceString(e));
            Loger.i("RolePlayerPagerThree", Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * 获取自己的坐标
     * @param selfUserId
     * @param rolePlayGroupsEntity
     * @return
     */
    private int getSelfIndex(String selfUserId, RolePlayGroupsEntity rolePlayGroupsEntity) {
        // The result starts at 0, so a user who is not found still goes through the decrement and
        // returns -1.
        int nSelfIndex = 0;
        if (rolePlayGroupsEntity != null&&!TextUtils.isEmpty(selfUserId)) {
            // Trace: with members {stuId "a", index 1} and {stuId "b", index 2} and the user "b",
            // the loop picks 2 and the method returns 1, the zero-based role position.
            for (int i = 0; i < rolePlayGroupsEntity.getRolePlayGroupMemberEntities().size(); i++) {
                RolePlayGroupsEntity.RolePlayGroupMemberEntity rolePlayGroupMemberEntity = rolePlayGroupsEntity.getRolePlayGroupMemberEntities().get(i);
                String stuId = rolePlayGroupMemberEntity.getStuId();
                int ansIndex = rolePlayGroupMemberEntity.getIndex();
                Loger.i("RolePlayerPagerThree","匹配groups stuId:"+stuId +" ansIndex="+ansIndex);

                if (selfUserId.equals(stuId)) {
                    nSelfIndex = ansIndex;
                    break;
                }
            }
            nSelfIndex=nSelfIndex-1;
            Loger.i("RolePlayerPagerThree", "自己的index是"+nSelfIndex);
            return nSelfIndex;
        }
        else{

            // With no group entity or an empty user id, the method returns 0 rather than -1. The
            // caller then logs it as a found position, but in the no-group branch it is not used
            // to mark roles.
            Loger.e("RolePlayerPagerThree","自己的userId为null");
            nSelfIndex = 0;
        }
        return nSelfIndex;
    }

}
