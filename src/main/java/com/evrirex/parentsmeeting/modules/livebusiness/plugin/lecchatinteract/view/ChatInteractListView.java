/*
 * Hosts a RecyclerView of interaction items that is created lazily: the constructors inflate
 * nothing, and setCommentList builds the list and its adapter. refreshList and clearList act on
 * that adapter only after it exists, and touches on the view itself are passed through to the
 * parent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.adapter.ChatInteractAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.entity.ChatInteractBean;

import java.util.ArrayList;

public class ChatInteractListView extends LinearLayout {

    private Context mContext;
    private RecyclerView rvCommentShow;
    private ChatInteractAdapter commentShowAdapter;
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
        mContext = context;
    }

    /**
     * Inflating with this as root attaches the layout as a child and returns this view, so the
     * lookup below searches this container; each call inflates and adds the layout again and makes
     * a new adapter.
     */
    public void setCommentList(ArrayList<ChatInteractBean> arrayList, Rect msgRect) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_livebusiness_lec_comment_show, this);
        rvCommentShow = (RecyclerView) view.findViewById(R.id.cpcr_chatinteract_recycleview);
        rvCommentShow.setLayoutManager(new LinearLayoutManager(mContext));
        commentShowAdapter = new ChatInteractAdapter(mContext, arrayList, msgRect);
        rvCommentShow.setAdapter(commentShowAdapter);
    }

    /**
     * Does nothing before setCommentList or when the list is null; otherwise it hands the data to
     * the adapter and redraws every row.
     */
    public void refreshList(ArrayList<ChatInteractBean> arrayList) {
        if(commentShowAdapter != null && arrayList != null){
            commentShowAdapter.refreshList(arrayList);
            commentShowAdapter.notifyDataSetChanged();
        }
    }

    public void clearList() {
        // Same guard as refreshList, so clearing before the list is built is a no-op.
        if(commentShowAdapter != null){
            commentShowAdapter.clear();
            commentShowAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are never consumed here, so they pass on to the parent
        return false;
    }
}
