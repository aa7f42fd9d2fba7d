package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.helper;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;

/**
 * What the plan view helpers ask of the page that hosts them.
 */
public interface OratorPlanPage {

    OratorParams getOratorParam();

    Context getContext();

    void refreshData();

    void recordVideo();

    void uploadVideo();

    void redoCommit();

    void playVideo();

    void cancelUpload();

    void showAiRule();

    void showTaskDetail();

    void delVideo();

    void showGoldenRule();

    void showCertificate();

    void showShareView();

    void showScore();

    void showMore();

    /** The user asked for the video to be marked again; pages without marking ignore it. */
    default void onSubmitMark() {
    }
}
