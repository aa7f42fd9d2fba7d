/*
 * Wraps one GroupItemExtraInfo as extra; GroupInfo keeps a list of these items.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity;

public class GroupItemInfo {
    public GroupItemExtraInfo extra;

    public GroupItemExtraInfo getExtra() {
        return extra;
    }

    public void setExtra(GroupItemExtraInfo extra) {
        this.extra = extra;
    }
}
