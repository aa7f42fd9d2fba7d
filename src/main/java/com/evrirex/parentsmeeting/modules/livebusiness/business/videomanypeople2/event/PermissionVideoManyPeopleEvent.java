/*
 * Holds two independent flags, isFirst and isGetPermission, each with its own getter and setter;
 * both default to false, so a fresh instance reports no permission.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class PermissionVideoManyPeopleEvent {
    private boolean isFirst;
    private boolean isGetPermission;

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public boolean isGetPermission() {
        return isGetPermission;
    }

    public void setGetPermission(boolean getPermission) {
        isGetPermission = getPermission;
    }
}
