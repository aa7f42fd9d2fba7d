/*
 * Parses a mini-card's required "list" array into BannerEntity objects, one per element, in array
 * order. Unlike the banner parser, it throws JSONException for a missing list or a non-object
 * element and leaves the handling to the caller.
 */
package com.evrirex.parentsmeeting.module.advertmanager.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiniCardEntity implements Serializable {
    public List<BannerEntity> list;

    public static MiniCardEntity fromJsonString(JSONObject jsonObject, MiniCardEntity entity) throws JSONException {
        JSONArray jsonArray = jsonObject.getJSONArray("list");
        List<BannerEntity> bannerEntities = new ArrayList<>();
        // The list is assigned before the loop, so an empty array gives an empty, non-null list.
        entity.list = bannerEntities;

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            BannerEntity bannerEntity = new BannerEntity();
            BannerEntity.parserBanner(object, bannerEntity);

            bannerEntities.add(bannerEntity);
        }

        return entity;
    }
}
