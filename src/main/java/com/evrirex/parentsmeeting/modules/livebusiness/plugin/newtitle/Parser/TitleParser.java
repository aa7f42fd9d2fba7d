/*
 * Turns a title response into a list of ShowTitleDetailEntity, one per element of its showTitle
 * array. Each reads from with a default of 1, plus the required id, subId and name.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.Parser;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.Entity.ShowTitleDetailEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TitleParser extends HttpResponseParser {

    /**
     * Returns null when the response carries no JSON object, and an empty list when it has no
     * showTitle key. getInt and getString throw a JSONException for a missing field, which leaves
     * this method through its throws clause.
     */
    public List<ShowTitleDetailEntity> parseTitleInfo(ResponseEntity responseEntity) throws Exception {
        List<ShowTitleDetailEntity> titleEntities = new ArrayList<>();
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        JSONArray jsonArray = null;
        if (jsonObject != null) {
            jsonArray = jsonObject.optJSONArray("showTitle");
            if (jsonObject.has("showTitle")) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    ShowTitleDetailEntity titleEntity = new ShowTitleDetailEntity();
                    JSONObject object = jsonArray.optJSONObject(i);
                    titleEntity.setFrom(object.optInt("from", 1));
                    titleEntity.setId(object.getInt("id"));
                    titleEntity.setSubId(object.getInt("subId"));
                    titleEntity.setName(object.getString("name"));
                    titleEntities.add(titleEntity);
                }
            }
            return titleEntities;
        }

        return null;
    }

}
