package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.pager;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.driver.IVideoCallLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public class BaseVideoCallPager {
    public Context context;
    public Object flVideoContainer;
    public boolean flag;
    public boolean halfBodyState;
    public boolean handNumVisible;
    public IVideoCallLog iVideoCallLog;
    public String interactionId;
    public Object isHalfBodyState;
    public Object isPlayBack;
    public Object liveAndBackDebug;
    public LiveGetInfo liveGetInfo;
    public LiveViewAction liveViewAction;
    public Object mContext;
    public Object mGetInfo;
    public Object mInteractionId;
    public Object mLogtf;
    public Object mView;
    public OnClickListener raiseHandClickListener;
    public Object videoCallLog;
    public int videoViewHeight;
    public int videoViewWidth;

    public BaseVideoCallPager() {
    }

    public BaseVideoCallPager(Context context, IVideoCallLog iVideoCallLog, LiveViewAction liveViewAction, boolean flag, LiveGetInfo liveGetInfo) {
        this.context = context;
        this.iVideoCallLog = iVideoCallLog;
        this.liveViewAction = liveViewAction;
        this.flag = flag;
        this.liveGetInfo = liveGetInfo;
    }

    public void addRenderView(SurfaceView remoteRender) {
    }

    public void addRenderView(VideoView videoView) {
    }

    public RelativeLayout.LayoutParams getLayoutParams() {
        return null;
    }

    public int getVideoViewHeight() {
        return videoViewHeight;
    }

    public int getVideoViewWidth() {
        return videoViewWidth;
    }

    public void initVideoViewSize() {
    }

    public View initView() {
        return null;
    }

    public void off() {
    }

    public void on() {
    }

    public void removeRenderView() {
    }

    public void removeRenderView(SurfaceView surfaceView) {
    }

    public void setHalfBodyState(boolean halfBodyState) {
        this.halfBodyState = halfBodyState;
    }

    public void setHandNumVisible(boolean handNumVisible) {
        this.handNumVisible = handNumVisible;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setRaiseHandClickListener(OnClickListener raiseHandClickListener) {
        this.raiseHandClickListener = raiseHandClickListener;
    }

    public void setSpeaker(String string, String string2) {
    }

    public boolean showConformDlg(int value) {
        return false;
    }

    public void showVideoMask(boolean flag, int value) {
    }

    public void updateHandNum(int handNum) {
    }

    public void updateUI(int speakingState, int raiseHandState, boolean joinedRTC) {
    }


    public interface OnClickListener {
    }
}
