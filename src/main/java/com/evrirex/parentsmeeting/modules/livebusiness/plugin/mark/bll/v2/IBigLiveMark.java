/*
 * Callbacks for marks during a live class: mode and class-mode changes, screenshots with SEI time,
 * video readiness, mark clicks and teardown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.v2;

/**
 * IBigLiveMark
 */
public interface IBigLiveMark {

    void onModeChange(String mode);

    void onClassModeChange(String classMode);

    void onReceiveScreenshot(String filePath, long seiTime, long currentPosition);

    void setVideoReady(boolean isReady);

    void doMarkClickEvent();

    void onDestroy();
}
