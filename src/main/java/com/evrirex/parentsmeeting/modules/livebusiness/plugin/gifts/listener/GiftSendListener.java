/*
 * One callback, showGiftList, with no arguments or result.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.listener;

/**
 * GiftSendListener
 */
public interface GiftSendListener {

    void showGiftList();
}
