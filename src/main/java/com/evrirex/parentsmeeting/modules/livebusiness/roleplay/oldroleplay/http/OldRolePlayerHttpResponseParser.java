package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.oldroleplay.http;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayRequesEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.http.RolePlayerHttpResponseParser;

import org.json.JSONObject;

/**
 * The old role play's question (getTestInfos): the roles, lines and audio of its first page, read
 * as the role play's, and the role that the server gave this pupil ("role") with the answer time
 * ("time"); no group, so the pupil's role is matched by name and the other roles are read by robots.
 */
public class OldRolePlayerHttpResponseParser extends RolePlayerHttpResponseParser {

    public RolePlayerEntity parserNewRolePlayGroupAndTestInfos(boolean isNewArts, JSONObject jsonObject) {
        RolePlayRequesEntity requesEntity = new RolePlayRequesEntity();
        requesEntity.setRole(jsonObject.optString("role"));
        requesEntity.setTime(jsonObject.optInt("time"));
        RolePlayerEntity entity = parserNewRolePlayGroupAndTestInfos(jsonObject, requesEntity, null, null);
        if (entity != null) {
            entity.setNewArts(isNewArts);
        }
        return entity;
    }
}
