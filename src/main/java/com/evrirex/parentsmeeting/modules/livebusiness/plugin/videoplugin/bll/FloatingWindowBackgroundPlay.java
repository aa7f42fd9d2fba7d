package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bll;

/**
 * FloatingWindowBackgroundPlay
 */
public class FloatingWindowBackgroundPlay extends com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bll.AllowBackgroundPlay {
}
