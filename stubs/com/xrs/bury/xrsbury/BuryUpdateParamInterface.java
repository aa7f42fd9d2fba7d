// Stand-in for BuryUpdateParamInterface: the maker's analytics SDK (not served). Events are recorded in memory and logged, not uploaded.
package com.xrs.bury.xrsbury;

/** Supplies the public parameters when an event is recorded. */
public interface BuryUpdateParamInterface {
    BuryPublicParam getBuryPublicParam();
}
