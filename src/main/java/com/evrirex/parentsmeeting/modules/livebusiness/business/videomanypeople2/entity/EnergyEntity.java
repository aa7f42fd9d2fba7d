package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of an energy ranking. energy holds either the total or the round value, depending on
 * which parser built it.
 */
public class EnergyEntity {
    public String id;
    public String name;
    public String avatar;
    public String energy;
    public int rank;

    @Override
    public String toString() {
        return "EnergyEntity{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", energy='" + energy + '\'' +
                ", rank=" + rank +
                '}';
    }

    /**
     * objData must not be null. A bad array entry still adds a bean with null fields and rank 0,
     * so the list size always equals the array length.
     */
    public static List<EnergyEntity> parseTotalEnergy(JSONObject objData) {
        List<EnergyEntity> list = new ArrayList<>();
        JSONArray jsonArray = objData.optJSONArray("list");

        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                EnergyEntity bean = new EnergyEntity();
                try {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    parseEnergy(bean, obj);
                    // The only difference from parseRoundEnergy is this key.
                    bean.energy = obj.optString("totalEnergy");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                list.add(bean);
            }
        }
        return list;
    }

    public static List<EnergyEntity> parseRoundEnergy(JSONObject objData) {
        List<EnergyEntity> list = new ArrayList<>();
        JSONArray jsonArray = objData.optJSONArray("list");
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                EnergyEntity bean = new EnergyEntity();
                try {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    parseEnergy(bean, obj);
                    // The only difference from parseTotalEnergy is this key.
                    bean.energy = obj.optString("roundEnergy");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * Missing keys give empty strings and rank 0.
     */
    private static void parseEnergy(EnergyEntity bean, JSONObject obj) {
        bean.id = obj.optString("id");
        bean.name = obj.optString("name");
        bean.avatar = obj.optString("avatar");
        bean.rank = obj.optInt("rank");
    }

    /**
     * The only parser here that accepts null; it returns "".
     */
    public static String parseMyTotalEnergy(JSONObject objData) {
        return objData == null ? "" : objData.optString("energy");
    }
}
