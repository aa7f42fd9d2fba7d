package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data.irc;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayGroupsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity;

import java.util.List;

/**
 * The messages (IRC 10151) a role play student sends its group mates: a line read with its scores
 * (110), a praise (100) and the address of a recorded line (120).
 */
public interface IRolePlayIRCAction {
    void sendReadOverIRCMessage(List<RolePlayerEntity.RolePlayerHead> tos, String userId, String liveId, int stars, int totalScore,
                                int fluency, int accuracy, int index, RolePlayerEntity rolePlayerEntity, int selfRoleId);

    void sendClickPraiseIRCMessage(int index, String otherStuId, String liveId, String stuId, RolePlayGroupsEntity groupsEntity);

    void sendMp3LinkIRCMessage(String liveId, String userId, String url, RolePlayerEntity.RolePlayerMessage message,
                               RolePlayerEntity rolePlayerEntity, int selfRoleId);
}
