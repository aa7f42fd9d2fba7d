package com.evrirex.common.permission;

/**
 * Result of {@link XesPermission#permissionSafeDo}: the action may run, or the permission was
 * refused.
 */
public interface OnResultListener {
    void onSuccess();

    default void onFail() {
    }
}
