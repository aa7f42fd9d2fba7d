/*
 * Declares the callbacks a gesture-recognition flow reports back through: initialization outcome,
 * error tips, fly animations, results, stopping, the video on/off state and clicks from the popup,
 * video registration, and showing or hiding a refill view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture;

public interface BaseAiGestureBackBll {

    /**
     * 初始化成功
     */
    public void onInitSuccess();

    /**
     * 初始化失败
     */
    public void onInitFail();

    public void showErrorTip(String errorMsg);

    public void showFlyAnim(final int id, final int type);

    public void stop();

    /**
     * 显示结果
     */
    public void showResult(final int lastRes);

    /**
     * 视频状态
     * @param enable 是否打开视频
     */
    public void openVideo(final boolean enable);

    /**
     * 点击，打开视频
     */
    public void popOpenVideo();

    /**
     * 点击，关闭视频
     */
    public void popCloseVideo();

    void registerVideo();

    void showRefillView(boolean isShow);

}
