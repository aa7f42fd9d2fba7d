/*
 * Wraps one Extra that getExtra returns; there is no setter, so nothing in this class ever assigns
 * it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity;

/**
 * GroupStudent
 */
public class GroupStudent {
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.Extra extra;

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.Extra getExtra() {
        return extra;
    }
}
