/*
 * MVP contract for voice barrage. The View starts, stops and ends sessions, shows incoming
 * danmaku, teacher praise and reminders, and gets its Presenter through setPresenter. The
 * Presenter uploads the recorded content with its length in seconds. The Model does the network
 * work: it fetches history for a plan and its IRC rooms, parses the response into entry lists
 * keyed by an integer, and uploads a barrage with every id passed explicitly.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.mvp;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.entity.LiveDanmakuEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import java.util.ArrayList;
import java.util.Map;

public interface VoiceBarrageContract {

    public interface Presenter {
        String getCourseId();

        String getPid();

        boolean isUserSpeech();

        void uploadVoiceBarrage(String content, int second, HttpCallBack httpCallBack);

        /**
         * Defaults to false, so English recognition is off unless a presenter overrides this
         * method.
         */
        default boolean useEnglishRecognization() {
            return false;
        }
    }


    public interface View {
        void endVoiceBarrage();

        void receiveDanmakuMsg(LiveDanmakuEntity msgBean);

        void receiveTeacherPraise(int type);

        void receiveTeacherRemind();

        void setLiveViewAction(LiveViewAction liveViewAction);

        void setPresenter(VoiceBarrageContract.Presenter presenter);

        void setVideoLayout(LiveVideoPoint livePoint);

        void startVoiceBarrage(String type);

        void stopVoiceBarrage();

        void onDestroy();
    }


    public interface Model {
        void getHistory(String url, int bizId, int planId, String ircRoomsJson, HttpCallBack httpCallBack);

        Map<Integer, ArrayList<LiveDanmakuEntity>> parseHistory(ResponseEntity responseEntity);

        void uploadVoiceBarrage(String url, int bizId, int planId, String interactionId, String message, String stuIrcId, String ircRooms, String psId, String imgPath, String name, int duration, HttpCallBack httpCallBack);
    }
}
