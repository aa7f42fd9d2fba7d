package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity;

/**
 * RtcTokenParams
 */
public class RtcTokenParams {
}
