/*
 * Holds the half flag, which defaults to false; TeamPKHalfDriver sets it and TeamPKDriver passes
 * the entity into TeamPKBll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity;

public class TeamPkEntity {
    private boolean isHalf;

    public void setHalf(boolean half) {
        isHalf = half;
    }

    public boolean isHalf() {
        return isHalf;
    }
}
