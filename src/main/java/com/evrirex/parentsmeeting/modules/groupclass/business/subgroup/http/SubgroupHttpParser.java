/*
 * Turns grouping server JSON into SubGroupEntity objects. getGroupingInfoParese reads groupId and
 * builds one SubMemberEntity per "list" entry. It flags the logged-in student's entry and fills
 * the icon and English name from each entry's "extra" object. getGroupingTokenParese copies
 * "token" onto an entity the caller already has. Both catch and print any exception, so callers
 * get an entity that may be only partly filled instead of an error.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.http;

import android.text.TextUtils;

import com.evrirex.common.business.UserBll;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubGroupEntity;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubMemberEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubgroupHttpParser {
    public SubgroupHttpParser() {
    }

    public SubGroupEntity getGroupingInfoParese(JSONObject jsonObject) {
        final SubGroupEntity entity = new SubGroupEntity();
        try {
            entity.setGroupId(jsonObject.optInt("groupId"));
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            // The app's stored English name; it decides whether the server value for the current
            // user's own entry is taken.
            String englishName = LiveAppUserInfo.getInstance().getEnglishNameProcess();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A non-object entry gives null here; the next line then throws, and the catch
                    // ends the loop, keeping only the members added before it.
                    JSONObject object = jsonArray.optJSONObject(i);
                    SubMemberEntity subMemberEntity = new SubMemberEntity();
                    subMemberEntity.setGender(object.optInt("gender"));
                    // Compared as strings, while the next setter stores the id through optInt,
                    // which gives 0 for a non-numeric value.
                    if (UserBll.getInstance().getMyUserInfoEntity().getStuId().equals(object.optString("stuId"))) {
                        subMemberEntity.setMy(true);
                    }
                    subMemberEntity.setStuId(object.optInt("stuId"));
                    subMemberEntity.setNickName(object.optString("nickName"));
                    JSONObject object1 = object.optJSONObject("extra");
                    subMemberEntity.setIndex(object.optInt("index"));
                    // Members without "extra" keep no icon URL or English name.
                    if (object1 != null) {
                        subMemberEntity.setIconUrl(object1.optString("iconUrl"));
                        // For the student's own entry when the app has no English name, the server
                        // value is also kept in the local variable. In every other case it is
                        // copied straight from "extra".
                        if (TextUtils.isEmpty(englishName) && subMemberEntity.isMy()) {
                            englishName = object1.optString("englishName");
                            subMemberEntity.setEnglishName(englishName);
                        } else {
                            subMemberEntity.setEnglishName(object1.optString("englishName"));
                        }
                    }
                    entity.getGroupList().add(subMemberEntity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    public SubGroupEntity getGroupingTokenParese(JSONObject jsonObject, SubGroupEntity entity) {
        try {
            // A null entity throws here, the exception is caught and printed, and null is
            // returned. A missing "token" gives an empty string.
            entity.setToken(jsonObject.optString("token"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }
}
