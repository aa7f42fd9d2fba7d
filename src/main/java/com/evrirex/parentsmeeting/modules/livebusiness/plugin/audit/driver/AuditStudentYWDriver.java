/*
 * Audit student driver that adds no behaviour of its own; construction and teardown both defer to
 * AuditStudentDriver.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

public class AuditStudentYWDriver extends AuditStudentDriver {


    public AuditStudentYWDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
