/*
 * Implements BaseAiGestureBll with empty method bodies, so it can be passed wherever that
 * interface is needed and simply discards initialization, tip, animation, result, stop, video and
 * refill events.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.bll;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.BaseAiGestureBll;

public class AiGesture3v3Bll implements BaseAiGestureBll {
    @Override
    public void onInitSuccess() {
    }

    @Override
    public void onInitFail() {
    }

    @Override
    public void showErrorTip(String s) {
    }

    @Override
    public void showFlyAnim(int uid, int type) {

    }

    @Override
    public void stop() {

    }

    @Override
    public void showResult(int lastRes) {
    }

    @Override
    public void openVideo(boolean b) {

    }

    @Override
    public void registerVideo() {

    }

    @Override
    public void showRefillView(boolean isShow) {

    }
}
