/*
 * Role-play driver that answers true to isClass_youwang and overrides the ywRTCOpen and ywRTCClose
 * hooks with empty bodies, so the base class's work in those hooks does not run for this variant.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

/**
 * 角色扮演
 */
public class RolePlayRTCDrive extends RolePlayDrive {

    public RolePlayRTCDrive(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }

    @Override
    protected boolean isClass_youwang() {
        return true;
    }

    @Override
    protected void ywRTCOpen() {
        //不用管
    }

    @Override
    protected void ywRTCClose() {
        //不用管
    }
}
