package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity;

/**
 * GetLiveBackMessageEntity
 */
public class GetLiveBackMessageEntity {

    public GetLiveBackMessageEntity(int arg0, int arg1, long arg2, int arg3) {
    }
}
