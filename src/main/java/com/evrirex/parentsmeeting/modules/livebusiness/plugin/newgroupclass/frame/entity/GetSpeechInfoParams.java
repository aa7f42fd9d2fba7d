/*
 * Holds the request for speech info, which carries only the pk id.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity;

/**
 * GetSpeechInfoParams
 */
public class GetSpeechInfoParams {
    private int pkId;

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }
}
