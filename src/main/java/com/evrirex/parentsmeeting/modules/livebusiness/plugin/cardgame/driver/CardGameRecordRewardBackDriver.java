/*
 * Gives CardGameBackDriver a CardGameRecordRewardBll as its logic object; the "157" handling,
 * picture clearing and destroy stay as inherited.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.driver;

import android.app.Activity;
import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.bll.CardGameRecordRewardBll;

public class CardGameRecordRewardBackDriver extends CardGameBackDriver {

    public CardGameRecordRewardBackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }

    /**
     * 创建卡牌逻辑处理对象
     */
    @Override
    protected void createCardGameBll() {
        // Builds the logic object once per lifetime of the field, passing false like the other
        // back drivers; the room context must be an Activity.
        if (cardGameBll == null) {
            cardGameBll = new CardGameRecordRewardBll((Activity) mLiveRoomProvider.getWeakRefContext().get(),
                    false, this, mLiveRoomProvider);
        }
    }

}
