/*
 * Behaves like AiGesture1v6Driver, passing the same constructor arguments through, and differs
 * only in returning 6 from getPattern.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

public class AiGestureHalfDriver extends AiGesture1v6Driver {

    public AiGestureHalfDriver(ILiveRoomProvider mLiveRoomProvider, Bundle arguments) {
        super(mLiveRoomProvider, arguments);
    }

    @Override
    protected int getPattern() {
        return 6;
    }
}
