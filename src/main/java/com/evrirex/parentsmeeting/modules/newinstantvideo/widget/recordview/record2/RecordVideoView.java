package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.recordview.record2;

import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter.OratorVideoRecordPresenter;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity.OratorVideoRecordActivity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.recordview.controller.ControllerView;

// @gen
public class RecordVideoView {
    private int recordDuration;
    private int recordMaxDuration;
    private OratorVideoRecordActivity actionCallback;
    private boolean enabled;
    private boolean isPreviewVideo;
    private ControllerView controllerView;

    public int getRecordDuration() {
        return recordDuration;
    }

    public void setRecordDuration(int recordDuration) {
        this.recordDuration = recordDuration;
    }

    public int getRecordMaxDuration() {
        return recordMaxDuration;
    }

    public void setRecordMaxDuration(int recordMaxDuration) {
        this.recordMaxDuration = recordMaxDuration;
    }

    public OratorVideoRecordActivity getActionCallback() {
        return actionCallback;
    }

    public void setActionCallback(OratorVideoRecordActivity actionCallback) {
        this.actionCallback = actionCallback;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getIsPreviewVideo() {
        return isPreviewVideo;
    }

    public void setIsPreviewVideo(boolean isPreviewVideo) {
        this.isPreviewVideo = isPreviewVideo;
    }

    public ControllerView getControllerView() {
        return controllerView;
    }

    public void setControllerView(ControllerView controllerView) {
        this.controllerView = controllerView;
    }

    public interface ActionCallback {

        Object getLayoutResource();

        OratorVideoRecordPresenter createPresenter();
    }
}
