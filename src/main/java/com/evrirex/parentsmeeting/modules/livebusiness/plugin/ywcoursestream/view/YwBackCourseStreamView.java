/*
 * Playback variant of the course-stream view that can find the LiveVideoView placed in its
 * container.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.view;

import android.content.Context;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LiveVideoView;

public class YwBackCourseStreamView extends BaseYwCourseStreamView {

    public YwBackCourseStreamView(Context context) {
        super(context);
    }

    /**
     * Returns the first child of the container that is a LiveVideoView. It returns null before
     * initViews or when there is no such child.
     */
    public LiveVideoView tryGetLiveVideoView() {
        if (flContainer == null) {
            return null;
        }
        for (int i = 0; i < flContainer.getChildCount(); i++) {
            View child = flContainer.getChildAt(i);
            if (child instanceof LiveVideoView) {
                return (LiveVideoView) child;
            }
        }
        return null;
    }
}
