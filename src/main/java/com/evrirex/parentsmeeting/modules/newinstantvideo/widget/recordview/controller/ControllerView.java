package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.recordview.controller;

import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.fragment.LandRecordFragment;

// @gen
public class ControllerView {
    private int visibility;
    private boolean darkStyle;
    private int maxProgress;
    private LandRecordFragment actionCallback;
    private int progress;
    private boolean switchCamVisibility;
    private boolean rightIconVisibility;
    private boolean previewEnable;

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public boolean getDarkStyle() {
        return darkStyle;
    }

    public void setDarkStyle(boolean darkStyle) {
        this.darkStyle = darkStyle;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public LandRecordFragment getActionCallback() {
        return actionCallback;
    }

    public void setActionCallback(LandRecordFragment actionCallback) {
        this.actionCallback = actionCallback;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean getSwitchCamVisibility() {
        return switchCamVisibility;
    }

    public void setSwitchCamVisibility(boolean switchCamVisibility) {
        this.switchCamVisibility = switchCamVisibility;
    }

    public boolean getRightIconVisibility() {
        return rightIconVisibility;
    }

    public void setRightIconVisibility(boolean rightIconVisibility) {
        this.rightIconVisibility = rightIconVisibility;
    }

    public boolean getPreviewEnable() {
        return previewEnable;
    }

    public void setPreviewEnable(boolean previewEnable) {
        this.previewEnable = previewEnable;
    }

    public interface ActionCallback {
    }

    public enum ActionType {
        ;
    }

    public enum RecordState {
        ;
    }
}
