package com.evrirex.parentsmeeting.modules.livepublic.operationh5;

/**
 * 运营 H5 页面向直播间发出的动作：控制栏显示/隐藏/自动、页面加载完成、关闭。
 */
public interface IOperationH5PageAction {
    /** 页面要求显示控制栏 */
    void mediaControllerOnShow();

    /** 页面要求隐藏控制栏 */
    void mediaControllerOnHide();

    /** 页面要求控制栏恢复自动显示隐藏 */
    void mediaControllerAuto();

    /** 页面加载完成 */
    void h5Loaded();

    /** 页面关闭自己 */
    void onClose();
}
