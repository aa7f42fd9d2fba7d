/*
 * Turns an honour response into a list of ShowTitleDetailEntity, one per element of its
 * "showTitle" array. It returns null when the response carries no JSON object, and an empty list
 * when the array is absent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.Parser;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.Entity.ShowTitleDetailEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TitleParser extends HttpResponseParser {
    public List<ShowTitleDetailEntity> parseTitleInfo(ResponseEntity responseEntity) throws Exception {
        List<ShowTitleDetailEntity> list = new ArrayList<>();
        JSONObject object = (JSONObject) responseEntity.getJsonObject();
        if (object != null) {
            JSONArray jsonArray = object.optJSONArray("showTitle");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    ShowTitleDetailEntity showTitleDetailEntity = new ShowTitleDetailEntity();
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // from defaults to 1 when absent, but id, subId and name are required. A
                    // missing one throws a JSONException that ends the whole parse, so the caller
                    // gets no partial list.
                    showTitleDetailEntity.setFrom(jsonObject.optInt("from", 1));
                    showTitleDetailEntity.setId(jsonObject.getInt("id"));
                    showTitleDetailEntity.setSubId(jsonObject.getInt("subId"));
                    showTitleDetailEntity.setName(jsonObject.getString("name"));
                    list.add(showTitleDetailEntity);
                }
            }
        } else {
            return null;
        }
        return list;
    }
}
