/*
 * A LinearLayout that inflates its RecyclerView list only when the first data set arrives.
 * setCommentList inflates the layout into this view, sets a LinearLayoutManager and creates a
 * ChatInteractAdapter over the given list; refreshList and clearList then update that adapter and
 * redraw it. Before setCommentList has run, both do nothing because the adapter is still null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.adapter.ChatInteractAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.entity.ChatInteractBean;

import java.util.ArrayList;

public class ChatInteractListView extends LinearLayout {

    /*用来展示的公屏*/
    private RecyclerView rvCommentShow;
    /*公屏Adapter*/
    private ChatInteractAdapter commentShowAdapter;
    private Context mContext;

    public ChatInteractListView(Context context) {
        super(context);
        initView(context);
    }

    public ChatInteractListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatInteractListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The context is kept so that setCommentList can inflate the layout later instead of at
        // construction.
        mContext = context;
    }

    public void setCommentList(ArrayList<ChatInteractBean> data) {
        // Passing this as root attaches the inflated layout to this view, and inflate then returns
        // this view itself, so the cast to LinearLayout holds. A second call would attach another
        // copy, which ChatInteractRankPager avoids by calling it only once.
        LinearLayout v = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_livebusiness_lec_comment_show, this);
        rvCommentShow = v.findViewById(R.id.cpcr_chatinteract_recycleview);
        LinearLayoutManager commentShowLayoutManager = new LinearLayoutManager(mContext);
        rvCommentShow.setLayoutManager(commentShowLayoutManager);

        ArrayList<ChatInteractBean> translateData = data;

        commentShowAdapter = new ChatInteractAdapter(mContext, translateData);
        rvCommentShow.setAdapter(commentShowAdapter);
    }

    public void refreshList(ArrayList<ChatInteractBean> list) {
        // A null list is ignored, so the shown entries stay as they were.
        if (commentShowAdapter != null && list != null) {
            ArrayList<ChatInteractBean> translateData = list;
            commentShowAdapter.refreshList(translateData);
            commentShowAdapter.notifyDataSetChanged();
        }
    }

    public void clearList() {
        if (commentShowAdapter != null) {
            commentShowAdapter.clear();
            commentShowAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;//不消费触摸事件，交由外层处理
    }
}
