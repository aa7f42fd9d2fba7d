package com.evrirex.parentsmeeting.modules.livevideo.util;

import com.evrirex.common.permission.PermissionCallback;

/**
 * A permission callback of the live room: onFinish must be given; refusals, grants and the
 * "never ask again" notice are optional.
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
