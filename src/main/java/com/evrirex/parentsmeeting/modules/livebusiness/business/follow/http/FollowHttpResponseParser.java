/*
 * Turns follow-related server replies into entities: a creator profile built from the response
 * data object, and a lightweight status-and-message result for a set-follow call.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.follow.http;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.entity.CreatorInfoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.entity.FollowInfoLight;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowHttpResponseParser {

	/**
	 * 解析主播信息，解析失败返回null
	 */
	public CreatorInfoEntity parseCreatorInfo(JSONObject data) {
		try {
			CreatorInfoEntity baseEntity = new CreatorInfoEntity();
			// Status and message are not read from data but set to 1 and success, so any entity
			// this method returns reports success.
			baseEntity.setStat(1);
			baseEntity.setMsg("success");
			CreatorInfoEntity.DataBean entity = new CreatorInfoEntity.DataBean();
			// getString and getBoolean throw JSONException when a key is missing, so a single
			// absent field makes the whole result null.
			entity.setCreatorId(data.getString("creatorId"));
			entity.setCreatorName(data.getString("creatorName"));
			entity.setCreatorAvatar(data.getString("creatorAvatar"));
			entity.setCreatorIntroduction(data.getString("creatorIntroduction"));
			entity.setFansNum(data.getString("fansNum"));
			entity.setIsFollowed(data.getBoolean("isFollowed"));
			baseEntity.setData(entity);
			return baseEntity;
		} catch (JSONException e) {
			return null;
		}
	}


	/**
	 * 设置关注，取关
	 */
	public FollowInfoLight parseFollowInfoLight(ResponseEntity data) {
		FollowInfoLight entity = new FollowInfoLight();
		// Status and error message are copied straight from the response envelope; no payload is
		// read.
		entity.setStat(data.getmStatus());
		entity.setMsg(data.getErrorMsg());
		return entity;
	}
}
