package com.evrirex.parentsmeeting.modules.newinstantvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evrirex.lib.corebrowser.view.XesWebView;
import com.tencent.smtt.sdk.WebSettings;

/**
 * The web view that shows the courseware while a speech is recorded over it.
 */
public class CoursewareWebView extends XesWebView {

    private int loadPageContainerId = View.NO_ID;

    public CoursewareWebView(Context context) {
        super(context);
    }

    public CoursewareWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the page up for courseware shown inside the container with the given id: no zoom
     * controls, media may start without a tap, and no scroll bars over the recording.
     */
    public void configLoadPage(int containerId) {
        loadPageContainerId = containerId;
        WebSettings settings = getSettings();
        if (settings != null) {
            settings.setSupportZoom(false);
            settings.setBuiltInZoomControls(false);
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    /** The container set by {@link #configLoadPage(int)}, or View.NO_ID. */
    public int getLoadPageContainerId() {
        return loadPageContainerId;
    }
}
