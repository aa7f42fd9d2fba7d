package com.evrirex.parentsmeeting.modules.contentcenter.home.mvp;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.contract.ChiPreviewMainContract;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract.LandMainContract.View;
import com.evrirex.ui.dataload.DataLoadEntity;
import java.util.HashMap;
import org.json.JSONObject;

public interface HomeFragmentContact {

    public interface Presenter {

        void onTopic(LiveTopic data,  JSONObject object,  boolean isLive);

        void onNotice(String from,  String to,  JSONObject data,  int noticeType);

        int[] getNoticeFilter();

        void onLiveInited(LiveGetInfo data);

        void uploadVoiceBarrage(String content,  int second, HttpCallBack httpCallBack);

        boolean useEnglishRecognization();

        String getCourseId();

        String getPid();

        boolean isUserSpeech();

        void requestPlanData(String stuId,  String planId,  String taskId,  String couId,  String stuCouId,  DataLoadEntity dataLoadEntity, boolean showLoading);

        ChiPreviewMainContract.View getView();

        void showQuestion(VideoQuestionEntity oldQuestionEntity,  VideoQuestionEntity mQuestion,  LiveBackBll.ShowQuestion onShowQuestion);
    }

    public interface View {
    }
}
