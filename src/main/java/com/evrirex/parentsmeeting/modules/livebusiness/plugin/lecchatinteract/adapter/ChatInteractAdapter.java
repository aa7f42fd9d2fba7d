/*
 * RecyclerView adapter for chat-interaction entries, each showing a type icon and a nested
 * horizontal row of images built from a count. Items flagged showAnim appear staggered 500 ms
 * apart in the order they are bound, through one shared Handler. Each holder keeps its pending
 * reveal so that rebinding can cancel it. refreshList turns off the animation for new items whose
 * type is unchanged at the same position, then replaces the data, and both refreshList and clear
 * cancel every pending reveal and reset the stagger. Neither method calls a notify method, so the
 * caller must notify the adapter after them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.entity.ChatInteractBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.utils.ChatInteractUtils;

import java.util.ArrayList;

/**
 * description：
 * <p>
 * 页面列表
 * </p>
 *
 */
public class ChatInteractAdapter extends RecyclerView.Adapter<ChatInteractAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<ChatInteractBean> mArrayList = new ArrayList<>();
    /**
     * Counts animated binds since the last refresh or clear, which sets each delay: the third
     * animated bind waits 1000 ms.
     */
    private int AnimTagNum = 0;
    private Rect msgRect;
    /**
     * The no-argument Handler uses the constructing thread's looper, so the adapter must be built
     * on the main thread for delayed reveals to touch views.
     */
    private final Handler mHandler = new Handler();

    public ChatInteractAdapter(Context context, ArrayList<ChatInteractBean> list, Rect msgRect) {
        this.mContext = context;
        // The list is copied but the beans are shared, and later showAnim changes write to the
        // caller's objects.
        this.mArrayList.addAll(list);
        this.msgRect = msgRect;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final ChatInteractBean commentShowBean = mArrayList.get(position);
        //因为有动画效果，所以需要先隐藏，后需要显示
        viewHolder.relativeLayout.setVisibility(View.GONE);
        // A recycled holder may still hold a reveal from its previous item. Without cancelling it,
        // that reveal would later show the old item in this holder.
        if (viewHolder.pendingTask != null) {
            mHandler.removeCallbacks(viewHolder.pendingTask);
            viewHolder.pendingTask = null;
        }
        if (commentShowBean.showAnim) {
            //做动画的话加个延迟展示，不用同时出现太奇怪
            viewHolder.pendingTask = new Runnable() {
                @Override
                public void run() {
                    // Cleared before the work runs, so a later bind does not try to cancel a
                    // reveal that has already run.
                    viewHolder.pendingTask = null;
                    dealItemData(viewHolder, commentShowBean);
                }
            };
            //这里延迟时间累加
            mHandler.postDelayed(viewHolder.pendingTask, AnimTagNum * 500);
            AnimTagNum = AnimTagNum + 1;
        } else {
            dealItemData(viewHolder, commentShowBean);
        }
    }

    //将数据显示
    private void dealItemData(ViewHolder viewHolder, ChatInteractBean commentShowBean) {
        Drawable commentShowType = ChatInteractUtils.getCommentShowType(mContext, commentShowBean.commentShowType);
        viewHolder.commentShowType.setBackground(commentShowType);
        // A new layout manager and nested adapter are created on every bind, so a recycled holder
        // never keeps the previous item's images.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        viewHolder.commentShowTime.setLayoutManager(linearLayoutManager);

        // The nested row gets a list of strings built from the count and msgRect, and each string
        // selects one image.
        ArrayList<String> arrayList = ChatInteractUtils.getCommentShowTime(mContext, commentShowBean.commentShowTime, msgRect);
        viewHolder.commentShowTime.setAdapter(new ChatInteractShowTimeAdapter(mContext, arrayList));
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anmi_livebusiness_lec_show_view);
        if (commentShowBean.showAnim) {
            viewHolder.relativeLayout.startAnimation(animation);
            // Clearing the flag keeps the item from animating again when it scrolls off and is
            // rebound.
            commentShowBean.showAnim = false;
        }
        viewHolder.relativeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_livebusiness_lec_commentshow, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView commentShowType;
        private RecyclerView commentShowTime;
        private RelativeLayout relativeLayout;
        private Runnable pendingTask;

        public ViewHolder(View itemView) {
            super(itemView);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_livebusiness_lec_chatinteract_root);
            commentShowType = itemView.findViewById(R.id.iv_livebusiness_lec_chatinteract_type);
            commentShowTime = itemView.findViewById(R.id.rv_livebusiness_lec_chatinteract_times);
        }
    }

    //刷新列表数据
    public void refreshList(ArrayList<ChatInteractBean> arrayList) {
        // Dropping every pending reveal stops reveals meant for the old data from firing after the
        // swap.
        mHandler.removeCallbacksAndMessages(null);
        AnimTagNum = 0;
        //对有动画的做下对比
        for (int i = 0; i < arrayList.size(); i++) {
            // Only positions present in both lists are compared. With old [A,B] and new [A,C,D],
            // index 0 loses its animation, index 1 keeps its flag because the type differs, and
            // index 2 is never compared.
            if (i >= mArrayList.size()) {
                break;
            }
            if (mArrayList.get(i) == null || arrayList.get(i) == null) {
                continue;
            }
            //在位置相同的情况下，数据类型也一样，则不动画
            if (mArrayList.get(i).commentShowType.equals(arrayList.get(i).commentShowType)) {
                arrayList.get(i).showAnim = false;
            }
        }
        mArrayList.clear();
        mArrayList.addAll(arrayList);
    }

    //清空列表
    public void clear() {
        // Cancels the pending reveals and resets the stagger so items bound after clearing start
        // again with no delay.
        mHandler.removeCallbacksAndMessages(null);
        AnimTagNum = 0;
        mArrayList.clear();
    }

    /**
     * Inner adapter for the row of count images. As a non-static inner class it holds a reference
     * to the outer adapter.
     */
    public class ChatInteractShowTimeAdapter extends RecyclerView.Adapter<ChatInteractShowTimeAdapter.ViewHolder> {

        private Context mContext;
        private ArrayList<String> mList;

        public ChatInteractShowTimeAdapter(Context context, ArrayList<String> list) {
            this.mContext = context;
            this.mList = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_livebusiness_lec_commentdes, viewGroup, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            String s = mList.get(i);
            //如果总数位数与cacul图片不一致，则用+
            if ("+".equals(s)) {
                // A "+" entry is narrowed to 10 dp, and its image is then picked the same way as
                // any other entry.
                ViewGroup.LayoutParams layoutParams = viewHolder.commentShowTime.getLayoutParams();
                layoutParams.width = XesDensityUtils.dp2px(10);
                viewHolder.commentShowTime.setLayoutParams(layoutParams);
            }
            Drawable commentShowTimeType = ChatInteractUtils.getCommentShowTimeType(mContext, s);
            viewHolder.commentShowTime.setBackground(commentShowTimeType);
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView commentShowTime;

            public ViewHolder(View itemView) {
                super(itemView);
                commentShowTime = itemView.findViewById(R.id.iv_livebusiness_lec_times);
            }
        }
    }
}
