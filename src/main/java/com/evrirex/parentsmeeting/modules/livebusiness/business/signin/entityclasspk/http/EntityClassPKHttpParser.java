/*
 * Turns a round-result JSON response into a RankResult. parser reads the two overall PK scores and
 * maps each roundList entry through parserItem into a RoundListItem. Each item holds the round
 * number, type, type name and win state, plus the total and pkScore of my group and of the rival
 * group.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.http;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.entity.RankResult;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.RoundListItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntityClassPKHttpParser extends HttpResponseParser {

    public RankResult parser(JSONObject jsonObject){
        RankResult rankResult = new RankResult();
        try {
            rankResult.setPkScore(jsonObject.getInt("pkScore"));
            rankResult.setRivalPkScore(jsonObject.getInt("rivalPkScore"));

            ArrayList<RoundListItem> list = new ArrayList<>();
            JSONArray arr = jsonObject.getJSONArray("roundList");
            for (int i=0;i<arr.length();i++){
                // parserItem catches its own errors, so a malformed round adds a null element to
                // the list instead of failing the whole result.
                list.add(parserItem(arr.getJSONObject(i)));
            }
            rankResult.setRoundListEntities(list);

        } catch (JSONException e) {
            // A missing or non-int pkScore, rivalPkScore or a missing roundList makes the whole
            // result null, so callers must handle null.
            return null;
        }

        return rankResult;
    }

    public RoundListItem parserItem(JSONObject roundJo) {
        RoundListItem rankItem = new RoundListItem();
        try {
            // Only roundNum is optional and defaults to 0. Every other key must be present with
            // the right type, or the item is null.
            rankItem.setNum(roundJo.optInt("roundNum"));
            rankItem.setType(roundJo.getInt("roundType"));
            rankItem.setTypeName(roundJo.getString("roundTypeName"));
            rankItem.setWinStat(roundJo.getInt("winStat"));
            RoundListItem.Group myGroup = new RoundListItem.Group();
            JSONObject mgJo = roundJo.getJSONObject("myGroup");
            myGroup.setTotal(mgJo.getInt("total"));
            myGroup.setPkScore(mgJo.getInt("pkScore"));
            rankItem.setGroup(myGroup);

            RoundListItem.Group rivalRoup = new RoundListItem.Group();
            JSONObject rgJo = roundJo.getJSONObject("rivalGroup");
            rivalRoup.setTotal(rgJo.getInt("total"));
            rivalRoup.setPkScore(rgJo.getInt("pkScore"));
            rankItem.setRival(rivalRoup);
        } catch (JSONException e) {
            return null;
        }
        return rankItem;
    }
}
