package com.evrirex.parentsmeeting.modules.livepublic.chatinteract.page;

import android.content.Context;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.modules.livepublic.chatinteract.view.ChatInteractBean;
import com.evrirex.parentsmeeting.modules.livepublic.chatinteract.view.ChatInteractListView;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

import java.util.ArrayList;

public class ChatInteractRankPager extends LiveBasePager {

    private boolean mIsFirst = true;
    private ChatInteractListView cilvView;

    public ChatInteractRankPager(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.page_livepublic_chat_interact, null);
        cilvView = (ChatInteractListView) mView.findViewById(R.id.cilv_chat_interact);
        return mView;
    }

    public void setData(final ArrayList<ChatInteractBean> data) {
        // The list is updated inside post. The first call builds the list and its adapter, and
        // every later call only refreshes it.
        post(new Runnable() {
            @Override
            public void run() {
                if (mIsFirst) {
                    cilvView.setCommentList(data);
                    mIsFirst = false;
                } else {
                    cilvView.refreshList(data);
                }
            }
        });
    }

    public void clearData() {
        // This runs at once, not through post, so it can run before a setData that is still
        // pending. If it runs before the first setData, it does nothing and that setData builds
        // the list.
        cilvView.clearList();
    }
}
