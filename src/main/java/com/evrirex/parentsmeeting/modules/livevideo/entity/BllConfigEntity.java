package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class BllConfigEntity {
    public String pluginId;
    public String className;
}
