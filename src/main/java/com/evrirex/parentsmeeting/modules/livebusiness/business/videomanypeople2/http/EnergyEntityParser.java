/*
 * Turns energy-ranking JSON responses into EnergyEntity lists and reads a single energy string.
 * parseTotalEnergy and parseRoundEnergy walk the same "list" array and fill id, name, avatar and
 * rank through the shared parseEnergy helper. They differ only in which key feeds the energy
 * field, while parseMyTotalEnergy reads one top-level field.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.http;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.EnergyEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe: 加载赠送能量、加载我的总能量数据解析
 */
public class EnergyEntityParser {
    /**
     * 解析获取当前已送能量排行列表
     * @param jsonObject
     * @return
     */
    public static List<EnergyEntity> parseTotalEnergy(JSONObject jsonObject) {
        List<EnergyEntity> list = new ArrayList<>();
        // A missing or non-array "list" gives null here, so the method returns an empty list
        // rather than failing.
        JSONArray dataList = jsonObject.optJSONArray("list");
        if (dataList != null && dataList.length() > 0) {
            for (int i = 0; i < dataList.length(); i++) {
                EnergyEntity energy = new EnergyEntity();
                try {
                    JSONObject itemJson = dataList.getJSONObject(i);
                    parseEnergy(energy, itemJson);
                    energy.energy = itemJson.optString("totalEnergy");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If an element is not a JSON object, the exception is only logged and the
                // still-empty entity is added anyway, so the result keeps one entry per array
                // element.
                list.add(energy);
            }
        }
        return list;
    }

    public static List<EnergyEntity> parseRoundEnergy(JSONObject jsonObject) {
        List<EnergyEntity> list = new ArrayList<>();
        JSONArray dataList = jsonObject.optJSONArray("list");
        if (dataList != null && dataList.length() > 0) {
            for (int i = 0; i < dataList.length(); i++) {
                EnergyEntity energy = new EnergyEntity();
                try {
                    JSONObject itemJson = dataList.getJSONObject(i);
                    parseEnergy(energy, itemJson);
                    // Same loop as parseTotalEnergy, but the energy value comes from "roundEnergy"
                    // instead of "totalEnergy".
                    energy.energy = itemJson.optString("roundEnergy");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                list.add(energy);
            }
        }
        return list;
    }


    /**
     * Missing keys do not throw: the strings default to empty and rank defaults to 0.
     */
    private static void parseEnergy(EnergyEntity energy, JSONObject json) {
        energy.id = json.optString("id");
        energy.name = json.optString("name");
        energy.avatar = json.optString("avatar");
        energy.rank = json.optInt("rank");
    }

    /**
     * 解析获取我的总能量数据
     * @param jsonObject
     * @return
     */
    public static String parseMyTotalEnergy(JSONObject jsonObject) {
        // A null response yields an empty string, as does a missing "energy" key.
        if (jsonObject != null) {
            return jsonObject.optString("energy");
        }
        return "";
    }
}
