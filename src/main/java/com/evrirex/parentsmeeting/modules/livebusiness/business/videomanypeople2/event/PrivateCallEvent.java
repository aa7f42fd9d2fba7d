package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

import android.util.Pair;
import java.util.List;

/** The teacher's private call starts or ends: who is on it (id, name) and whether I am. */
public class PrivateCallEvent {
    public final List<Pair<String, String>> stuList;
    public final boolean inPrivateCall;
    public final boolean meInPrivateCall;

    public PrivateCallEvent(List<Pair<String, String>> stuList, boolean inPrivateCall, boolean meInPrivateCall) {
        this.stuList = stuList;
        this.inPrivateCall = inPrivateCall;
        this.meInPrivateCall = meInPrivateCall;
    }
}
