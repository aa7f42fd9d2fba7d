package com.evrirex.parentsmeeting.modules.livebusiness.util;

/**
 * The newer rooms' name for {@link com.evrirex.parentsmeeting.modules.livevideo.util.LiveActivityPermissionCallback}:
 * a permission callback of the live room whose onFinish must be given.
 */
public abstract class LiveActivityPermissionCallback
        extends com.evrirex.parentsmeeting.modules.livevideo.util.LiveActivityPermissionCallback {
}
