/*
 * Live mark driver that always uses LiveMarkBll and ignores showType and
 * isOldRecordMainTeacherLive(). It then pushes the room's current mode to that object.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.LiveMarkBll;

public class LiveMarkHalfBodyDriver extends LiveMarkDriver {

    public LiveMarkHalfBodyDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    protected void initLiveMarkBll() {
        // With an empty config the mark object stays null, so every inherited handler does
        // nothing.
        if (XesStringUtils.isEmpty(mInitModuleJsonStr)) {
            return;
        }
        mBaseLiveMarkBll = new LiveMarkBll(mLiveRoomProvider, this, mInitModuleJsonStr);
        String mode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
        if (mBaseLiveMarkBll != null) {
            mBaseLiveMarkBll.onModeChange(mode);
        }
    }
}
