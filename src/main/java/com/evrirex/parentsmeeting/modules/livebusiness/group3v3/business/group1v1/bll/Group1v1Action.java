package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.bll;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.bll.IGroupSpeechRoll;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.ReportSpeakParams;

/**
 * 1V1
 */
public interface Group1v1Action {
    /**
     * 解析数据
     */
    void start(String data, boolean isBackFinish);

    /**
     * 横竖屏切换
     */
    void onModeChange();

    /**
     * Triggered by the roll-call class through IGroupSpeechRoll, if the driver implements it, once
     * the selected student's animation has finished.
     */
    void moveView();

    void close();

    void closeCallback();

    void onResume();

    /**
     * 页面隐藏
     */
    void onPause1();

    /**
     * 页面显示
     */
    void onResume1();

    void onDestroy();

    void rollStudentAnimationEnd();

    void reportSpeak(ReportSpeakParams reportSpeakParams, final HttpCallBack httpCallBack);

    void onModeChange(String oldMode, String mode, boolean trigger);

    void start(String string);
}
