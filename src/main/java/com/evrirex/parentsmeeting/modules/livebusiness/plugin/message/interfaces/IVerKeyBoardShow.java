/*
 * Told when the keyboard shows or hides, with its height.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces;

/**
 * IVerKeyBoardShow
 */
public interface IVerKeyBoardShow {

    void onKeyBoardShow(boolean isShow, int keyBoardHeight);
}
