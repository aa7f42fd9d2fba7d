/*
 * Turns a TCP group message into a RolePlayGroupsEntity that holds the group id and one member
 * entry per element of its list array. Each entry carries gender, index and stuId, plus
 * englishName and iconUrl when an extra object is present. These are the fields that
 * reportGroupInfo posts and that the question parser later matches against roles.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.http;

import android.util.Log;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayGroupsEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessRolePlayerResponseParser extends RolePlayerHttpResponseParser{

    /**
     * 解析分组详细信息
     * @param msg
     * @return
     */
    public RolePlayGroupsEntity parseRoleGroup(String msg) {
        // Never returns null. On a parse failure the caller gets the entity filled only as far as
        // parsing got.
        logger.i("tcp分组消息解析" + msg);
        RolePlayGroupsEntity rolePlayGroupsEntity = new RolePlayGroupsEntity();
        try {
            JSONObject object = new JSONObject(msg);
            // A missing groupId becomes 0, because optInt returns 0 for a missing key.
            rolePlayGroupsEntity.setGroupId(object.optInt("groupId"));
            JSONArray listArray = object.optJSONArray("list");

            // Without a list array, the member list is never set and keeps whatever default the
            // entity has.
            if (listArray != null) {
                List<RolePlayGroupsEntity.RolePlayGroupMemberEntity> lstRolePlayGroupMemberEntity =
                        new ArrayList<RolePlayGroupsEntity.RolePlayGroupMemberEntity>();
                for (int i = 0; i < listArray.length(); i++) {
                    // getJSONObject throws on an element that is not an object. The member list is
                    // assigned only after the loop, so one bad element leaves the entity without
                    // any members.
                    JSONObject groupMemberObj = listArray.getJSONObject(i);
                    RolePlayGroupsEntity.RolePlayGroupMemberEntity memberEntity =
                            new RolePlayGroupsEntity.RolePlayGroupMemberEntity();
                    memberEntity.setGender(groupMemberObj.optInt("gender"));
                    memberEntity.setIndex(groupMemberObj.optInt("index"));
                    memberEntity.setStuId(groupMemberObj.optString("stuId"));

                    JSONObject extraObj = groupMemberObj.optJSONObject("extra");
                    // A member without extra keeps a null extra, so code that reads englishName or
                    // iconUrl must expect this.
                    if(extraObj !=null){
                        RolePlayGroupsEntity.RolePlayGroupMemberEntity.ExtraEntity extraEntity =
                                new RolePlayGroupsEntity.RolePlayGroupMemberEntity.ExtraEntity();
                        extraEntity.setEnglishName(extraObj.optString("englishName"));
                        extraEntity.setIconUrl(extraObj.optString("iconUrl"));
                        memberEntity.setExtra(extraEntity);
                    }

                    lstRolePlayGroupMemberEntity.add(memberEntity);

                }
                rolePlayGroupsEntity.setRolePlayGroupMemberEntities(lstRolePlayGroupMemberEntity);
            }
        } catch (Exception e) {
            logger.e(Log.getStackTraceString(e));
            e.printStackTrace();
        }
        return rolePlayGroupsEntity;
    }
}
