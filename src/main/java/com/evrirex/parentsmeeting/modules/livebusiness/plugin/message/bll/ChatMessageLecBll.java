/*
 * Sets up the lecture chat layout: a LiveMessageLecView list paired with a plain text input in
 * region "all". Both views are built and added on each initView call, the list first and then the
 * input.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IChatProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ChatMessageInputView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessageLecView;

public class ChatMessageLecBll extends BaseChatMessageBll {

    public ChatMessageLecBll(Context context, IChatProvider chatProvider) {
        super(context, chatProvider);
    }

    @Override
    public void initView() {
        mChatMessageView = new LiveMessageLecView(mContext, mChatProvider, liveMessageEntities);
        mInputView = new ChatMessageInputView(mContext,mChatProvider);
        mInputView.setmRegion("all");
        mChatMessageView.setMode(mMode);
        // Giving the input to the list lets the list act on the input, and it happens before
        // either view is added.
        mChatMessageView.setInputAction(mInputView);
        mChatProvider.addView(mChatMessageView, 1,0);
        mChatProvider.addView(mInputView, 0,1);
    }
}
