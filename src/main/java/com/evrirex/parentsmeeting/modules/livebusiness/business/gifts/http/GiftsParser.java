/*
 * Turns gift server responses into entities. parseGiftSInfo builds a list of GiftsDetailEntity
 * from the response's "list" array. parseSendGiftInfo copies the gold total and remaining gift
 * count into a GiftsEntity the caller already holds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.http;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsDetailEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftsParser extends HttpResponseParser {
	
	public List<GiftsDetailEntity> parseGiftSInfo(ResponseEntity responseEntity) throws Exception {
		JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
		// A response with no JSON object returns null, just as a missing "list" does, so callers
		// cannot tell these two cases apart.
		if (jsonObject == null) {
			return null;
		}
		JSONArray jsonArray = jsonObject.optJSONArray("list");
		if (jsonArray != null) {
			List<GiftsDetailEntity> list = new ArrayList<>();

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.optJSONObject(i);
				GiftsDetailEntity giftsDetailEntity = new GiftsDetailEntity();
				// optInt and optString fill missing keys with 0 and an empty string. An empty
				// image later makes the item view fall back to a local icon.
				giftsDetailEntity.setGiftID(object.optInt("giftId"));
				giftsDetailEntity.setSubId(object.optInt("subId"));
				giftsDetailEntity.setValue(object.optInt("value"));
				giftsDetailEntity.setName(object.optString("name"));
				giftsDetailEntity.setImage(object.optString("image"));
				list.add(giftsDetailEntity);
			}
			return list;
		} else {
			return null;
		}
	}



	public void parseSendGiftInfo(ResponseEntity responseEntity, GiftsEntity giftsEntity) throws Exception {
		JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
		// With no JSON object, the entity keeps whatever values it had before.
		if (jsonObject == null) {
			return;
		}
		giftsEntity.setTotalGold(jsonObject.optInt("stuGold"));
		// A missing key sets remainGift to 0 and replaces the entity's starting value of 1.
		giftsEntity.setRemainGift(jsonObject.optInt("remainGift"));
	}
}
