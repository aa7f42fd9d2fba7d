package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware.page;

import android.content.Context;
import android.view.View;
import com.evrirex.common.entity.EnglishH5Entity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware.OldFutureCoursewareDispatcher;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware.http.OldCourseWareHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;

public class SpeakChineseCoursewarePager {
    public Context context;
    public EnglishH5Entity englishH5Entity;
    public LiveGetInfo liveGetInfo;
    public OldFutureCoursewareDispatcher livePagerBack;
    public LiveViewAction liveViewAction;
    public OnPagerClose onPagerClose;
    public View rootView;
    public String string;
    public String string2;
    public String string3;
    public String string4;
    public VideoQuestionLiveEntity videoQuestionLiveEntity;

    public SpeakChineseCoursewarePager() {
    }

    public SpeakChineseCoursewarePager(Context context, VideoQuestionLiveEntity videoQuestionLiveEntity, LiveGetInfo liveGetInfo, String string, String string2, EnglishH5Entity englishH5Entity, String string3, String string4, LiveViewAction liveViewAction) {
        this.context = context;
        this.videoQuestionLiveEntity = videoQuestionLiveEntity;
        this.liveGetInfo = liveGetInfo;
        this.string = string;
        this.string2 = string2;
        this.englishH5Entity = englishH5Entity;
        this.string3 = string3;
        this.string4 = string4;
        this.liveViewAction = liveViewAction;
    }

    public void closeView() {
    }

    public View getRootView() {
        return rootView;
    }

    public void onDestroy() {
    }

    public void setLivePagerBack(OldFutureCoursewareDispatcher livePagerBack) {
        this.livePagerBack = livePagerBack;
    }

    public void setOnPagerClose(OnPagerClose onPagerClose) {
        this.onPagerClose = onPagerClose;
    }

    public void setmCourseWareHttpManager(OldCourseWareHttpManager httpManager) {
    }


    public static class OnPagerClose {
    }
}
