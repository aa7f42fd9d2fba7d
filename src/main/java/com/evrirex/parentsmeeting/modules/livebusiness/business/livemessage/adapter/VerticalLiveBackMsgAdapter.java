/*
 * Lists playback chat messages in reverse order, so position 0 shows the last entry of the list.
 * Each row is built from an optional level icon, a prefix chosen by the message's from code (role
 * badge, plain name or colored name) and the message text. The text color for the row is also
 * picked from that code, and the prefix spans override it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter;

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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.XesLevelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.RoundBackgroundSpan;
import com.evrirex.parentsmeeting.modules.livevideo.widget.CenterAlignImageSpan;

import java.util.List;

public class VerticalLiveBackMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<LiveBackMessageEntity> mData;

    private Drawable dwTeacherIcon;
    private Drawable dwSysIcon;
    private Context context;

    public VerticalLiveBackMsgAdapter(List<LiveBackMessageEntity> data){
        mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        initMsgIcon(parent.getContext());
        return new MsgItemHolder(View.inflate(parent.getContext(), R.layout.item_livebusiness_vertical_msg, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Reverses the index: with 5 entries, position 0 binds entry 4 and position 4 binds entry
        // 0.
        int pos = mData.size() - 1 - position;
        MsgItemHolder msgItemHolder = (MsgItemHolder) holder;
        msgItemHolder.bindData(mData.get(pos));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    private class MsgItemHolder extends RecyclerView.ViewHolder{
        private TextView tvMsg;
        private View itemView;

        public MsgItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvMsg = (TextView) itemView.findViewById(R.id.tv_live_vertical_msg);
        }

        public void bindData(LiveBackMessageEntity data){
            Drawable drawableLevel = null;
            // A resource id of 0 means the level has no icon, and the row starts directly with the
            // prefix.
            int xesLevelResid = XesLevelUtil.getXesLevelResid(data.getXesLevel());
            if (xesLevelResid != 0) {
                drawableLevel = ContextManager.getContext().getDrawable(xesLevelResid);
            }
            CharSequence name = data.getName();
            String role = null;
            // From code 0 and 11 get their own text colors; every other code uses white.
            if (data.getFrom() == 0) {
                tvMsg.setTextColor(Color.parseColor("#8CE7FF"));
            } else if (11 == data.getFrom()) {
                tvMsg.setTextColor(Color.parseColor("#FFFFE990"));
            } else {
                tvMsg.setTextColor(Color.parseColor("#ffffff"));
            }
            // Only codes 3, 1, 4 and 5 get a role label; any other code takes one of the name-only
            // forms below.
            if (3 == data.getFrom()) {
                role = "系统";
            } else if (1 == data.getFrom()) {
                role = "主讲";
            } else if (4 == data.getFrom()) {
                role = "班主任";
            } else if (5 == data.getFrom()) {
                role = "管理";
            }
            SpannableString spanRole = null;
            if (role != null) {
                String roleName = role + " ";
                // System messages (3) show only the role label, with no name after it.
                if (3 != data.getFrom()) {
                    roleName = roleName + name + ": ";
                }
                spanRole = new SpannableString(roleName);
                // For role "主讲" and name "Wang" the text is "主讲 Wang: "; size, bold and the
                // rounded background cover indices 0 to 2, the role only, while the color covers
                // all 11 characters.
                spanRole.setSpan(new AbsoluteSizeSpan(XesDensityUtils.dp2px(13)), 0, role.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanRole.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFE990")), 0, roleName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                RoundBackgroundSpan backgroundSpan = new RoundBackgroundSpan(Color.parseColor("#FFFFE990"),
                        Color.parseColor("#FFFFE990"), XesDensityUtils.dp2px(19), XesDensityUtils.dp2px(4), XesDensityUtils.dp2px(1));
                spanRole.setSpan(new StyleSpan(Typeface.BOLD), 0, role.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanRole.setSpan(backgroundSpan, 0, role.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (8 == data.getFrom()) {
                // Code 8 shows the name alone, with no separator, colored over its full length.
                spanRole = new SpannableString(name);
                spanRole.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFE990")), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                // Code 0 adds ": " and keeps the row color, code 11 adds "-", and every other code
                // adds ": " with the name and colon colored.
                if (data.getFrom() == 0) {
                    spanRole = new SpannableString(name + ": ");
                } else if (11 == data.getFrom()) {
                    spanRole = new SpannableString(name + "-");
                } else {
                    spanRole = new SpannableString(name + ": ");
                    spanRole.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFE990")), 0, name.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

            tvMsg.setVisibility(View.VISIBLE);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            // The level icon replaces a "#" placeholder placed before the prefix; its margin is
            // 4dp when a role badge follows and 6dp otherwise.
            if (drawableLevel != null) {
                int marginDp = 6;
                if (role != null) {
                    marginDp = 4;
                }
                int marginPx = XesDensityUtils.dp2px(marginDp);
                SpannableStringBuilder imgString = new SpannableStringBuilder("#");//小图标
                // Bounds are set to the intrinsic size because a drawable without bounds would
                // draw at zero size in the span.
                drawableLevel.setBounds(0, 0, drawableLevel.getIntrinsicWidth(), drawableLevel.getIntrinsicHeight());
                CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(drawableLevel, 0, marginPx);
                imgString.setSpan(imageSpan, 0, 1, 1);
                spannableStringBuilder.append(imgString);
            }
            // The message text is appended with no span, so it takes the text color chosen above.
            spannableStringBuilder.append(spanRole).append(data.getText());

            tvMsg.setText(spannableStringBuilder);
        }
    }

    /**
     * Loads each icon only while it is still null, so repeated calls from onCreateViewHolder load
     * each one at most once; a null context leaves both unchanged.
     */
    private void initMsgIcon(Context context){
        if (context != null) {
            if (dwSysIcon == null) {
                dwSysIcon = ContextCompat.getDrawable(context, R.drawable.live_business_vertical_sys_msg);
            }
            if (dwTeacherIcon == null) {
                dwTeacherIcon = ContextCompat.getDrawable(context, R.drawable.live_business_vertical_mainteacher_msg);
            }
        }
    }
}
