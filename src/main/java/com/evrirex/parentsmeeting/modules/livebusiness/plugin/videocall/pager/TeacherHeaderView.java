/*
 * Hosts one teacher SurfaceView that fills the inflated layout. Adding a surface replaces whatever
 * the layout held and first detaches the surface from any earlier parent. Removing clears the
 * layout.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class TeacherHeaderView extends BaseLivePluginView {


    public TeacherHeaderView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_video_call_teacher;
    }

    public void addSurfaceView(SurfaceView surfaceView) {
        // The inflated root is cast to ViewGroup, so the layout's root must be a container.
        ViewGroup view = (ViewGroup) getInflateView();
        // Cleared first so the header never holds more than one surface.
        view.removeAllViews();
        ViewParent viewParent = surfaceView.getParent();
        // Detached from its old parent, because addView throws IllegalStateException for a view
        // that already has one.
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup)(viewParent)).removeView(surfaceView);
        }
        view.addView(surfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    public void removeSurfaceView() {
        ViewGroup view = (ViewGroup) getInflateView();
        view.removeAllViews();
    }
}
