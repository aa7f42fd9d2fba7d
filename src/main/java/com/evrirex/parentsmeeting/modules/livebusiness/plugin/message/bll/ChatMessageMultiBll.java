/*
 * Sets up the multi-view chat layout: a LiveMessageMultiView list with a multi-input view in
 * region "all", added to the provider list first. showVideoTab passes a tab visibility change
 * through to the list.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IChatProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ChatMessageMultiInputView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessageMultiView;

public class ChatMessageMultiBll extends BaseChatMessageBll {

    public ChatMessageMultiBll(Context context, IChatProvider chatProvider) {
        super(context, chatProvider);
    }

    @Override
    public void initView() {
        mChatMessageView = new LiveMessageMultiView(mContext, mChatProvider, liveMessageEntities);
        mInputView = new ChatMessageMultiInputView(mContext, mChatProvider);
        mInputView.setmRegion("all");
        // The input starts hidden when it is created.
        mInputView.showInput(false);
        mChatMessageView.setInputAction(mInputView);

        mChatMessageView.setMode(mMode);
        mChatProvider.addView(mChatMessageView, 1,0);
        mChatProvider.addView(mInputView, 0,1);
    }

    public void showVideoTab(boolean show){
        // The instanceof test is false while mChatMessageView is still null before initView runs,
        // so an early call does nothing.
        if(mChatMessageView instanceof LiveMessageMultiView ){
            ((LiveMessageMultiView)mChatMessageView).showVideoTab(show);
        }
    }
}
