/*
 * Maps a claim response's JSON object to a CardEntity.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.http;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.entity.CardEntity;

import org.json.JSONObject;

public class CardGameHttpParse {
    /**
     * 解析卡牌信息的数据
     *
     * @param responseEntity
     * @return
     */
    public CardEntity parseCardInfo(ResponseEntity responseEntity) {
        CardEntity entity = new CardEntity();
        try {
            // Any failure, such as the response object not being a JSONObject, is caught and
            // printed, and the entity is returned with whatever fields were already set; missing
            // keys give 0 or an empty string through optInt and optString.
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            entity.setCardId(jsonObject.optInt("cardId"));
            entity.setCardLevel(jsonObject.optInt("cardLevel"));
            entity.setCardName(jsonObject.optString("cardName"));
            entity.setCardUrl(jsonObject.optString("cardUrl"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

}
