package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.widget;

/**
 * NoTouchSeekBar
 */
public class NoTouchSeekBar {
}
