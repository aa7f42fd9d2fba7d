/*
 * Float window built on a VideoPopView that wraps a given VideoView and click handler.
 * showFloatWindow sets a shown flag and creates the pop view's video; hideFloatWindow and destroy
 * clear the flag. Each playback callback forwards to the static FloatWindowManager only while the
 * flag is set. Events that arrive while the window is not shown are therefore dropped.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.floatwindow;

import android.content.Context;

import com.evrirex.common.floatwindow.FloatWindowManager;
import com.evrirex.common.floatwindow.OnWinClick;
import com.evrirex.common.floatwindow.VideoPopView;
import com.evrirex.lib.frameutils.os.floatpermission.FloatPermissionManager;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;

public class FloatWindowController extends AbsFloatWindowController {
    private final VideoPopView mVideoPopView;

    /**
     * Starts false; true only between showFloatWindow and the next hideFloatWindow or destroy.
     */
    private boolean mShow;

    public FloatWindowController(Context context, VideoView videoView, OnWinClick onWinClick) {
        mVideoPopView = new VideoPopView(context, videoView, onWinClick);
    }

    @Override
    public void showFloatWindow(FloatPermissionManager.OnBusinessConfirmResult result) {
        mShow = true;
        // The caller's confirm callback is handed straight to the pop view.
        mVideoPopView.createRealVideo(true, false, true, result);
    }

    @Override
    public void hideFloatWindow() {
        mShow = false;
        // Hiding calls onResume on the kept pop view, while only destroy calls onDestroy.
        mVideoPopView.onResume();
    }

    @Override
    public void destroy() {
        mShow = false;
        mVideoPopView.onDestroy();
    }

    @Override
    public void onOpenStart() {
        super.onOpenStart();
        if (mShow) {
            FloatWindowManager.onOpenStart();
        }
    }

    @Override
    public void onOpenSuccess() {
        super.onOpenSuccess();
        if (mShow) {
            FloatWindowManager.onOpenSuccess();
        }
    }

    @Override
    public void onOpenFailed(int what, int extra) {
        super.onOpenFailed(what, extra);
        if (mShow) {
            FloatWindowManager.onOpenFailed();
        }
    }

    @Override
    public void onPlaybackComplete() {
        super.onPlaybackComplete();
        if (mShow) {
            FloatWindowManager.onPlaybackComplete();
        }
    }

    @Override
    public void onPlaying(long currentPosition, long duration) {
        super.onPlaying(currentPosition, duration);
        if (mShow) {
            FloatWindowManager.onPlaying(currentPosition, duration);
        }
    }
}
