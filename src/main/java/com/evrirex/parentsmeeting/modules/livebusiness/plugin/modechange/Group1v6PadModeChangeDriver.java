/*
 * Picks the room's UI constraint set from the class mode for the 1v6 layout. The constructor
 * applies the current mode once. A later "mode" message makes it read the mode again from room
 * data rather than from the message, and it reapplies the layout only when that mode is non-empty
 * and differs from mCurrentMode.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.modechange;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.lib.frameutils.string.XesStringUtils;

public class Group1v6PadModeChangeDriver extends TeacherModeChangeDriver {
    public Group1v6PadModeChangeDriver(ILiveRoomProvider liveRoomProvider, Bundle pluginConfigBundle) {
        super(liveRoomProvider, pluginConfigBundle);
        mCurrentMode = liveRoomProvider.getDataStorage().getRoomData().getMode();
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
     * The last mode applied. It is set in the constructor without an emptiness check.
     */
    String mCurrentMode;

    private void changeUi() {
        // "in-class" picks the pad or non-pad 1v6 set from room data. "in-training" picks the
        // three-screen set. Any other mode leaves the UI unchanged.
        if (TextUtils.equals("in-class", mCurrentMode)) {
            if(mLiveRoomProvider.getDataStorage().getRoomData().isPadMode()){
                mLiveRoomProvider.changeUiConstrain("1v6_pad");
            }else{
                mLiveRoomProvider.changeUiConstrain("1v6");
            }

        } else if (TextUtils.equals("in-training", mCurrentMode)) {
            mLiveRoomProvider.changeUiConstrain("1v6three_screen");
        }
    }
}
