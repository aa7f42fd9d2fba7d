/*
 * Extends PAGView with an idle flag that callers read and set. It keeps all four PAGView
 * constructor forms, so the view can be built in code, with an EGLContext, or from XML.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager;

import android.content.Context;
import android.opengl.EGLContext;
import android.util.AttributeSet;

import org.libpag.PAGView;

public class MyPAGView extends PAGView {
    /**
     * Starts true and changes only through setIdle, since nothing in this class ties it to
     * playback.
     */
    private boolean isIdle = true;

    public MyPAGView(Context context) {
        super(context);
    }
    public MyPAGView(Context context, EGLContext eglContext) {
        super(context, eglContext);
    }


    public MyPAGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public MyPAGView(Context context, AttributeSet attrs, int defStyles) {
        super(context, attrs, defStyles);
    }

    public boolean isIdle() {
        return isIdle;
    }

    public void setIdle(boolean idle) {
        isIdle = idle;
    }
}
