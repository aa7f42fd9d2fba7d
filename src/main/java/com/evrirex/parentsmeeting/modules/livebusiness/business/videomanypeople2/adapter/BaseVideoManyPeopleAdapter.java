/*
 * Abstract adapter base for the many-people video layouts that shares a
 * VideoManyPeopleStateController looked up from the context. It applies rounded corners depending
 * on the video mode and reuses one renderer SurfaceView per user id, keeping those views in the
 * controller. The RTC engine comes from getRtcEngine, which a subclass can override.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.eaydu.omni.RTCEngine;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.TextureVideoViewOutlineProvider;

public abstract class BaseVideoManyPeopleAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    
    public Context mContext;
    public VideoManyPeopleStateController stateController;
    
    public BaseVideoManyPeopleAdapter(Context context) {
        mContext = context;
        stateController = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
    }
     /**
      * Clips the surface to an outline with an 8dp corner radius.
      */
     public void setSurfaceViewCorner(SurfaceView surfaceView) {
        surfaceView.setOutlineProvider(new TextureVideoViewOutlineProvider(XesDensityUtils.dp2px(8)));
        surfaceView.setClipToOutline(true);
    }
    
    public void setViewCorner(View view) {
        setViewCorner(view, isCourseWareMode());
    }
    
    // 课件模式下，组件圆角
    public void setViewCorner(View view, boolean isCourseWareMode) {
        // A null view is ignored; outside courseware mode the radius is 0 and clipping is turned
        // off, which removes corners that were set before.
        if (view != null) {
            if (isCourseWareMode) {
                view.setOutlineProvider(new TextureVideoViewOutlineProvider(XesDensityUtils.dp2px(8)));
                view.setClipToOutline(true);
            } else {
                view.setOutlineProvider(new TextureVideoViewOutlineProvider(0));
                view.setClipToOutline(false);
            }
        }
    }
    
    public boolean isCourseWareMode() {
        // Video mode 1 counts as courseware mode; without a controller, courseware mode is
        // assumed.
        return stateController == null? true: stateController.getVideoMode() == 1;
    }
    
    /**
     * The view for an id is taken from the controller, or created and stored there, and is bound
     * again on every call: locally when the id equals the current user's uid, and as a remote
     * stream otherwise.
     */
    protected SurfaceView getOrCreateSurfaceView(long id) {
        RTCEngine rtcEngine = getRtcEngine(mContext);
        if (rtcEngine == null) {
            // The log includes a stack trace of the calling code; no view is created or cached in
            // this case.
            MajorTeacherLog.log("VideoModeAdapter" + " getOrCreateSurfaceView" + ", but rtcEngine is null!" + Log.getStackTraceString(new Exception()));
            return null;
        }
        SurfaceView surfaceView = stateController.getSurfaceView(id);
        if (surfaceView == null) {
            surfaceView = rtcEngine.createRendererView();
            stateController.putSurfaceView(id, surfaceView);
        }
        setSurfaceViewCorner(surfaceView);
        if (id == Util.getMyUidLong()) {
            rtcEngine.setupLocalVideo(surfaceView);
        } else {
            rtcEngine.setupRemoteVideo(surfaceView, id);
        }
        return surfaceView;
    }
    
    /**
     * This base version returns null, so getOrCreateSurfaceView logs and returns null unless a
     * subclass overrides it to supply an engine.
     */
    protected RTCEngine getRtcEngine(Context context) {
        return null;
    }
}
