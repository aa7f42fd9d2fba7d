package com.evrirex.parentsmeeting.modules.livevideo.business;

import com.evrirex.parentsmeeting.modules.livevideo.core.AuditLiveEnvironment;

/** The audit room's study info of the pupil, shown in the room's student info views. */
public class AuditClassBll extends HalfBodyNewAuditClassBll {

    public AuditClassBll(AuditLiveEnvironment environment) {
        super(environment.getActivity());
    }
}
