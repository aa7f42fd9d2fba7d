/*
 * Turns gift responses into entities: parseGiftSInfo builds one detail entry per element of the
 * list array, and parseSendGiftInfo copies the gold and remaining count into a GiftsEntity
 * supplied by the caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.http;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsDetailEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftsParser extends HttpResponseParser {

    /**
     * 获取礼物列表
     */
    public List<GiftsDetailEntity> parseGiftSInfo(ResponseEntity responseEntity) throws Exception {

        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        // A missing body gives null, as does a missing list array below, while an empty array
        // gives an empty list, so callers must tell null apart from empty.
        if (jsonObject == null) {
            return null;
        }

        JSONArray jsonArray = jsonObject.optJSONArray("list");
        if (jsonArray == null) {
            return null;
        }

        List<GiftsDetailEntity> detailEntities = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObj = jsonArray.optJSONObject(i);
            GiftsDetailEntity detailEntity = new GiftsDetailEntity();
            // Absent numeric keys read as 0 and absent text keys as an empty string, so an element
            // with none of these keys still yields an entry.
            detailEntity.setGiftID(jsonObj.optInt("giftId"));
            detailEntity.setSubId(jsonObj.optInt("subId"));
            detailEntity.setValue(jsonObj.optInt("value"));
            detailEntity.setName(jsonObj.optString("name"));
            detailEntity.setImage(jsonObj.optString("image"));
            detailEntities.add(detailEntity);
        }

        return detailEntities;
    }

    /**
     * 发送礼物
     */
    public void parseSendGiftInfo(ResponseEntity responseEntity, GiftsEntity giftslEntity) throws Exception {
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        if (jsonObject == null) {
            return;
        }

        // Absent keys write 0, so a response without remainGift replaces the default of 1 with 0;
        // for {"stuGold":120,"remainGift":2} the entity ends with 120 gold and 2 gifts left.
        giftslEntity.setTotalGold(jsonObject.optInt("stuGold"));
        giftslEntity.setRemainGift(jsonObject.optInt("remainGift"));

    }

}
