/*
 * Plugin view that hosts a LiangChengLayout, forwards each new key count to it, and relays the
 * layout's notifyNext callback, raised when it has finished handling an update, to the
 * IChatInteraction given at construction. onDestroy clears the layout's views and its pending
 * work.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager;

import android.content.Context;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.interfaces.IChatInteraction;

public class ChatInteractionPager extends BaseLivePluginView {

    protected LiangChengLayout liangChengLayout;
    private IChatInteraction mAction;

    public ChatInteractionPager(Context context, IChatInteraction mAction) {
        super(context);
        this.mAction = mAction;
        initData();
    }

    @Override
    public void initViews() {
        liangChengLayout = (LiangChengLayout) findViewById(R.id.lcl_layout);
        // Passing this pager back lets the layout call notifyNext; no data may reach the layout
        // before this link exists.
        liangChengLayout.setPager(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_chat_interaction_layout_new;
    }

    public void notifyNext() {
        mAction.notifyNext();
    }

    public void handleNewData(String key, int number, int maxNum) {
        liangChengLayout.handleNewData(key, number, maxNum);
    }

    public void onDestroy() {
        liangChengLayout.removeAllViews();
        liangChengLayout.onDestroy();
    }

    @Override
    public void initData() {
    }
}
