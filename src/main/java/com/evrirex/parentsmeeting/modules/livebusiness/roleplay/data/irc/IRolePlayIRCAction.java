/*
 * Declares the group messages of a role-play session: one hook for the divide-group message and
 * three sends, for finishing a sentence with its scores, sharing a recorded audio link, and
 * praising a teammate.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.irc;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayGroupsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity;

import java.util.List;

public interface IRolePlayIRCAction {
    void receiveDivideGroupIRCMessage();

    void sendReadOverIRCMessage(List<RolePlayerEntity.RolePlayerHead> tos, String userId, String liveId,
                                int stars, int totalScore, int fluency, int accuracy, int index,
                                RolePlayerEntity rolePlayerEntity, int selfRole);

    void sendMp3LinkIRCMessage(String liveId, String userId, String url, final RolePlayerEntity.RolePlayerMessage rolePlayerMessage,
                               RolePlayerEntity rolePlayerEntity, final int selfRole);

    /**
     * otherID is the praised student's id; in RolePlayIRC the group entity is searched for that
     * student's nickname.
     */
    void sendClickPraiseIRCMessage(int index, String otherID, String liveId, String userId, RolePlayGroupsEntity rolePlayGroupsEntity);
}
