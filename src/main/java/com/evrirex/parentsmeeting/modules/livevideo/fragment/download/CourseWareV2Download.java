/*
 * Callback for when a courseware download has finished.
 */
package com.evrirex.parentsmeeting.modules.livevideo.fragment.download;

public interface CourseWareV2Download {

    void courseWareV2DownloadFinish();
}
