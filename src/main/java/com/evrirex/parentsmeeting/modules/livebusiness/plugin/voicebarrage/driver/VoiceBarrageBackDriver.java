/*
 * Replays stored voice barrage messages during playback. At construction it adds a danmaku view to
 * the room, requests the history map keyed by whole playback second, and registers a player time
 * callback. Each onPlaying tick looks up the entries for the current second and adds copies of
 * them to the view as non-live entries. Nothing shows until the history request succeeds, and
 * onDestroy unregisters the time callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.driver;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.DanmakuAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.DanmuView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.entity.DanmakuEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.LiveDanmakuView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.config.BarrageConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.model.VoiceBarrageModel;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.mvp.VoiceBarrageContract;

import java.util.ArrayList;
import java.util.Map;

public class VoiceBarrageBackDriver extends BaseLivePluginDriver {
    /**
     * Keys are playback seconds. The map stays null until onPmSuccess parses the response, and
     * stays null after a failure or error response.
     */
    private Map<Integer, ArrayList<DanmakuEntity>> voiceBarrageHistory;
    private VoiceBarrageContract.Model voiceBarrageModel;

    private PlayerTimeCallBack timeCallBack = new PlayerTimeCallBack() {
        @Override
        public void onPlaying(long time, long duration) {
            if (voiceBarrageHistory != null) {

                // Milliseconds are cut down to whole seconds, so a time of 12345 ms reads the
                // entries stored under key 12.
                ArrayList<DanmakuEntity> danmakuEntities = voiceBarrageHistory.get((int) (time / 1000));
                if (danmakuEntities != null) {
                    for (int i = 0; i < danmakuEntities.size(); i++) {
                        DanmakuEntity danmakuEntity = danmakuEntities.get(i);
                        if (danmakuEntity != null) {
                            // Works on a copy so that the name prefix and the view's changes never
                            // alter the stored history.
                            DanmakuEntity copy = new DanmakuEntity();
                            copy.cloneEntry(danmakuEntity);
                            if (BarrageConfig.USE_COMMON_DANMU) {
                                copy.setMessage(copy.getName() + "：" + copy.getMessage());
                            }
                            // Always passes isLive false, since these are replayed entries.
                            liveDanmakuView.addDanmu(copy, false);
                        }
                    }
                }
            }
        }

        @Override
        public void onSeiCurrent(long sei) {

        }
    };
    private DanmakuAction liveDanmakuView;

    public VoiceBarrageBackDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        getHistoryBarrage();
    }

    /**
     * The view is created before the callback is registered, so liveDanmakuView is set by the time
     * onPlaying can run.
     */
    public void getHistoryBarrage() {
        createDanmakuView();
        voiceBarrageModel = new VoiceBarrageModel(mLiveRoomProvider.getHttpManager());
        requestHistoryBarrage();
        mLiveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(timeCallBack);
    }

    private void createDanmakuView() {
        if (BarrageConfig.USE_COMMON_DANMU) {
            liveDanmakuView = new DanmuView(mLiveRoomProvider.getWeakRefContext().get(), mLiveRoomProvider, null, null);
        } else {
            liveDanmakuView = new LiveDanmakuView(mLiveRoomProvider.getWeakRefContext().get(), VoiceBarrageBackDriver.this, mLiveRoomProvider);
        }
        LiveViewRegion region = new LiveViewRegion("all");
        String level = getPluginConfData().getViewLevel("voicebarrage_view");
        mLiveRoomProvider.addView(VoiceBarrageBackDriver.this, liveDanmakuView, level, region);
    }

    /**
     * The request uses the plan's business id, its id parsed as an Integer (a non-numeric id
     * throws NumberFormatException), and the room's IRC rooms JSON.
     */
    private void requestHistoryBarrage() {
        // 插件配置中没有地址时使用默认地址
        String barrage_history = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, BusinessHttpConfig.BARRAGE_HISTORY);
        if (TextUtils.isEmpty(barrage_history)) {
            barrage_history = BusinessHttpConfig.URL_GET_VOICE_BARRAGE_HISTORY;
        }

        voiceBarrageModel.getHistory(barrage_history, mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId(),
                Integer.valueOf(mLiveRoomProvider.getDataStorage().getPlanInfo().getId()),
                mLiveRoomProvider.getDataStorage().getEnterConfig().getIrcRoomsJson(), new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        voiceBarrageHistory = voiceBarrageModel.parseHistory(responseEntity);
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {

                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {

                    }
                });
    }

    /**
     * Stops the playback callback so no more history entries are pushed to the view.
     */
    @Override
    public void onDestroy() {
        mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(timeCallBack);
    }

    @Override
    public void onMessage(String ircTypeKey, String ircJson) {

    }


}
