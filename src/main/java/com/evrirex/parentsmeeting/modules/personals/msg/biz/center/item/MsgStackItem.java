/*
 * Adapter row type that binds a MsgStackItemEntity into item_personal_msg_stack. convert fills the
 * texts and an optional image, then sets a click listener. That listener reads onReadListener only
 * when a click happens, so one listener set on this instance serves every row and may be set after
 * binding.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.center.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.MsgStackEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * A row of the message centre. Unread rows show a dot; tapping a row marks it read (through the
 * listener) and opens its link.
 */
public class MsgStackItem implements RItemViewInterface<MsgStackEntity.MsgStackItemEntity> {

    /**
     * onRead gets the message id string and the adapter position; start gets the entity's action
     * string.
     */
    public interface OnReadListener {
        void onRead(String msgIds, int pos);

        void start(String action);
    }

    private OnReadListener onReadListener;

    public void setOnReadListener(OnReadListener listener) {
        this.onReadListener = listener;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_personal_msg_stack;
    }

    /**
     * Always true, so every entity passed to this item uses this layout.
     */
    @Override
    public boolean isShowView(MsgStackEntity.MsgStackItemEntity entity, int position) {
        return true;
    }

    /**
     * Nothing is prepared once per holder; all binding happens in convert on each bind.
     */
    @Override
    public void initView(ViewHolder holder, int position) {
    }

    @Override
    public void convert(ViewHolder holder, final MsgStackEntity.MsgStackItemEntity entity, final int position) {
        TextView tvTitle = holder.getView(R.id.tv_personal_msg_title);
        TextView tvContent = holder.getView(R.id.tv_personal_msg_content);
        TextView tvTime = holder.getView(R.id.tv_personal_msg_time);
        ImageView ivImage = holder.getView(R.id.iv_personal_msg_image);
        View vUnread = holder.getView(R.id.v_personal_msg_unread);
        tvTitle.setText(entity.getTitle());
        tvContent.setText(entity.getContent());
        tvTime.setText(entity.getTime());
        // Visibility is set both ways because holders are reused; setting only one case would
        // leave the previous row's dot.
        vUnread.setVisibility(entity.isRead() ? View.GONE : View.VISIBLE);
        // A null or empty image URL hides the image view; otherwise it is shown and loaded. Both
        // cases are set so that reused holders stay correct.
        if (TextUtils.isEmpty(entity.getImgUrl())) {
            ivImage.setVisibility(View.GONE);
        } else {
            ivImage.setVisibility(View.VISIBLE);
            ImageLoader.with(ivImage.getContext()).load(entity.getImgUrl()).into(ivImage);
        }
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap does nothing at all, not even setting the local read
                // flag.
                if (onReadListener == null) {
                    return;
                }
                // The entity is marked read before onRead is called, so a second tap on it skips
                // the report. The dot is found from the clicked view, not from the holder.
                if (!entity.isRead()) {
                    entity.setMsgRead();
                    v.findViewById(R.id.v_personal_msg_unread).setVisibility(View.GONE);
                    onReadListener.onRead(entity.getMsgId(), position);
                }
                // Runs for read and unread entries alike, after any read report; an empty action
                // means start is not called.
                if (!TextUtils.isEmpty(entity.getAction())) {
                    onReadListener.start(entity.getAction());
                }
            }
        });
    }
}
