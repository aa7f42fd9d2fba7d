/*
 * Extends YwMarkScreenShot with a player-based capture for when the course stream is not active.
 * startScreenShot keeps the parent's path when the stream flag for the current mode is set, and
 * otherwise asks the player for a screenshot tagged with module id 233. The reply comes back on
 * the player_notice bus key, where only replies carrying that same id are turned into markSuccess
 * or markFailure.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.screenshot;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.LiveMarkBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.YwCourseConstant;

public class TripleMarkScreenShot extends YwMarkScreenShot {
    /**
     * Kept so that onDestroy can unregister the exact lambda instance that was registered.
     */
    protected Observer<PluginEventData> screenShotObserver;

    public TripleMarkScreenShot(boolean isPlayBack,LifecycleOwner owner) {
        super(isPlayBack,owner);
        PluginEventBus.register(owner,
                "player_notice",
                screenShotObserver =  pluginEventData -> {
                    switch (pluginEventData.getOperation()) {
                        case "player_notice_screenshot":
                            // 只处理本模块发起的播放器截图
                            if (pluginEventData.getInt("player_notice_moduleid") == 233) {
                                // The value under player_notice_screenshot is used as the file
                                // path; an empty or missing value counts as failure.
                                String filed = pluginEventData.getString("player_notice_screenshot");
                                if (TextUtils.isEmpty(filed)){
                                    markFailure("截图失败.");
                                } else {
                                    markSuccess(filed);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                });

    }

    /**
     * Playback checks isPlayVideo and live checks isPushStream. For example, live with
     * isPushStream false goes to the player, replacing the parent's view-cache capture.
     */
    @Override
    public void startScreenShot() {
        if ((mIsPlayBack ? YwCourseConstant.isPlayVideo : YwCourseConstant.isPushStream)) {
            super.startScreenShot();
        } else {
            usePlayerScreenShot();
        }
    }

    private void usePlayerScreenShot() {
        // The 233 here must match the module id the observer filters on, or the reply is ignored.
        PlayerActionBridge.screenshot(LiveMarkBll.class, 233, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PluginEventBus.unregister("player_notice", screenShotObserver);
    }
}
