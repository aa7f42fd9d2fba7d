/*
 * Carries the identifiers of one shown ad (slot, ad, material and position) plus the server's
 * pass-through statistics string. AdvertDataParser fills it, and toMap flattens it into string log
 * parameters.
 */
package com.evrirex.parentsmeeting.module.advertmanager.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告曝光和点击统计所需的数据
 */
public class AdvertUmsEntity implements Serializable {

    private String adslot_uniid;
    private int ad_id;
    private int material_id;
    private int position_id;
    /**
     * 服务端透传的统计参数
     */
    private String ums_params;

    public String getAdslot_uniid() {
        return adslot_uniid;
    }

    public void setAdslot_uniid(String adslot_uniid) {
        this.adslot_uniid = adslot_uniid;
    }

    public int getAd_id() {
        return ad_id;
    }

    public void setAd_id(int ad_id) {
        this.ad_id = ad_id;
    }

    public int getMaterial_id() {
        return material_id;
    }

    public void setMaterial_id(int material_id) {
        this.material_id = material_id;
    }

    public int getPosition_id() {
        return position_id;
    }

    public void setPosition_id(int position_id) {
        this.position_id = position_id;
    }

    public String getUms_params() {
        return ums_params;
    }

    public void setUms_params(String ums_params) {
        this.ums_params = ums_params;
    }

    /**
     * The values as log parameters.
     */
    public Map<String, String> toMap() {
        // A new map is built on each call, so changes to the returned map do not touch the entity.
        Map<String, String> map = new HashMap<>();
        // Null strings become empty strings, so all five keys are always present. The ints are
        // written as decimal text: ad_id 12 gives "12", and an unset id gives "0".
        map.put("adslot_uniid", adslot_uniid == null ? "" : adslot_uniid);
        map.put("ad_id", String.valueOf(ad_id));
        map.put("material_id", String.valueOf(material_id));
        map.put("position_id", String.valueOf(position_id));
        map.put("ums_params", ums_params == null ? "" : ums_params);
        return map;
    }
}
