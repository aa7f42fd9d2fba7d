// Stand-in for BuryManager: the maker's analytics SDK (not served). Events are recorded in memory and logged, not uploaded.
package com.xrs.bury;

import com.xrs.bury.xrsbury.BuryPublicParam;
import com.xrs.bury.xrsbury.BuryUpdateParamInterface;

/** Holds the supplier of the public parameters. */
public final class BuryManager {
    private static volatile BuryUpdateParamInterface upParamInterface;

    private BuryManager() {
    }

    public static void setUpParamInterface(BuryUpdateParamInterface paramInterface) {
        upParamInterface = paramInterface;
    }

    /** The current public parameters, or null when no supplier is set or it gives none. */
    public static BuryPublicParam getUpParamInterface() {
        BuryUpdateParamInterface i = upParamInterface;
        return i == null ? null : i.getBuryPublicParam();
    }
}
