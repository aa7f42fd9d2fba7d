/*
 * Hosts the chat-interaction list. setCommentList builds the RecyclerView and its
 * ChatInteractAdapter, and later refreshList and clearList hand data to that adapter and redraw
 * every row with notifyDataSetChanged.
 */
package com.evrirex.parentsmeeting.modules.livepublic.chatinteract.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livepublic.R;

import java.util.ArrayList;

public class ChatInteractListView extends LinearLayout {

    private ChatInteractAdapter commentShowAdapter;
    private Context mContext;
    private RecyclerView rvCommentShow;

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
        this.mContext = context;
    }

    public void setCommentList(ArrayList<ChatInteractBean> arrayList) {
        // Inflating with this view as root attaches the layout and returns this view, so each call
        // appends another list; ChatInteractRankPager calls it only once, guarded by its mIsFirst
        // flag.
        LinearLayout commentLinearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_livepublic_comment_show, this);
        rvCommentShow = (RecyclerView) commentLinearLayout.findViewById(R.id.recycleview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rvCommentShow.setLayoutManager(layoutManager); //给RecyclerView设置布局管理器
        commentShowAdapter = new ChatInteractAdapter(mContext, arrayList);
        rvCommentShow.setAdapter(commentShowAdapter);
    }

    public void refreshList(ArrayList<ChatInteractBean> arrayList) {
        // Until setCommentList has run there is no adapter, so refreshes and clears before then
        // are dropped; a null list is ignored too.
        if (commentShowAdapter!=null&&arrayList!=null) {
            commentShowAdapter.refreshList(arrayList);
            commentShowAdapter.notifyDataSetChanged();
        }
    }

    public void clearList() {
        if (commentShowAdapter!=null) {
            commentShowAdapter.clear();
            commentShowAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returning false leaves touches that reach this view unhandled, so they go back to its
        // parent.
        return false;
    }
}
