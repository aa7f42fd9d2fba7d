/*
 * Maps a response's JSON object into a CardEntity with id, level, name and url. Absent fields take
 * the optInt or optString defaults of 0 or "". Any exception is printed and the entity is still
 * returned, so the result is never null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.http;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.entity.CardEntity;

import org.json.JSONObject;

public class CardGameHttpParse {
    public CardEntity parseCardInfo(ResponseEntity responseEntity){
        CardEntity entity = new CardEntity();
        try {
            // The cast throws when the payload is not a JSONObject. The catch then returns an
            // entity with no fields set.
            JSONObject object = (JSONObject) responseEntity.getJsonObject();
            entity.setCardId(object.optInt("cardId"));
            entity.setCardLevel(object.optInt("cardLevel"));
            entity.setCardName(object.optString("cardName"));
            entity.setCardUrl(object.optString("cardUrl"));
        }catch (Exception e){
            e.printStackTrace();
        }
        return entity;
    }
}
