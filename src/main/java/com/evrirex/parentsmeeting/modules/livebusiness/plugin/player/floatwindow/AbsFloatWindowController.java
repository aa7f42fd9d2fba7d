/*
 * Base for float window controllers whose methods are all empty defaults, covering show, hide,
 * destroy and playback events, so each subclass overrides only the hooks it uses.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.floatwindow;

import com.evrirex.lib.frameutils.os.floatpermission.FloatPermissionManager;

public abstract class AbsFloatWindowController {

    public void showFloatWindow(FloatPermissionManager.OnBusinessConfirmResult result) {
    }

    public void hideFloatWindow() {

    }

    public void destroy() {

    }

    public void onOpenStart() {

    }

    public void onOpenSuccess() {

    }

    public void onOpenFailed(int what, int extra) {

    }

    public void onPlaybackComplete() {

    }

    public void onPlaying(long currentPosition, long duration) {

    }
}
