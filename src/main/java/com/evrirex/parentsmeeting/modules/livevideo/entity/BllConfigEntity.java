package com.evrirex.parentsmeeting.modules.livevideo.entity;

/**
 * One business of an older live room: the class created by reflection and the plugin id that the
 * server's plugin list must hold for it to load (0: always loaded).
 */
public class BllConfigEntity {
    public int pluginId;
    public String className;
}
