package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.bll;

/**
 * InteractionCourseWareBack
 */
public class InteractionCourseWareBack {
    private boolean transferSpeech;

    public void onH5ResultClose() {
    }

    public void setRemoteVolume(java.lang.Integer arg0, int arg1) {
    }

    public void setTransferSpeech(boolean arg0) {
        this.transferSpeech = arg0;
    }

    public void submitSuccess(org.json.JSONObject arg0, int arg1) {
    }

    public void updateGroups3v3data(com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.Groups3v3 arg0) {
    }

    public void updatePkFinish(java.lang.Boolean arg0) {
    }

    public void updateSingleModel(java.lang.Boolean arg0) {
    }

    public void showInteractivePager(java.util.List<java.lang.Integer> arg0, java.lang.Boolean arg1) {
    }

    public void hideInteractivePager() {
    }
}
