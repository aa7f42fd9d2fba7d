/*
 * Reuses SignInDriver unchanged, except that its isHalfBody() hook returns true; the constructor
 * just passes through to the base.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

public class HalfBodySignInDriver extends SignInDriver {


    public HalfBodySignInDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    protected boolean isHalfBody() {
        return true;
    }

}
