package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech;

import android.content.Context;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public class SuperSpeakerBridge {
    public Object StorageUtils;
    public Context context;
    public String courseWareId;
    public LiveGetInfo getInfo;
    public int gold;
    public ITeacherPopListener iTeacherPopListener;
    public LiveAndBackDebug liveAndBackDebug;
    public LiveGetInfo liveGetInfo;
    public LiveViewAction liveViewAction;
    public String pageIds;
    public String speechSubmitUrl;
    public String string;
    public String string2;
    public String string3;
    public String string4;
    public String string5;
    public SuperSpeakerBackBll superSpeakerBackBll;
    public SuperSpeakerBackBll superSpeakerBackBll2;
    public SuperSpeakerBll superSpeakerBll;
    public SuperSpeakerBll superSpeakerBll2;
    public ITeacherPopListener teacherPopListener;
    public String tipContent;
    public com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.entity.UploadVideoEntity uploadVideoEntity;
    public int value;
    public LiveViewAction viewManager;

    public SuperSpeakerBridge() {
    }

    public SuperSpeakerBridge(Context context, LiveAndBackDebug liveAndBackDebug, SuperSpeakerBll superSpeakerBll, SuperSpeakerBll superSpeakerBll2, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo, String string, String string2, String string3, String string4, String string5, com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.entity.UploadVideoEntity uploadVideoEntity, int value, ITeacherPopListener iTeacherPopListener) {
        this.context = context;
        this.liveAndBackDebug = liveAndBackDebug;
        this.superSpeakerBll = superSpeakerBll;
        this.superSpeakerBll2 = superSpeakerBll2;
        this.liveViewAction = liveViewAction;
        this.liveGetInfo = liveGetInfo;
        this.string = string;
        this.string2 = string2;
        this.string3 = string3;
        this.string4 = string4;
        this.string5 = string5;
        this.uploadVideoEntity = uploadVideoEntity;
        this.value = value;
        this.iTeacherPopListener = iTeacherPopListener;
    }

    public SuperSpeakerBridge(Context context, LiveAndBackDebug liveAndBackDebug, SuperSpeakerBackBll superSpeakerBackBll, SuperSpeakerBackBll superSpeakerBackBll2, LiveViewAction viewManager, LiveGetInfo getInfo, String courseWareId, String pageIds, String string, String speechSubmitUrl, String tipContent, com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.entity.UploadVideoEntity uploadVideoEntity, int gold, ITeacherPopListener teacherPopListener) {
        this.context = context;
        this.liveAndBackDebug = liveAndBackDebug;
        this.superSpeakerBackBll = superSpeakerBackBll;
        this.superSpeakerBackBll2 = superSpeakerBackBll2;
        this.viewManager = viewManager;
        this.getInfo = getInfo;
        this.courseWareId = courseWareId;
        this.pageIds = pageIds;
        this.string = string;
        this.speechSubmitUrl = speechSubmitUrl;
        this.tipContent = tipContent;
        this.uploadVideoEntity = uploadVideoEntity;
        this.gold = gold;
        this.teacherPopListener = teacherPopListener;
    }

    public boolean containsView() {
        return false;
    }

    public void pauseVideo() {
    }

    public void performShowRecordCamera(int countDown, int value, boolean flag) {
    }

    public void removeView() {
    }

    public void resumeVideo() {
    }

    public void stopRecordVideo() {
    }


    public interface ISuperSpeechViewListener {
    }


    public interface ISuperSpeechRecordStart {
    }


    public static class SuperSpeakerCameraPager {
    }


    public interface ITeacherPopListener {
    }
}
