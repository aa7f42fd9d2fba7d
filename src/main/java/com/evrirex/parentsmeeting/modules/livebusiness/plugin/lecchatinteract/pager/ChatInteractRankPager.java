/*
 * Shows the interaction list: the first setData call builds the list view and its adapter with the
 * message-area bounds given to the constructor, and each later call only swaps in new data.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.pager;

import android.content.Context;
import android.graphics.Rect;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.entity.ChatInteractBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.view.ChatInteractListView;

import java.util.ArrayList;

public class ChatInteractRankPager extends BaseLivePluginView {
    private ChatInteractListView cilvView;
    /**
     * Stays false once the list is built; clearData does not reset it, so data sent after a clear
     * goes to the existing adapter.
     */
    private boolean mIsFirst = true;

    private Rect msgRect;

    public ChatInteractRankPager(Context context, Rect msgRect) {
        super(context);
        this.msgRect = msgRect;
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_livebusiness_lec_chat_interact_new;
    }

    @Override
    public void initViews() {
        cilvView = (ChatInteractListView) findViewById(R.id.cilv_chat_interact);
    }

    /**
     * A null list on the first call is still handed to the adapter; on later calls the list view
     * ignores null.
     */
    public void setData(ArrayList<ChatInteractBean> arrayList) {
        if(mIsFirst) {
            cilvView.setCommentList(arrayList, msgRect);
            mIsFirst = false;
        }else{
            cilvView.refreshList(arrayList);
        }
    }

    public void clearData(){
        // If no list was built yet, this does nothing and the next setData builds the list.
        cilvView.clearList();
    }
}
