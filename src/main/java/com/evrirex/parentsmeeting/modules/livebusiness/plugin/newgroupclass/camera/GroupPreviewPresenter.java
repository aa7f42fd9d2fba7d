package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera;

import android.content.Context;
import android.opengl.EGLContext;

/**
 * What the group-class camera's renderer asks of its owner: the context, the shared GL context
 * once the renderer has one, and each rendered frame for recording.
 */
public interface GroupPreviewPresenter {

    Context getContext();

    void onBindSharedContext(EGLContext eglContext);

    void onRecordFrameAvailable(int texture, long timestamp);
}
