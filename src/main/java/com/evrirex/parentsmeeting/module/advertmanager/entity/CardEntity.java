/*
 * Parses a card that may carry one banner and one mini-card list. Each is built only when its JSON
 * object is present and non-empty, so the matching field otherwise stays null.
 */
package com.evrirex.parentsmeeting.module.advertmanager.entity;

import com.evrirex.common.logerhelper.MobAgent;

import java.io.Serializable;

import org.json.JSONObject;

public class CardEntity implements Serializable {
    public BannerEntity banner;

    public MiniCardEntity miniCard;

    public static boolean parserCard(JSONObject jsonObject, CardEntity entity) {
        try {
            JSONObject advObj = jsonObject.optJSONObject("banner");
            if (advObj != null && advObj.length() != 0) {
                BannerEntity advEntity = new BannerEntity();
                entity.banner = advEntity;
                // The new entity is attached to the card before it is parsed, so the card holds it
                // even if parsing fills only part of it.
                BannerEntity.parserBanner(advObj, advEntity);
            }

            JSONObject tempJsonObject = jsonObject.optJSONObject("miniCard");
            if (tempJsonObject != null && tempJsonObject.length() != 0) {
                MiniCardEntity miniCard = new MiniCardEntity();
                entity.miniCard = miniCard;
                // fromJsonString throws when "list" is missing. The catch then returns false with
                // the banner already parsed, and miniCard attached but with its list still null.
                MiniCardEntity.fromJsonString(tempJsonObject, miniCard);
            }

            return true;
        } catch (Exception e) {
            MobAgent.httpResponseParserError("CardEntity", "parserBanner", e.getMessage());
            return false;
        }
    }
}
