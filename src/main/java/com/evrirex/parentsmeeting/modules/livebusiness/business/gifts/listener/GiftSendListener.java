/*
 * Single-method callback, of the type IGiftsAction.bindSendListener takes, asking the implementer
 * to show the gift list.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.listener;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsDetailEntity;

public interface GiftSendListener {
    void showGiftList();
}
