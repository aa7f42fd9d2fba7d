package com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play_record.bll;

/**
 * LogerTag
 */
public class LogerTag {
}
