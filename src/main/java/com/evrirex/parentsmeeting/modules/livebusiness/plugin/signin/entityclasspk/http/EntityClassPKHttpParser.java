/*
 * Turns a round-result JSON reply into a RankResult, with the overall pk scores and one
 * RoundListItem per roundList entry. If any required field is missing or has the wrong type,
 * either method returns null instead of throwing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.http;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.RankResult;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.RoundListItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntityClassPKHttpParser {
    public static RankResult parser(JSONObject response) {
        RankResult result = new RankResult();
        try {
            // getInt and getJSONArray throw when a key is absent, which makes the whole result
            // null. An empty roundList yields an empty list.
            result.setPkScore(response.getInt("pkScore"));
            result.setRivalPkScore(response.getInt("rivalPkScore"));
            ArrayList<RoundListItem> roundListItems = new ArrayList<>();
            JSONArray roundList = response.getJSONArray("roundList");
            for(int i=0;i<roundList.length();i++){
                // A malformed entry makes parserItem return null. That null is added to the list
                // as it is, so the list length always equals roundList's length.
                roundListItems.add(parserItem(roundList.getJSONObject(i)));
            }
            result.setRoundListEntities(roundListItems);
        } catch (JSONException e) {
            return null;
        }
        return result;
    }

    public static RoundListItem parserItem(JSONObject roundJo) {
        RoundListItem roundListEntity = new RoundListItem();
        try {
            // roundNum is the only optional field and defaults to 0. Every other field read here
            // is required.
            roundListEntity.setNum(roundJo.optInt("roundNum"));
            roundListEntity.setType(roundJo.getInt("roundType"));
            roundListEntity.setTypeName(roundJo.getString("roundTypeName"));
            roundListEntity.setWinStat(roundJo.getInt("winStat"));

            // Both myGroup and rivalGroup objects must be present, each with total and pkScore, or
            // the item is null.
            RoundListItem.Group group = new RoundListItem.Group();
            JSONObject myGroup = roundJo.getJSONObject("myGroup");
            group.setTotal(myGroup.getInt("total"));
            group.setPkScore(myGroup.getInt("pkScore"));
            roundListEntity.setGroup(group);

            RoundListItem.Group rivalGroup = new RoundListItem.Group();
            JSONObject myRivalGroup = roundJo.getJSONObject("rivalGroup");
            rivalGroup.setTotal(myRivalGroup.getInt("total"));
            rivalGroup.setPkScore(myRivalGroup.getInt("pkScore"));
            roundListEntity.setRival(rivalGroup);
        } catch (JSONException e) {
            return null;
        }
        return roundListEntity;
    }
}
