/*
 * Shows voice barrage messages during playback. initView creates the danmaku view and model and
 * adds the view at the danmaku layer. onCreate either drops this business for recorded patterns or
 * requests the barrage history, and onPositionChanged replays the history stored under the current
 * position. The history map is the only state shared between the request callback and playback,
 * and it stays null until the request succeeds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.LiveDanmakuView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.entity.LiveDanmakuEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.model.VoiceBarrageModel;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.mvp.VoiceBarrageContract;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VoiceBarrageBackPresenter extends LiveBackBaseBll {

    /**
     * 弹幕
     */
    private LiveDanmakuView liveDanmakuView;
    /**
     * 语音弹幕
     */
    private VoiceBarrageContract.Model voiceBarrageModel;
    /**
     * 语音弹幕历史
     */
    private Map<Integer, ArrayList<LiveDanmakuEntity>> voiceBarrageHistory;


    public VoiceBarrageBackPresenter(Activity activity, LiveBackBll liveBackBll) {
        super(activity, liveBackBll);
    }

    @Override
    public void initView() {
        super.initView();
        liveDanmakuView = new LiveDanmakuView(mContext);
        voiceBarrageModel = new VoiceBarrageModel(getmHttpManager());
        getLiveViewAction().addView(LiveVideoLevel.LEVEL_DANMU, liveDanmakuView.getRootView());
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity mVideoEntity, LiveGetInfo liveGetInfo, HashMap<String, Object> mShareDataManager) {
        super.onCreate(mVideoEntity, liveGetInfo, mShareDataManager);
        int pattern = liveGetInfo.getPattern();
        // 如果是录播模式或录播弹幕模式，则不用加载
        if ((LiveVideoConfig.isRecord(pattern) || LiveVideoConfig.isRecordDanmu(pattern))) {
            // For these patterns the business removes itself from liveBackBll and takes the view
            // added in initView off the layer. The null checks cover initView not having run.
            liveBackBll.removeBusinessBll(this);
            if (liveDanmakuView != null && liveDanmakuView.getRootView() != null) {
                getLiveViewAction().removeView(liveDanmakuView.getRootView());
            }
            return;
        }

        //  获取弹幕历史消息
        String getHistoryUrl = liveGetInfo.getProperties(7, BusinessHttpConfig.BARRAGE_HISTORY);
        // Falls back to the built-in history URL when the live properties give none.
        if (TextUtils.isEmpty(getHistoryUrl)) {
            getHistoryUrl = BusinessHttpConfig.URL_GET_VOICE_BARRAGE_HISTORY;
        }
        // Relies on initView having created voiceBarrageModel. bizId and the room id are parsed
        // from strings, so a non-numeric value throws NumberFormatException here.
        voiceBarrageModel.getHistory(getHistoryUrl, Integer.parseInt(liveGetInfo.getBizId()), Integer.valueOf(liveGetInfo.getId()),
                liveGetInfo.getIrcRoomsJson(), new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        if(AppConfig.DEBUG) {
                            logger.d( "getHistory success：" +
                                    "responseEntity = " + responseEntity.getJsonObject().toString());
                        }
                        // Replaces the whole map at once. Until this runs, the map is null and
                        // onPositionChanged shows nothing.
                        voiceBarrageHistory = voiceBarrageModel.parseHistory(responseEntity);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        // Errors and failures are only logged, so the history stays null and
                        // playback shows no history.
                        logger.d( "getHistory error：" + "errorMsg = " + responseEntity.getErrorMsg() );

                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        logger.d( "getHistory failure：" + "msg = " + msg);
                    }
                });
    }


    @Override
    public void onPositionChanged(long position) {
        super.onPositionChanged(position);
        if(voiceBarrageHistory != null) {
            // The long position is cast to int to match the map keys, so only an exact key match
            // yields entries. For example, position 120 shows the list stored under 120, and 121
            // shows nothing if it has no key.
            ArrayList<LiveDanmakuEntity> danmakuEntityList = voiceBarrageHistory.get((int) position);
            if(danmakuEntityList != null) {
                for (int i = 0; i < danmakuEntityList.size(); i++) {
                    // Entries are added in list order, each with the second argument true.
                    liveDanmakuView.addDanmaku(danmakuEntityList.get(i), true);
                }
            }
        }
    }


}
