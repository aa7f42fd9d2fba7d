/*
 * Turns the server's JSON for ad slots into AdvertEntity objects. The keyed overload looks up one
 * slot's object by its id, hands it to the filling overload, and falls back to the requested id
 * when the object carries none. The filling overload builds the statistics entity and appends one
 * AdvertDetailEntity per list item through parserDetail. Missing keys read as empty strings or
 * zero rather than failing, and exceptions are reported through MobAgent instead of thrown.
 */
package com.evrirex.parentsmeeting.module.advertmanager.http;

import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertDetailEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertUmsEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.BaseAdvertEntity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the data of one ad slot:
 * <pre>
 * {"adslot_uniid": "7", "ad_id": 1, "material_id": 2, "position_id": 3, "ums_params": "...",
 *  "list": [{"id": 1, "type": "7", "position_id": 3, "title": "", "img_url": "", "action_url": "",
 *            "jump_type": 0, "show_time": 3, "start_time": 0, "end_time": 0}]}
 * </pre>
 */
public class AdvertDataParser {

    /**
     * Fills the entity from one slot's object. A null object leaves the entity empty.
     */
    public static void parserAdvert(JSONObject jsonObject, AdvertEntity entity) {
        if (jsonObject == null || entity == null) {
            return;
        }
        try {
            // optString gives an empty string for a missing key, so adslotUniid is "" rather than
            // null when absent; the keyed overload's emptiness check relies on this.
            entity.setAdslotUniid(jsonObject.optString("adslot_uniid"));
            AdvertUmsEntity umsEntity = new AdvertUmsEntity();
            umsEntity.setAdslot_uniid(jsonObject.optString("adslot_uniid"));
            umsEntity.setAd_id(jsonObject.optInt("ad_id"));
            umsEntity.setMaterial_id(jsonObject.optInt("material_id"));
            umsEntity.setPosition_id(jsonObject.optInt("position_id"));
            umsEntity.setUms_params(jsonObject.optString("ums_params"));
            entity.setAdvertUmsEntity(umsEntity);

            // Items are appended to the list the entity already holds, and non-object items are
            // skipped: [{...}, 5, {...}] yields two details.
            JSONArray list = jsonObject.optJSONArray("list");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    entity.getDetailList().add(parserDetail(item));
                }
            }
        } catch (Exception e) {
            // A failure mid-parse leaves on the entity whatever was already set, such as the
            // statistics entity and earlier details.
            MobAgent.httpResponseParserError("AdvertDataParser", "parserAdvert", e.getMessage());
        }
    }

    /**
     * Reads the slot's object from a response keyed by slot. Returns null when the slot is missing.
     */
    public static BaseAdvertEntity parserAdvert(JSONObject jsonObject, String adslotUniid) {
        if (jsonObject == null || adslotUniid == null) {
            return null;
        }
        JSONObject slotObject = jsonObject.optJSONObject(adslotUniid);
        if (slotObject == null) {
            return null;
        }
        AdvertEntity entity = new AdvertEntity();
        parserAdvert(slotObject, entity);
        // The slot object may omit its own id. Then both the entity and its statistics entity take
        // the lookup key: key "7" with no adslot_uniid gives "7" in both.
        if (entity.getAdslotUniid() == null || entity.getAdslotUniid().isEmpty()) {
            entity.setAdslotUniid(adslotUniid);
            if (entity.getAdvertUmsEntity() != null) {
                entity.getAdvertUmsEntity().setAdslot_uniid(adslotUniid);
            }
        }
        return entity;
    }

    private static AdvertDetailEntity parserDetail(JSONObject item) {
        AdvertDetailEntity detail = new AdvertDetailEntity();
        detail.setId(item.optInt("id"));
        detail.setType(item.optString("type"));
        detail.setPositionId(item.optInt("position_id"));
        detail.setTitle(item.optString("title"));
        detail.setImageUrl(item.optString("img_url"));
        detail.setActionUrl(item.optString("action_url"));
        detail.setJumpType(item.optInt("jump_type"));
        detail.setShowTime(item.optInt("show_time"));
        detail.setStartTime(item.optLong("start_time"));
        detail.setEndTime(item.optLong("end_time"));
        return detail;
    }
}
