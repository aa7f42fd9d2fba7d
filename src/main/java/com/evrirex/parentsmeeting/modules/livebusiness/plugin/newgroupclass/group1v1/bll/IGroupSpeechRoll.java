package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.bll;

/**
 * 系统随机点名
 */
public interface IGroupSpeechRoll {

    /**
     * 上台专用
     */
    void rollStudentAnimationEnd();

}
