package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity;

/**
 * GetSpeechInfoParams
 */
public class GetSpeechInfoParams {
}
