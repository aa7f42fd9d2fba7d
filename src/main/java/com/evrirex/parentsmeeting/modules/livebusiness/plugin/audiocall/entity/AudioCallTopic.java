/*
 * Public, writable fields: open, from, interactId, linkType and a list of StuStatusShowEntity
 * items.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.entity;

/**
 * AudioCallTopic
 */
public class AudioCallTopic {
    public boolean open;
    public String from;
    public String interactId;
    public int linkType;
    public java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.entity.StuStatusShowEntity> data;
}
