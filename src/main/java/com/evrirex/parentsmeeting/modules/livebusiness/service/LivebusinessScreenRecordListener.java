/*
 * Callback interface that delivers a ready MediaProjection for starting screen capture.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.service;

import android.media.projection.MediaProjection;

public interface LivebusinessScreenRecordListener {
    /**
     * 开始截屏
     */
    void startScreenRecord(MediaProjection mediaProjection);
}
