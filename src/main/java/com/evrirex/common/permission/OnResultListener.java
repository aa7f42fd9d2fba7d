package com.evrirex.common.permission;

/**
 * Result of {@link XesPermission#permissionSafeDo}: the action may run, or the permission was
 * refused. Callers override {@link #onFailure()} to hear a refusal.
 */
public abstract class OnResultListener {
    public abstract void onSuccess();

    /** The permission was refused. */
    public void onFailure() {
    }
}
