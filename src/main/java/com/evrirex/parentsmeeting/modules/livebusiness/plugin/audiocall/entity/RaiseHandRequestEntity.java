/*
 * Public-field holder of a raise-hand request. Its constructor copies its five arguments in
 * declaration order, and the fields stay public and writable afterwards.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.entity;

/**
 * RaiseHandRequestEntity
 */
public class RaiseHandRequestEntity {
    public String interactId;
    public int value;
    public int liveType;
    public String psId;
    public String courseId;

    public RaiseHandRequestEntity(String interactId, int value, int liveType, String psId, String courseId) {
        this.interactId = interactId;
        this.value = value;
        this.liveType = liveType;
        this.psId = psId;
        this.courseId = courseId;
    }
}
