package com.evrirex.parentsmeeting.modules.personals.utils;

import android.media.projection.MediaProjection;
import android.util.Pair;
import android.view.View;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayerEngineEventListener;
import master.flame.danmaku.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.danmaku.model.DanmakuTimer;
import org.json.JSONObject;

// @gen
public class ParserJsonParamHelper {

    public interface Callback {

        void closeWebPage();

        void showAnswer(int qid);

        void updateTimer(DanmakuTimer timer);

        void drawingFinished();

        void danmakuShown(BaseDanmaku danmaku);

        void prepared();

        void onLiveInited(LiveGetInfo getInfo);

        void onSuccess(Pair<String,  String> data);

        void onFail(Throwable e);

        boolean getAuditStatus();

        int getLinkType();

        void addEtcEngineEventListener(String key,  RtcPlayerEngineEventListener rtcPlayerEngineEventListener);

        void removeRtcEngineEventListener(String key);

        int getOnceLastMileQuality();

        void release(boolean isActivityDestory);

        void loadCourseWare();

        View getRootView();

        void initMediaProjection(MediaProjection mediaProjection);

        void callback(JSONObject jsonObject);

        void error(String errorCode);

        void onTick(long millisUntilFinished);

        void createDialog(View view,  boolean autoBack);

        View initDialogLayout(int frameId);

        void onError(String msg);
    }
}
