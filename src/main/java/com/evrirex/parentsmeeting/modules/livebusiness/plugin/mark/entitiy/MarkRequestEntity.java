package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.entitiy;

/**
 * MarkRequestEntity
 */
public class MarkRequestEntity {
    public java.lang.Object bizId;
    public java.lang.Object planId;
    public java.lang.String image;
    public long videoTime;
    public int isUseOffset;
    public long offset;
    public long id;
    public int type;
    public String content;
}
