/*
 * Turns follow-related responses into entity objects. A creator-info JSON object becomes a
 * CreatorInfoEntity with its data fields filled in. A follow-operation ResponseEntity becomes a
 * FollowInfoLight that carries only a status and a message.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.http;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.entity.CreatorInfoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.entity.FollowInfoLight;

import org.json.JSONObject;

public class FollowHttpResponseParser {

    /**
     * 请求 创作者信息  解析
     */
    public CreatorInfoEntity parseCreatorInfo(JSONObject responseArray) {
        try {
            CreatorInfoEntity creatorInfoEntity = new CreatorInfoEntity();

            // Status and message are fixed here rather than read from the input, so any entity
            // this method returns reports success.
            creatorInfoEntity.setStat(1);
            creatorInfoEntity.setMsg("success");
            CreatorInfoEntity.DataBean dataBean = new CreatorInfoEntity.DataBean();
            // The opt reads return an empty string, or false for isFollowed, when a key is absent
            // instead of throwing, so missing fields become empty values.
            dataBean.setCreatorId(responseArray.optString("creatorId"));
            dataBean.setCreatorName(responseArray.optString("creatorName"));
            dataBean.setCreatorAvatar(responseArray.optString("creatorAvatar"));
            dataBean.setCreatorIntroduction(responseArray.optString("creatorIntroduction"));
            dataBean.setFansNum(responseArray.optString("fansNum"));
            dataBean.setIsFollowed(responseArray.optBoolean("isFollowed"));
            creatorInfoEntity.setData(dataBean);

            return creatorInfoEntity;
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached only when an exception is thrown, such as from a null argument, so the caller
        // gets null instead of an entity.
        return null;
    }

    /**
     * 请求 操作 关注/取消
     */
    public FollowInfoLight parseFollowInfoLight(ResponseEntity responseArray) {

        FollowInfoLight followInfoLight = new FollowInfoLight();

        // Copies only the status and error message; no body data is read from the response.
        followInfoLight.setStat(responseArray.getmStatus());
        followInfoLight.setMsg(responseArray.getErrorMsg());

        return followInfoLight;
    }

}
