package com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.mvp;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.entity.LiveDanmakuEntity;
import java.util.ArrayList;
import java.util.Map;

public interface VoiceBarrageContract {

    public interface Presenter {
        String getCourseId();

        String getPid();

        void uploadVoiceBarrage(String content, int second, HttpCallBack httpCallBack);
    }


    public static class View {
    }


    public static class Model {
        public void getHistory(String url, int bizId, int planId, String ircRoomsJson, HttpCallBack httpCallBack) {
        }

        public Map<Integer, ArrayList<LiveDanmakuEntity>> parseHistory(ResponseEntity responseEntity) {
            return null;
        }

        public void uploadVoiceBarrage(String url, int bizId, int planId, String interactionId, String message, String stuIrcId, String ircRooms, String psId, String imgPath, String name, int duration, HttpCallBack httpCallBack) {
        }
    }
}
