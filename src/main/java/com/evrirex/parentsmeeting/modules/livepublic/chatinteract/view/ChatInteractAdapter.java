/*
 * Binds ChatInteractBean rows into a RecyclerView, each showing a badge image for commentShowType
 * and a nested horizontal strip of digit images built from commentShowTime. Rows whose showAnim
 * flag is set are revealed on a shared Handler with staggered delays and play a slide-in animation
 * once. refreshList and clear swap or empty the adapter's own list and cancel every pending
 * reveal, but they leave notifying the RecyclerView to the caller, which ChatInteractListView
 * does.
 */
package com.evrirex.parentsmeeting.modules.livepublic.chatinteract.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livepublic.R;

import java.util.ArrayList;

public class ChatInteractAdapter extends RecyclerView.Adapter<ChatInteractAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The adapter's own list; the constructor and refreshList copy the caller's items into it, but
     * the bean objects are shared, so clearing showAnim here also changes the caller's beans.
     */
    private ArrayList<ChatInteractBean> mArrayList = new ArrayList<>();
    /**
     * Counts animated binds since the last refreshList or clear; the nth one waits n × 500 ms, so
     * three animated rows bound in one pass reveal at 0, 500 and 1000 ms.
     */
    private int AnimTagNum = 0;
    /**
     * The no-argument Handler uses the Looper of the thread that builds the adapter, so delayed
     * reveals run on that thread.
     */
    private final Handler mHandler = new Handler();

    public ChatInteractAdapter(Context content, ArrayList<ChatInteractBean> arrayList) {
        this.mContext = content;
        mArrayList.addAll(arrayList);
    }

    @Override
    public void onBindViewHolder(final @NonNull ViewHolder holder, int position) {
        //1、设置评论展现类型
        final ChatInteractBean commentShowBean = mArrayList.get(position);
        // Hidden first so a recycled holder does not show its previous row while a delayed reveal
        // is waiting.
        holder.relativeLayout.setVisibility(View.GONE);
        // A recycled holder may still carry a reveal for the bean it showed before; cancelling it
        // stops that bean from being drawn over the new one.
        if (holder.pendingTask != null) {
            mHandler.removeCallbacks(holder.pendingTask);
            holder.pendingTask = null;
        }

        if (commentShowBean.showAnim) {
            holder.pendingTask = new Runnable() {
                @Override
                public void run() {
                    holder.pendingTask = null;
                    dealItemData(holder, commentShowBean);
                }
            };
            mHandler.postDelayed(holder.pendingTask, AnimTagNum * 500);
            AnimTagNum++;
        } else {
            dealItemData(holder, commentShowBean);
        }
    }

    private void dealItemData(ViewHolder holder, ChatInteractBean commentShowBean) {
        //设置评论展现类型
        Drawable commentShowTypeBg = ChatInteractUtils.getCommentShowType(mContext, commentShowBean.commentShowType);
        // An unknown type code yields null from ChatInteractUtils, and a null background leaves
        // the badge blank.
        holder.commentShowType.setBackground(commentShowTypeBg);

        //2、设置评论展现数值
        LinearLayoutManager commentShowLinearLayoutManager = new LinearLayoutManager(mContext);
        commentShowLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // A new layout manager and nested adapter are built on every bind, so the digit strip
        // always reflects the bean just bound.
        holder.commentShowTime.setLayoutManager(commentShowLinearLayoutManager);
        ArrayList<String> commentTimeList = ChatInteractUtils.getCommentShowTime(mContext, commentShowBean.commentShowTime);
        ChatInteractShowTimeAdapter chatInteractShowTimeAdapter = new ChatInteractShowTimeAdapter(mContext, commentTimeList);
        holder.commentShowTime.setAdapter(chatInteractShowTimeAdapter);

        //3、设置动画
        Animation toLeft = AnimationUtils.loadAnimation(mContext, R.anim.anmi_livevideo_show_view);
        if (commentShowBean.showAnim) {
            //执行动画
            holder.relativeLayout.startAnimation(toLeft);
            // Clearing the flag makes later rebinds of this bean, such as after scrolling back,
            // show it at once without animating.
            commentShowBean.showAnim = false;
        }
        holder.relativeLayout.setVisibility(View.VISIBLE);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View commentShowView = LayoutInflater.from(mContext).inflate(R.layout.item_livepublic_commentshow, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(commentShowView);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }


    public void refreshList(ArrayList<ChatInteractBean> arrayList) {
        // Pending reveals belong to the old list, so they are all cancelled and the stagger
        // restarts at 0 ms for the new one.
        mHandler.removeCallbacksAndMessages(null);
        AnimTagNum = 0;
        // Only indexes present in both lists are compared, and a new row whose commentShowType
        // matches the old row at the same index will not animate. Example: old types [A, B] and
        // new [A, C, D] stop the animation at index 0, while indexes 1 and 2 keep their own
        // showAnim.
        for (int i = 0; i < arrayList.size() && i < mArrayList.size(); i++) {
            if (mArrayList.get(i) != null && arrayList.get(i) != null) {
                if (mArrayList.get(i).commentShowType.equals(arrayList.get(i).commentShowType)) {
                    arrayList.get(i).showAnim = false;
                }
            }
        }
        mArrayList.clear();
        mArrayList.addAll(arrayList);
    }

    public void clear() {
        mHandler.removeCallbacksAndMessages(null);
        AnimTagNum = 0;
        mArrayList.clear();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout relativeLayout;
        private ImageView commentShowType;
        private RecyclerView commentShowTime;
        private Runnable pendingTask;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.relativeLayout = (RelativeLayout) itemView.findViewById(R.id.app_livevideo_root);
            this.commentShowType = (ImageView) itemView.findViewById(R.id.app_livevideo_type);
            this.commentShowTime = (RecyclerView) itemView.findViewById(R.id.app_livevideo_rv_time);
        }
    }

    /**
     * Nested adapter for one row's digit strip: each string becomes one image cell, and the list
     * passed in is kept as is, not copied.
     */
    public class ChatInteractShowTimeAdapter extends RecyclerView.Adapter<ChatInteractShowTimeAdapter.ViewHolder> {

        private Context mContext;
        private ArrayList<String> mList;

        public ChatInteractShowTimeAdapter(Context context, ArrayList<String> list) {
            this.mContext = context;
            this.mList = list;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View commentShowTimeView = LayoutInflater.from(mContext).inflate(R.layout.item_livepublic_commentdes, viewGroup, false);
            ViewHolder commentShowRecycleViewHolder = new ViewHolder(commentShowTimeView);
            return commentShowRecycleViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            String timeItem = mList.get(i);
            // Only the "+" cell is narrowed to 10dp, the same width that getCommentShowTime
            // reserves for it when deciding how many digits fit.
            if ("+".equals(timeItem)) {
                ViewGroup.LayoutParams commentShowTimeParams = viewHolder.commentShowTime.getLayoutParams();
                commentShowTimeParams.width = XesDensityUtils.dp2px(10);
                viewHolder.commentShowTime.setLayoutParams(commentShowTimeParams);
            }
            Drawable commentShowTimeTypeBg = ChatInteractUtils.getCommentShowTimeType(mContext, timeItem);
            viewHolder.commentShowTime.setBackground(commentShowTimeTypeBg);
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView commentShowTime;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                commentShowTime = (ImageView) itemView.findViewById(R.id.app_livevideo_time);
            }
        }
    }
}
