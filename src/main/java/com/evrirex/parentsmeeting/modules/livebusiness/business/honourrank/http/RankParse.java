/*
 * Turns a rank-list response into a HonourRankResult that holds the user's own entry and the
 * ranked list. Both use the same item parsing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.http;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.entity.HonourRankResult;
import com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.entity.RankItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankParse extends HttpResponseParser {


    /**
     * 解析排行榜
     */
    public HonourRankResult parseRankList(ResponseEntity responseEntity) {
        // Returns null when the response or its JSON object is missing.
        if (responseEntity == null) {
            return null;
        }
        HonourRankResult result = null;
        JSONObject object = (JSONObject) responseEntity.getJsonObject();
        if (object != null) {
            // Once a JSON object exists, a result is always created, even if myInfo and rankList
            // are both absent; in that case those fields stay unset.
            result = new HonourRankResult();
            JSONObject myInfo = object.optJSONObject("myInfo");
            if (myInfo != null) {
                result.setMyInfo(parseRankItem(myInfo));
            }
            JSONArray rankList = object.optJSONArray("rankList");
            if (rankList != null) {
                List<RankItemEntity> list = new ArrayList<>();
                // Null or non-object array elements are skipped, so the list can be shorter than
                // the JSON array, and an empty array gives an empty list.
                for (int i = 0; i < rankList.length(); i++) {
                    RankItemEntity itemEntity = parseRankItem(rankList.optJSONObject(i));
                    if (itemEntity != null) {
                        list.add(itemEntity);
                    }
                }
                result.setRankList(list);
            }
        }
        return result;
    }

    /**
     * Each field uses an opt getter, so a missing or mistyped key yields the org.json default, 0
     * for the int fields, instead of an exception.
     */
    private RankItemEntity parseRankItem(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        RankItemEntity itemEntity = new RankItemEntity();
        itemEntity.setName(jsonObject.optString("name"));
        itemEntity.setRank(jsonObject.optInt("rank"));
        itemEntity.setRate(jsonObject.optString("rate"));
        itemEntity.setRightLabel(jsonObject.optInt("rightLabel"));
        return itemEntity;
    }
}
