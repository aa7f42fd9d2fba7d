/*
 * Publishes achievement changes on the plugin event bus under the "achieve" channel. Each method
 * obtains a PluginEventData tagged with the sending class and an operation name, copies ints into
 * it under fixed keys, and posts it; listeners must read values back with the same key strings.
 * Nothing is returned, and the entity methods call only entity getters, so a null entity throws a
 * NullPointerException.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;

public class AchieveEventBridge {

    /**
     * Sends the totals snapshot: gold, energy, the gold just added and the right label, all under
     * "achieve_"-prefixed keys.
     */
    public static void achieveData(Class mClass, AchievementEntity achievementEntity) {
        PluginEventData data = PluginEventData.obtainData(mClass, "achieve_data");
        data.putInt("achieve_gold", achievementEntity.getGold());
        data.putInt("achieve_energy", achievementEntity.getEnergy());
        data.putInt("achieve_gold_add", achievementEntity.getAddGold());
        data.putInt("achieve_rightLabel", achievementEntity.getRightLabel());
        PluginEventBus.onEvent("achieve", data);
    }

    public static void achieveGold(Class mClass, int goldNum) {
        PluginEventData data = PluginEventData.obtainData(mClass, "achieve_gold");
        data.putInt("achieve_gold", goldNum);
        PluginEventBus.onEvent("achieve", data);
    }

    public static void achieveEnergy(Class mClass, int energyNum) {
        PluginEventData data = PluginEventData.obtainData(mClass, "achieve_energy");
        data.putInt("achieve_energy", energyNum);
        PluginEventBus.onEvent("achieve", data);
    }

    public static void achieveWidth(Class mClass, int width) {
        PluginEventData data = PluginEventData.obtainData(mClass, "achieve_width");
        data.putInt("achieve_width", width);
        PluginEventBus.onEvent("achieve", data);
    }


    /**
     * The fly events carry the plugin id alongside the amount; their keys are unprefixed
     * ("pluginId", "goldNum"), unlike the "achieve_gold" key that achieveGold uses.
     */
    public static void achieveGoldFly(Class mClass, int pluginId, int goldNum) {
        PluginEventData data = PluginEventData.obtainData(mClass, "achieve_gold_fly");
        data.putInt("pluginId", pluginId);
        data.putInt("goldNum", goldNum);
        PluginEventBus.onEvent("achieve", data);
    }

    public static void onEnergyFlyAdd(Class mClass, int pluginId, int newAdd) {
        PluginEventData data = PluginEventData.obtainData(mClass, "achieve_energy_fly");
        data.putInt("newAddEnergy", newAdd);
        data.putInt("pluginId", pluginId);
        PluginEventBus.onEvent("achieve", data);
    }

    /**
     * Flattens an entity into a full update event; gold goes under "goldNum" here rather than
     * "achieve_gold" as in achieveData, so listeners of the two operations read different keys.
     */
    public static void achieveUpdate(Class mClass, int pluginId, AchievementEntity achievementEntity) {
        PluginEventData data = PluginEventData.obtainData(mClass, "achieve_update");
        data.putInt("pluginId", pluginId);
        data.putInt("updateType", achievementEntity.getUpdateType());
        data.putInt("goldNum", achievementEntity.getGold());
        data.putInt("cardNum", achievementEntity.getCardNum());
        data.putInt("effectLevel", achievementEntity.getEffectLevel());
        data.putInt("contiRights", achievementEntity.getContiRights());
        data.putInt("rightLabel", achievementEntity.getRightLabel());

        PluginEventBus.onEvent("achieve", data);
    }
}
