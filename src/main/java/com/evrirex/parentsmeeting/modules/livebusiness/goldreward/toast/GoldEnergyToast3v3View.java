/*
 * The plain result toast with the group layout. The parent's initViews finds its views by id in
 * this layout, and a missing view stays null and is skipped when the result is shown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.goldreward.toast;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/** The result toast of the 3v3 room, in its smaller layout. */
public class GoldEnergyToast3v3View extends GoldEnergyToastView {

    public GoldEnergyToast3v3View(BaseLivePluginDriver driver, ILiveRoomProvider liveRoomProvider, int pluginId) {
        super(driver, liveRoomProvider, pluginId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_gold_energy_toast_group;
    }
}
