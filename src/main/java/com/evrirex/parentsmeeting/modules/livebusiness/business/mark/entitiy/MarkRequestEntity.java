/*
 * Plain holder for a mark request: eight fields typed Object plus a long video time, with no
 * behaviour.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.mark.entitiy;

public class MarkRequestEntity {
    public Object bizId;
    public Object content;
    public Object id;
    public Object image;
    public Object isUseOffset;
    public Object offset;
    public Object planId;
    public Object type;
    public long videoTime;
}
