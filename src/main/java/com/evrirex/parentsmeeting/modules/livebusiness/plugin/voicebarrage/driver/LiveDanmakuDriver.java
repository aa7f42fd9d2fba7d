/*
 * Plugin driver that shows voice barrage messages arriving on the plugin event bus under the
 * "voice_danmu" key. createDanmuView picks either the common DanmuView or LiveDanmakuView
 * according to BarrageConfig.USE_COMMON_DANMU. It adds the view to the room across the "all"
 * region and aligns its top with the "ppt" anchor view. If that position is not known yet, it
 * retries once after 5 seconds. onChanged sends "add_danmu" and "clear_danmu" operations to the
 * view, rebuilding the view first when it has been destroyed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.driver;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.DanmakuAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.DanmuView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.entity.DanmakuEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.LiveDanmakuView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.config.BarrageConfig;

public class LiveDanmakuDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {

    /**
     * Held through DanmakuAction so both view implementations are handled the same way; onDestroy
     * sets it to null.
     */
    private DanmakuAction liveDanmakuView;
    private String eventKey = "voice_danmu";
    /**
     * Created once and reused, so onDestroy can cancel the pending reposition by reference.
     */
    private Runnable mRunnable;

    public LiveDanmakuDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        createDanmuView();
    }

    /**
     * Called from the constructor and again from onChanged after onDestroy. Each call adds a new
     * view and registers this driver on the event bus again.
     */
    private void createDanmuView() {
        if (BarrageConfig.USE_COMMON_DANMU) {
            liveDanmakuView = new DanmuView(mLiveRoomProvider.getWeakRefContext().get(), mLiveRoomProvider, null, null);
        } else {
            liveDanmakuView = new LiveDanmakuView(mLiveRoomProvider.getWeakRefContext().get(), LiveDanmakuDriver.this, mLiveRoomProvider);
        }
        LiveViewRegion region = new LiveViewRegion("all");
        String level = getPluginConfData().getViewLevel("voicebarrage_view");
        mLiveRoomProvider.addView(LiveDanmakuDriver.this, liveDanmakuView, level, region);

        // 弹幕view顶部与ppt区域顶部对齐
        Rect viewRect  = mLiveRoomProvider.getAnchorPointViewRect("ppt");
        // The cast requires the room to give the view ConstraintLayout parameters. Null parameters
        // mean the layout is not ready, so the position is set later.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) liveDanmakuView.getLayoutParams();
        if (layoutParams == null) {
            reSetLayoutPosition();
        } else {
            if (viewRect == null) {
                layoutParams.topMargin = 0;
            } else {
                layoutParams.topMargin = viewRect.top;
            }
            liveDanmakuView.setLayoutParams(layoutParams);
            // A top margin of 0 or less is treated as "ppt rect not known yet" and triggers the
            // delayed retry.
            if (layoutParams.topMargin <= 0) {
                reSetLayoutPosition();
            }
        }

        PluginEventBus.register(LiveDanmakuDriver.this, eventKey, LiveDanmakuDriver.this);
    }


    /**
     * 没有获得参照view的位置，延时重新设置一下位置
     */
    private void reSetLayoutPosition() {
        if (mRunnable == null) {
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    setLayoutPosition();
                }
            };
        }
        // Runs setLayoutPosition on the main handler after 5000 ms; that method does not schedule
        // itself again, so there is at most one retry per call.
        LiveMainHandler.postDelayed(mRunnable, 5000L);
    }

    /**
     * 按ppt view的位置设置弹幕view的位置
     */
    private void setLayoutPosition() {
        // Skips a view that was removed or never attached, for example after onDestroy.
        if (liveDanmakuView == null || liveDanmakuView.getParent() == null) {
            return;
        }
        Rect viewRect  = mLiveRoomProvider.getAnchorPointViewRect("ppt");
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) liveDanmakuView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        if (viewRect == null) {
            layoutParams.topMargin = 0;
        } else {
            layoutParams.topMargin = viewRect.top;
        }
        liveDanmakuView.setLayoutParams(layoutParams);
    }

    @Override
    public void onDestroy() {
        // Unregisters before removing the view so no event can reach the view while it is being
        // torn down.
        PluginEventBus.unregister(eventKey, this);
        if (liveDanmakuView != null) {
            if (liveDanmakuView.getParent() != null) {
                mLiveRoomProvider.removeView(liveDanmakuView);
            }
            liveDanmakuView = null;
        }
        if (mRunnable != null) {
            LiveMainHandler.removeCallbacks(mRunnable);
        }

    }

    @Override
    public void onMessage(String ircTypeKey, String ircJson) {
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        String operation = pluginEventData.getOperation();
        switch (operation) {
            // If the view was destroyed, it is rebuilt before the entry is added, so a late event
            // still shows.
            case "add_danmu":
                boolean isLive = pluginEventData.getBoolean("isLive");
                DanmakuEntity danmakuEntity = parseDanmakuEntity(pluginEventData);
                if (liveDanmakuView == null) {
                    createDanmuView();
                }
                liveDanmakuView.addDanmu(danmakuEntity, isLive);
                break;
            case "clear_danmu":
                if (liveDanmakuView != null) {
                    liveDanmakuView.clearDanmu();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Missing fields become "" or false. In common-danmu mode a non-empty name is joined to the
     * message with a full-width colon, so name "A" and message "hi" give "A：hi".
     */
    private DanmakuEntity parseDanmakuEntity(PluginEventData pluginEventData) {
        DanmakuEntity danmakuEntity = new DanmakuEntity();
        danmakuEntity.setName(pluginEventData.optString("name", ""));
        String message = pluginEventData.optString("message", "");
        if (BarrageConfig.USE_COMMON_DANMU && !TextUtils.isEmpty(pluginEventData.optString("name", ""))) {
            message = pluginEventData.optString("name", "") + "：" + message;
        }
        danmakuEntity.setMessage(message);
        danmakuEntity.setImgPath(pluginEventData.optString("imgPath", ""));
        danmakuEntity.setMine(pluginEventData.optBoolean("isMine", false));
        return danmakuEntity;
    }
}
