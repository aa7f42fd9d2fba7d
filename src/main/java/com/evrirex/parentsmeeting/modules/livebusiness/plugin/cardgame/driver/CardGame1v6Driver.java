/*
 * Plugs a CardGame1v6Bll into CardGameDriver in place of CardGameBll, leaving the mode filtering,
 * resume and destroy handling as inherited.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.driver;

import android.app.Activity;
import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.bll.CardGame1v6Bll;

public class CardGame1v6Driver extends CardGameDriver {

    public CardGame1v6Driver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }

    /**
     * 创建卡牌逻辑处理对象
     */
    @Override
    protected void createCardGameBll() {
        if (cardGameBll == null) {
            // Passes true where the back-driver variant passes false; the room context must be an
            // Activity.
            cardGameBll = new CardGame1v6Bll((Activity) mLiveRoomProvider.getWeakRefContext().get(),
                    true, this, mLiveRoomProvider);
        }
    }

}
