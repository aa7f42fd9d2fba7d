/*
 * Builds a RolePlayerEntity from the test JSON by reading the roleplay of the first page. Its
 * content roles become heads, in order, keyed by role name with line breaks removed, and its
 * speeches become messages that point at those heads. Which head is the student's own and which
 * are robots comes from the group members when a group is given, else from the role name in the
 * request. Each speech's audio key is looked up in the stem map of the roleplay's audio to get its
 * recording URL, and any parse error is logged and gives null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.http;

import android.text.TextUtils;
import android.util.Log;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayGroupsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayRequesEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a role play test (the first page's roleplay: its roles, speeches and stem audio) into a
 * RolePlayerEntity, marking the student's own role (by group index, or by the teacher's role name
 * without a group) and the robots' roles.
 */
public class RolePlayerHttpResponseParser extends HttpResponseParser {

    public RolePlayGroupsEntity parseRoleGroup(String json) {
        return null;
    }

    /** Null when the test has no page list or no audio, or does not parse. */
    public RolePlayerEntity parserNewRolePlayGroupAndTestInfos(JSONObject jsonObject, RolePlayRequesEntity requesEntity,
                                                               RolePlayGroupsEntity groupsEntity, String myStuId) {
        try {
            // A missing page list gives null; an empty one makes getJSONObject(0) throw, which the
            // catch below also turns into null.
            JSONArray pageList = jsonObject.optJSONArray("pageList");
            if (pageList == null) {
                return null;
            }
            RolePlayerEntity entity = new RolePlayerEntity();
            entity.setTestId(requesEntity.getInteractionId());
            JSONObject roleplay = pageList.getJSONObject(0).optJSONObject("roleplay");
            if (roleplay == null) {
                // Without a roleplay the entity is still returned, carrying only the test id: no
                // roles, speeches or countdown.
                return entity;
            }
            // Line breaks are stripped here and from every role name below so the names compare
            // equal; an absent or empty role falls back to a fixed default name.
            String selfRoleName = requesEntity.getRole() == null ? "" : requesEntity.getRole().replaceAll("\n", "");
            if (TextUtils.isEmpty(selfRoleName)) {
                selfRoleName = "角色A";
            }
            entity.setCountDownSecond(requesEntity.getTime());
            JSONObject content = roleplay.optJSONObject("content");
            JSONObject audio = roleplay.optJSONObject("audio");
            if (audio == null) {
                MobAgent.httpResponseParserError(TAG, "parserNewRolePlayGroupAndTestInfos", "audio is empty");
                return null;
            }
            JSONObject stem = audio.optJSONObject("stem");
            // Computed once before the loop; -1 (own id not among the members) makes no role the
            // student's own in the group branch.
            int selfIndex = getSelfIndex(myStuId, groupsEntity);
            // A missing content object throws NullPointerException here, which the catch turns
            // into null.
            JSONArray roles = content.getJSONArray("roles");
            for (int i = 0; i < roles.length(); i++) {
                JSONObject role = roles.getJSONObject(i);
                RolePlayerEntity.RolePlayerHead head = new RolePlayerEntity.RolePlayerHead();
                String roleName = role.optString("role").replaceAll("\n", "");
                head.setRoleId(i);
                head.setRoleName(roleName);
                head.setNickName(role.optString("name"));
                head.setHeadImg(role.optString("img"));
                if (groupsEntity != null) {
                    // Members' indexes are 1-based: the member with index 2 reads role 1.
                    head.setSelfRole(selfIndex == i);
                    // Every role starts as a robot; the first member whose index minus one equals
                    // i takes it over with their student id. Example: members with indexes 1 and 3
                    // make roles 0 and 2 human and leave role 1 to the robot.
                    head.setRobot(true);
                    for (RolePlayGroupsEntity.RolePlayGroupMemberEntity member : groupsEntity.getRolePlayGroupMemberEntities()) {
                        if (i == member.getIndex() - 1) {
                            head.setStuId(member.getStuId());
                            head.setRobot(false);
                            break;
                        }
                    }
                } else {
                    // Without a group, the roles whose name equals the request's role are the
                    // student's own and all others are robots.
                    head.setSelfRole(roleName.equals(selfRoleName));
                    head.setRobot(!head.isSelfRole());
                }
                // Two roles with the same name both stay in the list, but the map keeps the later
                // one, so every speech of that name points at it.
                entity.getMapRoleHeadInfo().put(roleName, head);
                entity.getLstRoleInfo().add(head);
            }
            JSONArray speeches = content.getJSONArray("speeches");
            for (int i = 0; i < speeches.length(); i++) {
                JSONObject speech = speeches.getJSONObject(i);
                RolePlayerEntity.RolePlayerHead head = entity.getMapRoleHeadInfo().get(speech.optString("role").replaceAll("\n", ""));
                // A speech naming no known role gets a placeholder head with a generic role and
                // nick name, kept neither in the map nor in the role list.
                if (head == null) {
                    head = new RolePlayerEntity.RolePlayerHead();
                    head.setRoleName("角色");
                    head.setNickName("昵称");
                }
                // Overwritten at each own speech, so it ends as the position of the student's last
                // line; it is not set when the student has none.
                if (head.isSelfRole()) {
                    entity.setSelfLastIndex(i);
                }
                // With a stem map present, a key missing from it gives an empty string rather than
                // null, since JSONObject.optString returns "" for absent keys.
                String webAudioUrl = stem == null ? null : stem.optString(speech.optString("audio"));
                RolePlayerEntity.RolePlayerMessage message = new RolePlayerEntity.RolePlayerMessage(head, speech.optString("text"), speech.optInt("time"), webAudioUrl);
                // Only robot lines carry the web voice URL that the line item plays; the same URL
                // also goes to the constructor above.
                if (head.isRobot()) {
                    message.setWebVoiceUrl(webAudioUrl);
                }
                // The position is the speech's index, which the line item sends back when a read
                // line is praised.
                message.setPosition(i);
                entity.getLstRolePlayerMessage().add(message);
            }
            return entity;
        } catch (Exception e) {
            MobAgent.httpResponseParserError(TAG, "parserNewRolePlayGroupAndTestInfos", e.getMessage());
            logger.e(Log.getStackTraceString(e));
        }
        return null;
    }

    /** The own member's role position (its 1-based index less one); 0 without a group or id. */
    private int getSelfIndex(String selfUserId, RolePlayGroupsEntity groupsEntity) {
        // Returning 0 here makes role 0 the own role whenever a group is given but the student id
        // is empty.
        if (groupsEntity == null || TextUtils.isEmpty(selfUserId)) {
            return 0;
        }
        for (RolePlayGroupsEntity.RolePlayGroupMemberEntity member : groupsEntity.getRolePlayGroupMemberEntities()) {
            if (selfUserId.equals(member.getStuId())) {
                return member.getIndex() - 1;
            }
        }
        // No role index equals -1, so a student missing from the members reads no role.
        return -1;
    }
}
