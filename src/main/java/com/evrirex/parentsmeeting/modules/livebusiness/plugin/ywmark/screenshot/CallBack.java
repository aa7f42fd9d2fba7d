package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.screenshot;

/**
 * CallBack
 */
public interface CallBack {
}
