/*
 * Request body for a mark, in public fields: ids, image, video time with an optional offset, type
 * and text content.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.entitiy;

/**
 * MarkRequestEntity
 */
public class MarkRequestEntity {
    public Object bizId;
    public Object planId;
    public String image;
    public long videoTime;
    public int isUseOffset;
    public long offset;
    public long id;
    public int type;
    public String content;
}
