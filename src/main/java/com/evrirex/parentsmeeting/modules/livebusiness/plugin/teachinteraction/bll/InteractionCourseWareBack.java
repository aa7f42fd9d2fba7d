package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.bll;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.Groups3v3;

import org.json.JSONObject;

import java.util.List;

/**
 * What an interactive courseware page reports to its manager: results, mode changes, group data,
 * and the RTC views and volumes it needs.
 */
public interface InteractionCourseWareBack {

    /** The result page closed. */
    void onH5ResultClose();

    /** The answer was submitted; isCompleted is 1 when the whole courseware is done. */
    void submitSuccess(JSONObject data, int isCompleted);

    /** The courseware switched between single and group mode. */
    void updateSingleModel(Boolean isSingle);

    void updatePkFinish(Boolean pkFinish);

    void updateGroups3v3data(Groups3v3 data);

    /** Shows the RTC views of the given users. */
    void showInteractivePager(List<Integer> remoteIDList, boolean isSingle);

    void hideInteractivePager();

    /** Sets the play volume of a user. */
    void setRemoteVolume(int uid, int volume);

    /** Whether the student's speech goes to the courseware. */
    void setTransferSpeech(boolean transferSpeech);
}
