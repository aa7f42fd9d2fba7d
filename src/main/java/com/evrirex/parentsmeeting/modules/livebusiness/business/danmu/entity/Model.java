package com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.entity;

public class Model {
    public Object type;

    public Object getType() {
        return type;
    }
}
