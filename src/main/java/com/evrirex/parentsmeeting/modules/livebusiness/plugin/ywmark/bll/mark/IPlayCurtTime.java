/*
 * Lets a caller ask for the current play time as a long.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.mark;

/**
 * IPlayCurtTime
 */
public interface IPlayCurtTime {

    long getCurPlayTime();
}
