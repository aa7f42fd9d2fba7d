package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.helper;

import android.content.Context;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;

// @gen
public class OratorPlanPage {

    public OratorParams getOratorParam() {
    }

    public void refreshData() {
    }

    public void uploadVideo() {
    }

    public void cancelUpload() {
    }

    public void showMore() {
    }

    public void showScore() {
    }

    public void recordVideo() {
    }

    public void playVideo() {
    }

    public void showTaskDetail() {
    }

    public Context getContext() {
    }

    public void showAiRule() {
    }
}
