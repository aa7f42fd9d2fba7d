package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.page;

import android.content.Context;
import android.view.View;
import com.evrirex.common.entity.EnglishH5Entity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.OldFutureCoursewareDispatcher;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;

public class EnglishH5CoursewareX5Pager {
    public Context context;
    public EnglishH5Entity englishH5Entity;
    public boolean flag;
    public boolean flag2;
    public OldFutureCoursewareDispatcher livePagerBack;
    public OnPagerClose onPagerClose;
    public View rootView;
    public String string;
    public String string2;
    public String string3;
    public String string4;
    public String string5;
    public String url;
    public int value;
    public VideoQuestionLiveEntity videoQuestionLiveEntity;

    public EnglishH5CoursewareX5Pager() {
    }

    public EnglishH5CoursewareX5Pager(Context context, VideoQuestionLiveEntity videoQuestionLiveEntity, boolean flag, String string, String string2, EnglishH5Entity englishH5Entity, String string3, String string4, String string5, int value, boolean flag2) {
        this.context = context;
        this.videoQuestionLiveEntity = videoQuestionLiveEntity;
        this.flag = flag;
        this.string = string;
        this.string2 = string2;
        this.englishH5Entity = englishH5Entity;
        this.string3 = string3;
        this.string4 = string4;
        this.string5 = string5;
        this.value = value;
        this.flag2 = flag2;
    }

    public void destroy(String string) {
    }

    public View getRootView() {
        return rootView;
    }

    public String getUrl() {
        return url;
    }

    public void onDestroy() {
    }

    public void setLivePagerBack(OldFutureCoursewareDispatcher livePagerBack) {
        this.livePagerBack = livePagerBack;
    }

    public void setOnPagerClose(OnPagerClose onPagerClose) {
        this.onPagerClose = onPagerClose;
    }


    public static class OnPagerClose {
    }
}
