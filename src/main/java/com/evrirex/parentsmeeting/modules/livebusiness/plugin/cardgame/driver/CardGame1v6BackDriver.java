/*
 * Supplies CardGameBackDriver with a CardGame1v6Bll in place of the base CardGameBll; message
 * handling and teardown are inherited unchanged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.driver;

import android.app.Activity;
import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.bll.CardGame1v6Bll;

public class CardGame1v6BackDriver extends CardGameBackDriver {

    public CardGame1v6BackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }

    /**
     * 创建卡牌逻辑处理对象
     */
    @Override
    protected void createCardGameBll() {
        // Builds the logic object at most once; the room context must be an Activity for the cast
        // to succeed.
        if (cardGameBll == null) {
            cardGameBll = new CardGame1v6Bll((Activity) mLiveRoomProvider.getWeakRefContext().get(),
                    false, this, mLiveRoomProvider);
        }
    }

}
