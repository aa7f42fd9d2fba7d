/*
 * Plugin view that only supplies the small card game layout; all of its behaviour comes from
 * BaseLivePluginView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.view;

import android.content.Context;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * 卡牌游戏
 *
 */
public class SmallCardView extends BaseLivePluginView {
    public SmallCardView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_small_card_game_layout;
    }
}
