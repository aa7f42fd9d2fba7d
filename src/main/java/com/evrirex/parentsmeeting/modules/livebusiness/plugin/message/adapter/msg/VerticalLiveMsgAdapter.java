/*
 * Shows live chat messages in a RecyclerView in reverse order, so the last entry of the list is
 * drawn first. Each row is one TextView whose text is a spannable built in bindData from an
 * optional level icon, a sender or role prefix chosen by message type, and the message text.
 * onBindViewHolder turns the adapter position into the reversed list index and hands that entity
 * to the holder. getItemCount treats a null list as empty, but binding reads the list directly.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.msg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.XesLevelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.CenterAlignImageSpan;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.RoundBackgroundSpan;

import java.util.List;

/**
 * 直播间垂直消息布局消息适配器
 */
public class VerticalLiveMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference, so changes the caller makes to its list show up here after a notify call.
     */
    private List<LiveMsgEntity> mData;
    private Context context;

    public VerticalLiveMsgAdapter(List<LiveMsgEntity> data) {
        this.mData = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        // With a null root, the layout's own root layout_ attributes are not applied, so
        // RecyclerView gives the row its default layout params.
        return new MsgItemHolder(View.inflate(parent.getContext(), R.layout.item_livebusiness_vertical_msg, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        // Reverses the order: with 5 messages, position 0 reads index 4 and position 4 reads index
        // 0.
        int adjust = mData.size() - 1 - pos;//颠倒位置
        ((MsgItemHolder) holder).bindData(mData.get(adjust));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any animation still running on a row that scrolls off screen, so a recycled holder
        // does not carry it into its next bind.
        holder.itemView.clearAnimation();
    }

    private class MsgItemHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private TextView tvMsg;

        public MsgItemHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;

            tvMsg = itemView.findViewById(R.id.tv_live_vertical_msg);
        }

        public void bindData(LiveMsgEntity entity) {
            Drawable xesImg = null;

            //等级图标
            int xesLevel = XesLevelUtil.getXesLevelResid(entity.getXesLevel());
            // A resource id of 0 means no level icon, so xesImg stays null and the icon prefix is
            // skipped further down.
            if (xesLevel != 0) {
                xesImg = ContextManager.getContext().getDrawable(xesLevel);
            }

            String name = entity.getSenderName();
            // The base text colour depends only on type: type 0 and type 11 each get their own
            // colour, and every other type is white; later spans can override it for the prefix.
            if (entity.getType() == 0) {
                tvMsg.setTextColor(Color.parseColor("#8CE7FF"));
            } else if (11 == entity.getType()) {
                tvMsg.setTextColor(Color.parseColor("#FFFFE990"));
            } else {
                tvMsg.setTextColor(Color.parseColor("#ffffff"));
            }
            // Only types 3, 1, 4 and 5 get a role label; any other type leaves label null and
            // falls through to the name-only branches below.
            String label = null;
            if (3 == entity.getType()) {
                label = "系统";
            } else if (1 == entity.getType()) {
                label = "主讲";
            } else if (4 == entity.getType()) {
                label = "班主任";
            } else if (5 == entity.getType()) {
                label = "管理";
            }
            SpannableString nickname;
            if (label != null) {
                String labelText = label + " ";
                // Type 3 shows the label alone, without a sender name; for type 1 with sender
                // "Ann" the text is "主讲 Ann: ", and the size, bold and round-background spans
                // cover only the first two characters.
                if (3 != entity.getType()) {
                    labelText += name + ": ";
                }
                nickname = new SpannableString(labelText);

                int globalcolor = Color.parseColor("#FFFFE990");
                nickname.setSpan(new AbsoluteSizeSpan(XesDensityUtils.dp2px(13)), 0, label.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // The colour span runs over the whole prefix, including the name, while the other
                // spans cover only the label.
                nickname.setSpan(new ForegroundColorSpan(globalcolor), 0, labelText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                RoundBackgroundSpan rounder = new RoundBackgroundSpan(Color.parseColor("#FFFFE990"), Color.parseColor("#FFFFE990"), XesDensityUtils.dp2px(19), XesDensityUtils.dp2px(4), XesDensityUtils.dp2px(1));
                nickname.setSpan(new StyleSpan(Typeface.BOLD), 0, label.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                nickname.setSpan(rounder, 0, label.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (8 == entity.getType()) {
                // Type 8 shows the bare name with no separator, all of it in the highlight colour.
                nickname = new SpannableString(name);
                int color = Color.parseColor("#FFFFE990");
                nickname.setSpan(new ForegroundColorSpan(color), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (entity.getType() == 0) {
                nickname = new SpannableString(name + ": ");
            } else if (11 == entity.getType()) {
                // Type 11 ends the name with "-" instead of ": ".
                nickname = new SpannableString(name + "-");
            } else {
                nickname = new SpannableString(name + ": ");
                int color = Color.parseColor("#FFFFE990");
                // The span ends at name.length() + 1, so for "Bob: " it colours "Bob:" and leaves
                // the trailing space out.
                nickname.setSpan(new ForegroundColorSpan(color), 0, name.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // Reset on every bind because the holder is recycled between rows.
            tvMsg.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (xesImg != null) {//等级角标
                // The spacing passed to the icon span is 4dp when a role label follows and 6dp
                // otherwise.
                int span = label != null ? XesDensityUtils.dp2px(4) : XesDensityUtils.dp2px(6);
                // The "#" is a one-character placeholder that the image span draws over.
                SpannableStringBuilder iconBuilder = new SpannableStringBuilder("#");
                // A drawable starts with empty bounds, so without this call the image span would
                // draw nothing.
                xesImg.setBounds(0, 0, xesImg.getIntrinsicWidth(), xesImg.getIntrinsicHeight());
                iconBuilder.setSpan(new CenterAlignImageSpan(xesImg, 0, span), 0, 1, 1);
                builder.append(iconBuilder);
            }

            // The final order is icon, then prefix, then the message text.
            builder.append(nickname).append(entity.getText());
            tvMsg.setText(builder);
        }
    }
}
