package com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity;

public class LiveModuleConfigInfo {
    public java.util.List<com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin> plugins;
}
