package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity;

public class ReceivePraiseEntity {
    public Object getTo() {
        return null;
    }
}
