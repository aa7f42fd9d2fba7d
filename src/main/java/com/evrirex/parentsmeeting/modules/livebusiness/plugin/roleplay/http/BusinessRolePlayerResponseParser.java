/*
 * Turns the JSON text of a role-play group message into a RolePlayGroupsEntity. The entity holds
 * the group id and one member entity per element of the list array. Each member carries a gender,
 * an index, a student id and an optional extra block with an English name and an icon URL. Parse
 * errors are logged and swallowed, so callers always get an entity back, though it may be only
 * partly filled.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.http;

import android.util.Log;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayGroupsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayGroupsEntity.RolePlayGroupMemberEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessRolePlayerResponseParser extends RolePlayerHttpResponseParser {

    /**
     * Through the opt getters, missing numeric fields become 0 and missing strings become the
     * empty string. A member without an extra object gets no ExtraEntity.
     */
    @Override
    public RolePlayGroupsEntity parseRoleGroup(String json) {
        logger.i("tcp分组消息解析" + json);
        RolePlayGroupsEntity rolePlayGroupsEntity = new RolePlayGroupsEntity();
        try {
            JSONObject jsonObject = new JSONObject(json);
            rolePlayGroupsEntity.setGroupId(jsonObject.optInt("groupId"));
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            if (jsonArray != null) {
                List<RolePlayGroupMemberEntity> rolePlayGroupMemberEntityList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObtRoleGroup = jsonArray.getJSONObject(i);
                    RolePlayGroupMemberEntity rolePlayGroupMemberEntity = new RolePlayGroupMemberEntity();
                    rolePlayGroupMemberEntity.setGender(jsonObtRoleGroup.optInt("gender"));
                    rolePlayGroupMemberEntity.setIndex(jsonObtRoleGroup.optInt("index"));
                    rolePlayGroupMemberEntity.setStuId(jsonObtRoleGroup.optString("stuId"));
                    JSONObject jsonObjectExtra = jsonObtRoleGroup.optJSONObject("extra");
                    if (jsonObjectExtra != null) {
                        RolePlayGroupMemberEntity.ExtraEntity extraEntity = new RolePlayGroupMemberEntity.ExtraEntity();
                        extraEntity.setEnglishName(jsonObjectExtra.optString("englishName"));
                        extraEntity.setIconUrl(jsonObjectExtra.optString("iconUrl"));
                        rolePlayGroupMemberEntity.setExtra(extraEntity);
                    }
                    rolePlayGroupMemberEntityList.add(rolePlayGroupMemberEntity);
                }
                // The member list is attached only after the loop finishes. If any element is not
                // an object, getJSONObject throws, and the result keeps its groupId but has no
                // members.
                rolePlayGroupsEntity.setRolePlayGroupMemberEntities(rolePlayGroupMemberEntityList);
            }
        } catch (Exception e) {
            logger.e(Log.getStackTraceString(e));
            e.printStackTrace();
        }
        return rolePlayGroupsEntity;
    }

}
