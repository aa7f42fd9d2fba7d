/*
 * Only a View is declared here: the caller reads the courseware WebView and the record control
 * view from it, then drives it through control states (default, recording, pause, preview), record
 * time, volume, student name, snapshot and the preview page.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract;

import android.graphics.Bitmap;
import com.tencent.smtt.sdk.WebView;

import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.PreviewParams;

/**
 * Contract of the landscape screen-recording page: courseware, record controls and preview.
 */
public interface LandRecordContract {

    interface View {
        WebView getCoursewareWebView();

        android.view.View getRecordControlView();

        /**
         * Both times are longs whose unit the interface does not fix; caller and page must agree
         * on it.
         */
        void setRecordTime(long presentTime, long totalTime);

        void setDefaultControlState();

        void setRecordingControlState(int recordingStatus);

        void setPauseControlState(boolean isSubmittable);

        void setPreviewControlState();

        void setVolume(float volume);

        void setStudentName(String name);

        void openPreviewPage(OratorParams oratorParams, PreviewParams previewParams);

        void showCoursewareWebView(String url);

        void setStartRecordStatus();

        void startSendRecordIntent();

        void setSnapshotImage(Bitmap bitmap);
    }
}
