/*
 * Role-play driver that keeps all of RolePlayDrive's behaviour and only reports class type 3 from
 * getClass_Type.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

/**
 * 角色扮演
 */
public class RolePlay3V3Drive extends RolePlayDrive {


    public RolePlay3V3Drive(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }

    @Override
    protected int getClass_Type() {
        return 3;
    }
}
