package com.evrirex.parentsmeeting.modules.livebusiness.util;

import com.evrirex.common.permission.PermissionCallback;

/**
 * A permission callback of the live room: onFinish must be given; refusals and grants are
 * optional.
 */
public abstract class LiveActivityPermissionCallback implements PermissionCallback {
    @Override
    public abstract void onFinish();

    @Override
    public void onDeny(String permission, int position) {
    }

    @Override
    public void onGuarantee(String permission, int position) {
    }
}
