/*
 * Announces newly gained energy on the "energy_add" bus key. Each event carries the added amount
 * and the plugin id as ints, so subscribers can tell which plugin earned it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.pk;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class PkBridge {

    /**
     * 这个是新增的能量值
     * @param className
     * @param pluginId 插件id
     */
    public static void onEnergyAdd(Class className, int pluginId, int newAddEnergy) {
        PluginEventData pluginEventData = PluginEventData.obtainData(className, "");

        // The event holds only the amount added, not a running total, so any total has to be
        // summed by the receiver.
        pluginEventData.putInt("newAddEnergy", newAddEnergy);
        pluginEventData.putInt("pluginId", pluginId);
        PluginEventBus.onEvent("energy_add", pluginEventData);
    }
}
