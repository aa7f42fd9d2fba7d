/*
 * Holds one banner-style advert item and fills it from a JSON object. parserBanner copies each
 * scalar field with the lenient opt getters, so a missing key leaves 0 for ints and an empty
 * string for strings. It builds a Bubble only when a non-empty "bubble" object is present.
 * CardEntity and MiniCardEntity both call it to fill nested banners.
 */
package com.evrirex.parentsmeeting.module.advertmanager.entity;

import com.evrirex.common.logerhelper.MobAgent;

import java.io.Serializable;

import org.json.JSONObject;

public class BannerEntity implements Serializable {
    public String title;

    public String subtitle;

    /**
     * 倒计时
     */
    public String countdown;

    public String imageUrl;

    /**
     * 跳转链接
     */
    public String jumpUrl;

    public String colour;

    public String bottomColour;

    public int activityType;

    public int showType;

    public int balance;

    public Bubble bubble;

    /**
     * 活动id
     */
    public int id;
    public int userType;

    /**
     * Writes into the caller's entity instead of returning a new one. True means no exception
     * escaped; false means the error was reported to MobAgent, and the entity may be only partly
     * filled.
     */
    public static boolean parserBanner(JSONObject jsonObject, BannerEntity entity) {
        try {
            entity.activityType = jsonObject.optInt("activityType");
            entity.id = jsonObject.optInt("id");
            entity.showType = jsonObject.optInt("showType");
            entity.balance = jsonObject.optInt("balance");
            entity.countdown = jsonObject.optString("countdown");
            entity.colour = jsonObject.optString("colour");
            entity.imageUrl = jsonObject.optString("imageUrl");
            entity.jumpUrl = jsonObject.optString("jumpUrl");
            entity.subtitle = jsonObject.optString("subtitle");
            entity.title = jsonObject.optString("title");
            entity.userType = jsonObject.optInt("userType");
            entity.bottomColour = jsonObject.optString("bottomColour");
            JSONObject bubbleObject = jsonObject.optJSONObject("bubble");
            // An absent or empty {} bubble leaves entity.bubble as it was, which is null on a
            // fresh entity.
            if (null != bubbleObject && bubbleObject.length() > 0) {
                Bubble bubble = new Bubble();
                entity.bubble = bubble;
                bubble.text = bubbleObject.optString("text");
                bubble.type = bubbleObject.optInt("type");
            }
            return true;
        } catch (Exception e) {
            MobAgent.httpResponseParserError("BannerEntity", "parserBanner", e.getMessage());
            return false;
        }
    }
}
