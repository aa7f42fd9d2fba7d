/*
 * Live variant of the course-stream view that can find and remove the RTC video view held in its
 * container.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.view;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

public class YwLiveCourseStreamView extends BaseYwCourseStreamView {

    public YwLiveCourseStreamView(Context context) {
        super(context);
    }

    /**
     * Returns the first SurfaceView child in the container; that SurfaceView is usually the view
     * added by setRenderView.
     */
    public SurfaceView tryGetRtcEngineView() {
        if (flContainer == null) {
            return null;
        }
        for (int i = 0; i < flContainer.getChildCount(); i++) {
            View child = flContainer.getChildAt(i);
            if (child instanceof SurfaceView) {
                return (SurfaceView) child;
            }
        }
        return null;
    }

    /**
     * Clears every child, the debug label included, but the base class keeps its reference to the
     * render view.
     */
    public void removeView() {
        if (flContainer != null) {
            flContainer.removeAllViews();
        }
    }
}
