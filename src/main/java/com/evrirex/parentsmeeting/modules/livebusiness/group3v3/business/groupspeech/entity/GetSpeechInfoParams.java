/*
 * Request body for the speech info of a group session: business, interaction, plan and class ids,
 * PK and group ids, a speak-type code, the student id, and the groups with their students' device
 * states. Setters only store the values and check nothing, so numbers that are never set stay 0
 * and the list stays null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity;

import java.util.List;

public class GetSpeechInfoParams {
    public String bizId;
    public int classId;
    public long groupId;
    public List<RollSpeechGroupsEntity> groups;
    public String interactionId;
    public long pkId;
    public int planId;
    public int speakType;
    public int stuId;

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setGroups(List<RollSpeechGroupsEntity> groups) {
        this.groups = groups;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setPkId(long pkId) {
        this.pkId = pkId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setSpeakType(int speakType) {
        this.speakType = speakType;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }
}
