/*
 * The plain result toast with the group layout. The parent's initViews looks up its views by id in
 * this layout, and any view the layout lacks stays null and is skipped by showResult.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.goldreward.toast;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/** The result toast of the 1v6 room, in its smaller layout. */
public class GoldEnergyToast1v6View extends GoldEnergyToastView {

    public GoldEnergyToast1v6View(BaseLivePluginDriver driver, ILiveRoomProvider liveRoomProvider, int pluginId) {
        super(driver, liveRoomProvider, pluginId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_gold_energy_toast_group;
    }
}
