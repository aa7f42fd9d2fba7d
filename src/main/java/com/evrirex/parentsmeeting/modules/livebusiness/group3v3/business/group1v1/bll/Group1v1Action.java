package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.bll;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.ReportSpeakParams;

/**
 * 1V1 of the older 3v3 and 1v6 rooms: the plugin stage's action, started by the interaction id
 * and told of the room's mode changes.
 */
public interface Group1v1Action extends com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.bll.Group1v1Action {

    void start(String interactId);

    void onModeChange(String oldMode, String mode, boolean trigger);

    void reportSpeak(ReportSpeakParams reportSpeakParams, final HttpCallBack httpCallBack);

    // The plugin stage's own calls, which the older rooms do not make.
    @Override
    default void start(String data, boolean isBackFinish) {
    }

    @Override
    default void onModeChange() {
    }

    @Override
    default void onResume() {
    }

    @Override
    default void onDestroy() {
    }

    @Override
    default void onPause1() {
    }

    @Override
    default void onResume1() {
    }

    @Override
    default void rollStudentAnimationEnd() {
    }

    @Override
    default void reportSpeak(com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.ReportSpeakParams reportSpeakParams,
                             HttpCallBack httpCallBack) {
    }
}
