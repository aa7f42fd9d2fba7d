package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.viewmodel;

/**
 * StatusData
 */
public class StatusData<T> {
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.ChatStatusEntity data;
    private int type;

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.ChatStatusEntity getData() {
        return data;
    }

    public int getType() {
        return type;
    }
}
