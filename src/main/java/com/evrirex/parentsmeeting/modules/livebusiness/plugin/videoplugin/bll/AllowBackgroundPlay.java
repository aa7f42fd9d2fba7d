package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bll;

/**
 * AllowBackgroundPlay
 */
public class AllowBackgroundPlay {
}
