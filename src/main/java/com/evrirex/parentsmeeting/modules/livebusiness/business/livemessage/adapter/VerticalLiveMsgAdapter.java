/*
 * Binds live chat messages to a RecyclerView in reverse order, so the last entry in the backing
 * list shows at adapter position 0. onCreateViewHolder inflates one TextView row per message and
 * records the parent context. MsgItemHolder.bindData builds one styled line for each message: an
 * optional level icon, then a prefix that depends on the message type, then the message text. The
 * message type also picks the text colour of the whole row.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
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
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.XesLevelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.RoundBackgroundSpan;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.widget.CenterAlignImageSpan;

import java.util.List;

public class VerticalLiveMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list; the adapter reads it in place, so callers must call the notify methods after
     * changing it.
     */
    private List<LiveMessageEntity> mData;
    private Context context;

    private Drawable dwSysIcon;
    private Drawable dwTeacherIcon;

    public VerticalLiveMsgAdapter(List<LiveMessageEntity> data) {
        mData = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kept from the parent each time a holder is created; the rows themselves load drawables
        // through ContextManager instead.
        context = parent.getContext();
        // Loads each icon only while its field is still null, so later calls do no work.
        initMsgIcon(parent.getContext());
        return new MsgItemHolder(View.inflate(parent.getContext(), R.layout.item_livebusiness_vertical_msg, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // newest message first
        int index = mData.size() - 1 - position;
        ((MsgItemHolder) holder).bindData(mData.get(index));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    private class MsgItemHolder extends RecyclerView.ViewHolder {

        private View itemView;

        private TextView tvMsg;

        public MsgItemHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.tvMsg = itemView.findViewById(R.id.tv_live_vertical_msg);
        }

        public void bindData(LiveMessageEntity data) {
            // A resource id of 0 means there is no level icon, so levelIconDraw stays null and no
            // icon is added.
            int resid = XesLevelUtil.getXesLevelResid(data.getXesLevel());
            Drawable levelIconDraw = null;
            if (resid != 0) {
                levelIconDraw = ContextManager.getContext().getDrawable(resid);
            }
            String nickname = data.getSender();

            // Type 0 and type 11 get their own colours; every other type draws in white. Spans
            // added below can override this colour for the prefix.
            if (data.getType() == 0) {
                tvMsg.setTextColor(Color.parseColor("#8CE7FF"));
            } else if (11 == data.getType()) {
                tvMsg.setTextColor(Color.parseColor("#FFFFE990"));
            } else {
                tvMsg.setTextColor(Color.parseColor("#ffffff"));
            }

            SpannableString ssNickName = null;
            String roleStr = null;

            // Types 3, 1, 4 and 5 get a role label in front. Type 3 shows only the label, while
            // the other three add "nickname: " after it.
            if (3 == data.getType()) {
                roleStr = "系统";
            } else if (1 == data.getType()) {
                roleStr = "主讲";
            } else if (4 == data.getType()) {
                roleStr = "班主任";
            } else if (5 == data.getType()) {
                roleStr = "管理";
            }

            if (roleStr != null) {
                String roleText = roleStr + " ";
                if (3 != data.getType()) {
                    roleText = roleText + nickname + ": ";
                }
                ssNickName = new SpannableString(roleText);
                // The size, bold and rounded-background spans cover only the label characters. The
                // colour span covers the whole prefix, e.g. a 2-character label with nickname
                // "Amy" gets size 0..2 and colour over label + " Amy: ".
                ssNickName.setSpan(new AbsoluteSizeSpan(XesDensityUtils.dp2px(13)), 0, roleStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ssNickName.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFE990")), 0, roleText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                RoundBackgroundSpan roleSpan = new RoundBackgroundSpan(Color.parseColor("#FFFFE990"), Color.parseColor("#FFFFE990"), XesDensityUtils.dp2px(19), XesDensityUtils.dp2px(4), XesDensityUtils.dp2px(1));
                ssNickName.setSpan(new StyleSpan(Typeface.BOLD), 0, roleStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ssNickName.setSpan(roleSpan, 0, roleStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                // Types with no role label: type 8 shows the coloured nickname with no separator,
                // type 0 shows plain "nickname: ", type 11 shows "nickname-", and the rest colour
                // the nickname plus its colon (length + 1).
                if (8 == data.getType()) {
                    ssNickName = new SpannableString(nickname);
                    ssNickName.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFE990")), 0, nickname.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (data.getType() == 0) {
                    ssNickName = new SpannableString(nickname + ": ");
                } else if (11 == data.getType()) {
                    ssNickName = new SpannableString(nickname + "-");
                } else {
                    ssNickName = new SpannableString(nickname + ": ");
                    ssNickName.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFE990")), 0, nickname.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

            tvMsg.setVisibility(View.VISIBLE);
            SpannableStringBuilder tempStr = new SpannableStringBuilder();
            if (levelIconDraw != null) {
                // A one-character "#" placeholder is replaced on screen by the image span, so the
                // icon takes the place of that character.
                SpannableStringBuilder levelIcon = new SpannableStringBuilder("#");
                // Bounds must be set before the drawable goes into a span, or it is drawn with
                // empty bounds.
                levelIconDraw.setBounds(0, 0, levelIconDraw.getIntrinsicWidth(), levelIconDraw.getIntrinsicHeight());
                int marginLeft = 0;
                // The left margin is 4dp before a role label and 6dp otherwise.
                if (roleStr != null) {
                    marginLeft = XesDensityUtils.dp2px(4);
                } else {
                    marginLeft = XesDensityUtils.dp2px(6);
                }
                levelIcon.setSpan(new CenterAlignImageSpan(levelIconDraw, ImageSpan.ALIGN_BOTTOM, marginLeft), 0, 1, 1);
                tempStr.append(levelIcon);
            }
            tempStr.append(ssNickName).append(data.getText());

            tvMsg.setText(tempStr);
        }
    }

    private void initMsgIcon(Context context) {
        if (context == null) return;
        if (dwSysIcon == null) {
            dwSysIcon = ContextCompat.getDrawable(context, R.drawable.live_business_vertical_sys_msg);
        }
        if (dwTeacherIcon == null) {
            dwTeacherIcon = ContextCompat.getDrawable(context, R.drawable.live_business_vertical_mainteacher_msg);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any animation still running on a row that leaves the screen, so the row does not
        // carry it on when it is reused.
        holder.itemView.clearAnimation();
    }
}
