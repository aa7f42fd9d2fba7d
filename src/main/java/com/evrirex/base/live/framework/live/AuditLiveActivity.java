package com.evrirex.base.live.framework.live;

import com.evrirex.base.live.framework.live.controller.AuditLiveUIManager;
import com.evrirex.base.live.framework.live.controller.BaseLiveController;

/**
 * The parents' audit room (opened by LiveVideoDispatcher for a dispatch that carries "isAudit"): the
 * live room entered as an auditing parent, whose anchor points are arranged by
 * {@link AuditLiveUIManager} when the teacher switches the layout.
 */
public class AuditLiveActivity extends LiveActivity {

    @Override
    protected BaseLiveController initController() {
        BaseLiveController controller = super.initController();
        controller.setUIManager(new AuditLiveUIManager(this));
        return controller;
    }

    @Override
    protected int getUserType() {
        return 2;
    }
}
