/*
 * Two calls: switch to a mode given as an int, and show the mode change.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate;

/**
 * FluentAction
 */
public interface FluentAction {

    void changeMode(int mode);

    void showModeChange();
}
