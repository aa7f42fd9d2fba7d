package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces;

/**
 * SurfaceCallback
 */
public interface SurfaceCallback {
}
