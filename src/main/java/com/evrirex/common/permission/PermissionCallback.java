package com.evrirex.common.permission;

/**
 * Outcome of a permission request made through {@link XesPermission}. For each asked permission
 * either {@link #onGuarantee} or {@link #onDeny} is called with the permission name and its
 * position in the request, then {@link #onFinish()} once.
 */
public interface PermissionCallback {
    /** A permission was refused. */
    default void onDeny(String permission, int position) {
    }

    /** A permission was granted. */
    default void onGuarantee(String permission, int position) {
    }

    /** All permissions of the request have been answered. */
    default void onFinish() {
    }

    /**
     * A permission is refused for good, so the system will not ask again; the message says what
     * the user must enable in the settings.
     */
    default void onNoAlert(String message, String permission) {
    }

    /** The explanation dialog of {@link XesPermission#checkCustomPermission} was closed. */
    default void onClose() {
    }
}
