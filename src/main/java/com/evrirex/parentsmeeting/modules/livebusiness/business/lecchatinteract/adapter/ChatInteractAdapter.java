/*
 * Displays a list of chat-interaction entries, each row showing an image for the entry's type and
 * a horizontal strip of small images built from the entry's count string. Rows flagged for
 * animation are revealed one after another. onBindViewHolder hides a row, cancels any delayed bind
 * still attached to that holder, and then either fills the row at once or posts a delayed fill on
 * one shared Handler. A counter spaces those delayed fills. refreshList and clear cancel every
 * pending fill and reset the counter, so each refresh restarts the sequence from zero delay.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.adapter;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.entity.ChatInteractBean;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.utils.ChatInteractUtils;

import java.util.ArrayList;

public class ChatInteractAdapter extends RecyclerView.Adapter<ChatInteractAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<ChatInteractBean> mArrayList;

    /**
     * Counts animated binds since the last refreshList or clear and only grows in between. Each
     * delay is 500 ms times its value, so the first animated row waits 0 ms, the second 500 ms and
     * the third 1000 ms.
     */
    private int AnimTagNum = 0;

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the adapter.
     */
    private final Handler mHandler = new Handler();

    public ChatInteractAdapter(Context context, ArrayList<ChatInteractBean> array) {
        // The adapter keeps its own list, so later changes to the caller's list do not affect it.
        // The bean objects themselves are shared, and refreshList and dealItemData change their
        // showAnim flag.
        this.mArrayList = new ArrayList<>();
        this.mContext = context;
        this.mArrayList.addAll(array);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout relativeLayout;

        private ImageView commentShowType;

        private RecyclerView commentShowTime;

        /**
         * The delayed fill posted for this holder. It is kept so that rebinding a recycled holder
         * can cancel it before it writes an older entry into the reused views.
         */
        private Runnable pendingTask;

        public ViewHolder(View itemView) {
            super(itemView);
            relativeLayout = itemView.findViewById(R.id.rl_livebusiness_lec_chatinteract_root);
            commentShowType = itemView.findViewById(R.id.iv_livebusiness_lec_chatinteract_type);
            commentShowTime = itemView.findViewById(R.id.rv_livebusiness_lec_chatinteract_times);
        }
    }

    @Override
    public void onBindViewHolder(final ChatInteractAdapter.ViewHolder holder, int position) {
        final ChatInteractBean commentShowBean = mArrayList.get(position);
        // The row stays hidden until dealItemData runs, so a row waiting on its delay never shows
        // what a previous bind left in the recycled views.
        holder.relativeLayout.setVisibility(View.GONE);
        if (holder.pendingTask != null) {
            mHandler.removeCallbacks(holder.pendingTask);
            holder.pendingTask = null;
        }
        if (commentShowBean.showAnim) {
            // Stagger animated items 500ms apart
            final Handler handler = mHandler;
            holder.pendingTask = new Runnable() {
                @Override
                public void run() {
                    // The reference is cleared before filling, so a later bind does not try to
                    // cancel a task that has already run.
                    holder.pendingTask = null;
                    dealItemData(holder, commentShowBean);
                }
            };
            // For example, the third animated row bound after a refresh is filled 1000 ms later.
            handler.postDelayed(holder.pendingTask, 500 * AnimTagNum);
            AnimTagNum++;
        } else {
            dealItemData(holder, commentShowBean);
        }

    }

    private void dealItemData(ViewHolder holder, ChatInteractBean commentShowBean) {
        Drawable drawable = ChatInteractUtils.getCommentShowType(mContext, commentShowBean.commentShowType);
        holder.commentShowType.setBackground(drawable);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.commentShowTime.setLayoutManager(layoutManager);
        // ChatInteractUtils turns the count string into a list of strings, and the inner adapter
        // draws each string as one image in the strip.
        ArrayList<String> commentShowTime = ChatInteractUtils.getCommentShowTime(mContext, commentShowBean.commentShowTime);
        ChatInteractShowTimeAdapter adapter = new ChatInteractShowTimeAdapter(mContext, commentShowTime);
        holder.commentShowTime.setAdapter(adapter);
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.anmi_livebusiness_lec_show_view);
        if (commentShowBean.showAnim) {
            holder.relativeLayout.startAnimation(anim);
            // The flag is cleared once the animation has started, so rebinding the same entry
            // while scrolling shows it without replaying the animation.
            commentShowBean.showAnim = false;
        }
        holder.relativeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_livebusiness_lec_commentshow, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    public void refreshList(ArrayList<ChatInteractBean> arrayList) {
        // Every pending delayed fill is dropped. Rows that were still waiting stay GONE until they
        // are bound again.
        mHandler.removeCallbacksAndMessages(null);
        AnimTagNum = 0;
        // Items whose type is unchanged at the same position are not animated again
        for (int i = 0; i < arrayList.size(); i++) {
            // Only positions present in both lists, with non-null beans on both sides, are
            // compared. For example, with old types [A, B] and new types [A, C, D], the A entry
            // loses its animation flag, while C and D keep theirs.
            if ((i < mArrayList.size()) && (mArrayList.get(i) != null) && (arrayList.get(i) != null)) {
                if (mArrayList.get(i).commentShowType.equals(arrayList.get(i).commentShowType)) {
                    arrayList.get(i).showAnim = false;
                }
            }
        }
        mArrayList.clear();
        mArrayList.addAll(arrayList);
    }

    public void clear() {
        // Same reset as in refreshList: pending fills are removed and the delay counter restarts
        // at zero.
        mHandler.removeCallbacksAndMessages(null);
        AnimTagNum = 0;
        mArrayList.clear();
    }

    /**
     * Inner adapter for the strip: each string becomes one image, whose background comes from
     * ChatInteractUtils.
     */
    public class ChatInteractShowTimeAdapter extends RecyclerView.Adapter<ChatInteractShowTimeAdapter.ViewHolder> {

        private Context mContext;

        private ArrayList<String> mList;

        public ChatInteractShowTimeAdapter(Context context, ArrayList<String> list) {
            this.mContext = context;
            this.mList = list;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView commentShowTime;

            public ViewHolder(View itemView) {
                super(itemView);
                commentShowTime = itemView.findViewById(R.id.iv_livebusiness_lec_times);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_livebusiness_lec_commentdes, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            String s = mList.get(position);
            // A "+" entry has its image narrowed to 10 dp. Every other string keeps the width from
            // the item layout.
            if ("+".equals(s)) {
                ViewGroup.LayoutParams layoutParams = holder.commentShowTime.getLayoutParams();
                layoutParams.width = XesDensityUtils.dp2px(10);
                holder.commentShowTime.setLayoutParams(layoutParams);
            }

            Drawable drawable = ChatInteractUtils.getCommentShowTimeType(mContext, s);
            holder.commentShowTime.setBackground(drawable);
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

}
