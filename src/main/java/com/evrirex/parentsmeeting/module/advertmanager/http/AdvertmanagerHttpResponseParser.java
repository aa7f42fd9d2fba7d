/*
 * Turns a ResponseEntity's JSON payload into advert results. The two parserAdvert overloads hand
 * the payload to AdvertDataParser: one fills a new AdvertEntity, the other asks for the entity of
 * one slot. getAdvert picks out the child object keyed by the slot list string.
 */
package com.evrirex.parentsmeeting.module.advertmanager.http;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.BaseAdvertEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertmanagerHttpResponseParser extends HttpResponseParser {
    public static AdvertEntity parserAdvert(ResponseEntity responseEntity) {
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        AdvertEntity advertEntity = new AdvertEntity();
        AdvertDataParser.parserAdvert(jsonObject, advertEntity);
        return advertEntity;
    }

    public static BaseAdvertEntity parserAdvert(ResponseEntity responseEntity, String adslot_uniid) {
        BaseAdvertEntity advertEntity = AdvertDataParser.parserAdvert((JSONObject) responseEntity.getJsonObject(), adslot_uniid);
        return advertEntity;
    }

    public static JSONObject getAdvert(ResponseEntity responseEntity, String adslot_uniid_list) {
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        try {
            // getJSONObject throws when the key is missing or its value is not an object. In that
            // case the stack trace is printed and the method returns null.
            JSONObject jsonObject1 = jsonObject.getJSONObject(adslot_uniid_list);
            return jsonObject1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
