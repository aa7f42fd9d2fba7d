/*
 * Shows a list of chat interaction entries through a ChatInteractListView. The first setData
 * builds the list and later calls refresh it in place, with mIsFirst telling the two cases apart.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.pager;

import android.content.Context;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.entity.ChatInteractBean;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.view.ChatInteractListView;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

import java.util.ArrayList;

public class ChatInteractRankPager extends LiveBasePager {

    /*排行榜ListView*/
    private ChatInteractListView cilvView;

    /**
     * Stays true until the first posted update runs, so the list is built only once.
     */
    private boolean mIsFirst = true;

    public ChatInteractRankPager(Context mContext) {
        super(mContext);
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.page_livebusiness_lec_chat_interact, null);
        cilvView = (ChatInteractListView) mView.findViewById(R.id.cilv_chat_interact);
        return mView;
    }

    public void setData(final ArrayList<ChatInteractBean> data) {
        // The update runs in the Runnable given to post, so mIsFirst is read and changed when that
        // Runnable runs, not when setData is called.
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

    /**
     * Empties the list once setData has built it. If no list was built yet, the clear does nothing
     * and the next setData builds the list.
     */
    public void clearData() {
        cilvView.clearList();
    }
}
