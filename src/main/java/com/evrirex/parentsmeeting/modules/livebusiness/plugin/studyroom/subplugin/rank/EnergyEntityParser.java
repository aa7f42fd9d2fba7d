/*
 * Turns the JSON bodies of the energy rank responses into lists of EnergyEntity rows, and reads
 * the caller's own total energy as a string. The total and round parsers walk the same "list"
 * array and share parseEnergy for the id, name, avatar and rank fields. They differ only in taking
 * the energy value from "totalEnergy" or from "roundEnergy".
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.rank;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.EnergyEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnergyEntityParser {

    /**
     * Returns an empty list when "list" is absent or empty; otherwise it returns one entity per
     * array element, in array order.
     */
    public static List<EnergyEntity> parseTotalEnergy(JSONObject jsonObject) {
        List<EnergyEntity> energyEntityList = new ArrayList<>();
        JSONArray list;
        if ((list = jsonObject.optJSONArray("list")) != null && list.length() > 0) {
            for (int i = 0; i < list.length(); i++) {
                EnergyEntity energyEntity = new EnergyEntity();
                // An element that is not a JSON object throws here, but the entity is still added
                // below with its default fields, so the result length always equals the array
                // length.
                try {
                    JSONObject ene = list.getJSONObject(i);
                    parseEnergy(energyEntity, ene);
                    energyEntity.energy = ene.optString("totalEnergy");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                energyEntityList.add(energyEntity);
            }
        }
        return energyEntityList;
    }

    public static List<EnergyEntity> parseRoundEnergy(JSONObject jsonObject) {
        List<EnergyEntity> energyEntityList = new ArrayList<>();
        JSONArray list;
        if ((list = jsonObject.optJSONArray("list")) != null && list.length() > 0) {
            for (int i = 0; i < list.length(); i++) {
                EnergyEntity energyEntity = new EnergyEntity();
                try {
                    JSONObject ene = list.getJSONObject(i);
                    parseEnergy(energyEntity, ene);
                    energyEntity.energy = ene.optString("roundEnergy");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                energyEntityList.add(energyEntity);
            }
        }
        return energyEntityList;
    }

    /**
     * Missing keys give "" for the string fields and 0 for rank, following org.json's opt
     * accessors.
     */
    private static void parseEnergy(EnergyEntity energyEntity, JSONObject ene) {
        energyEntity.id = ene.optString("id");
        energyEntity.name = ene.optString("name");
        energyEntity.avatar = ene.optString("avatar");
        energyEntity.rank = ene.optInt("rank");
    }

    /**
     * A null body yields "", and so does a body without an "energy" key.
     */
    public static String parseMyTotalEnergy(JSONObject jsonObject) {
        String myTotalEnergy = "";
        if (jsonObject != null) {
            myTotalEnergy = jsonObject.optString("energy");
        }
        return myTotalEnergy;
    }
}
