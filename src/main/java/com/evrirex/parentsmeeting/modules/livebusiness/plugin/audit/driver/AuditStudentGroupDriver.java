/*
 * Audit student driver for group classes: while it lives, it puts the shared AuditHelper for this
 * room's data storage into group mode, and isGroupClass always reports true.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.AuditHelper;

public class AuditStudentGroupDriver extends AuditStudentDriver {

    public AuditStudentGroupDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        AuditHelper.getInstance(liveRoomProvider.getDataStorage()).setIsGroup(true);
    }

    @Override
    public void onDestroy() {
        // Clears the group flag before the parent teardown, so the shared helper does not stay in
        // group mode after this driver is gone.
        AuditHelper.getInstance(mLiveRoomProvider.getDataStorage()).setIsGroup(false);
        super.onDestroy();
    }

    @Override
    public boolean isGroupClass() {
        return true;
    }
}
