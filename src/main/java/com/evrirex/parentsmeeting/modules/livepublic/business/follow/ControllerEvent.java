package com.evrirex.parentsmeeting.modules.livepublic.business.follow;

import com.evrirex.parentsmeeting.module.videoplayer.media.MediaController2;

/**
 * 播放页的控制栏建好后通过 EventBus 发出，关注模块据此监听控制栏的显示与隐藏。
 */
public class ControllerEvent {
    /**
     * Fixed at construction and only read back through the getter.
     */
    private final MediaController2 controller;

    public ControllerEvent(MediaController2 controller) {
        this.controller = controller;
    }

    public MediaController2 getController() {
        return controller;
    }
}
