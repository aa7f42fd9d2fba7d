/*
 * Picks the room's half-body UI constraint set from the class mode. The constructor applies the
 * current mode once. A "mode" message makes it read the mode again from room data and reapply the
 * layout only when that mode is non-empty and differs from mCurrentMode. "in-class" maps to
 * "half_body", "in-training" maps to "three_screen", and other modes leave the UI unchanged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.modechange;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.lib.frameutils.string.XesStringUtils;

public class HalfBodyModeChangeDriver extends TeacherModeChangeDriver {
    public HalfBodyModeChangeDriver(ILiveRoomProvider liveRoomProvider, Bundle pluginConfigBundle) {
        super(liveRoomProvider, pluginConfigBundle);
        mCurrentMode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
        changeUi();
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        switch (ircTypeKey) {
            case "mode":
                String mode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
                if (XesStringUtils.isEmpty(mode)) {
                    return;
                }
                if (TextUtils.equals(mode, mCurrentMode)) {
                    return;
                }
                mCurrentMode = mode;
                changeUi();
                break;
        }
    }

    /**
     * The last mode applied. It may be empty at construction, in which case changeUi does nothing.
     */
    String mCurrentMode;

    private void changeUi() {
        if (TextUtils.equals("in-class", mCurrentMode)) {
            mLiveRoomProvider.changeUiConstrain("half_body");
        } else if (TextUtils.equals("in-training", mCurrentMode)) {
            mLiveRoomProvider.changeUiConstrain("three_screen");
        }
    }
}
