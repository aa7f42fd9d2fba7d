package com.evrirex.common.permission;

/**
 * Result of {@link XesPermission#permissionSafeDo}: the action may run, or the permission was
 * refused.
 */
public abstract class OnResultListener {
    public abstract void onSuccess();

    /** The permission was refused; nothing to do by default. */
    public void onFailure() {
    }
}
