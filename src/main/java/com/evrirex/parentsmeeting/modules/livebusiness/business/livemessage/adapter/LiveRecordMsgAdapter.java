/*
 * Shows recorded chat messages in a RecyclerView, reading the backing list in reverse order. Each
 * row has two text views. Notices and teacher messages (types 3, 1 and 4) go to the system text
 * view, with a badge icon in front. Every other type goes to the chat text view, with an optional
 * streak icon and title icon before the sender name. The three badge drawables are loaded once in
 * onCreateViewHolder and shared by all rows, and both paths end by handing the built spannable to
 * EmojiLoader, which puts it into the view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.AchieveLabelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.emoji.EmojiLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.NewTitleUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.AlignImageSpan;
import com.evrirex.parentsmeeting.modules.livevideo.widget.CenterAlignImageSpan;

import java.util.List;

public class LiveRecordMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 数据
     */
    List<LiveBackMessageEntity> data;

    /**
     * 颜色数组
     */
    private int[] nameColors;
    /**
     * 聊天文字字体大小
     */
    private int msgTextSize;
    /**
     * 公告@标志
     */
    private Drawable dwSysIcon;
    /**
     * Badge for type 1 messages. Like the other two icons, this one instance is shared by every
     * row.
     */
    private Drawable dwTeacherIcon;
    /**
     * Badge for type 4 messages, loaded together with the other two in initMsgIcon.
     */
    private Drawable dwCounTeacherIcon;

    /**
     * Keeps the caller's list by reference, so later changes to it show up once RecyclerView is
     * notified.
     */
    public LiveRecordMsgAdapter(List<LiveBackMessageEntity> data, int[] nameColors){
        this.data = data;
        this.nameColors = nameColors;
    }

    /**
     * Loads each badge only while it is still null, so calls after the first do nothing. With a
     * null context all three stay null, and bindData then sends types 1, 3 and 4 down the plain
     * chat path.
     */
    private void initMsgIcon(Context context) {
        if (context != null) {
            if (dwSysIcon == null) {
                dwSysIcon = ContextCompat.getDrawable(context, R.drawable.live_business_halfbody_sys_msg);
            }
            if (dwTeacherIcon == null) {
                dwTeacherIcon = ContextCompat.getDrawable(context, R.drawable.live_business_halfbody_mainteacher_msg);
            }
            if (dwCounTeacherIcon == null) {
                dwCounTeacherIcon = ContextCompat.getDrawable(context, R.drawable.live_business_halfbody_counteacher_msg);
            }
        }
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // bindData reads the shared icon fields directly, so they must exist before any bind, and
        // creating a holder is the only place this adapter gets a Context.
        initMsgIcon(parent.getContext());
        // With a null root, the inflater does not apply the item layout's own root layout params.
        return new MsgItemHolder(View.inflate(parent.getContext(), R.layout.item_livebusiness_halfbody_msg, null));

    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Reverses the order: with 5 messages, position 0 binds data.get(4) and position 4 binds
        // data.get(0).
        position = data.size() -1 - position;
        ((MsgItemHolder) holder).bindData(data.get(position));
    }

    /**
     * Holds a row's two text views. bindData shows exactly one of them and makes the other
     * INVISIBLE, so the hidden one still keeps its space in the layout.
     */
    private class MsgItemHolder extends RecyclerView.ViewHolder {
        /**
         * 聊天文字布局
         */
        private TextView tvMsg;

        /**
         * 公告文字布局 与 聊天文字布局 只展示一种
         */
        private TextView tvSysMsg;

        public MsgItemHolder(View itemView) {
            super(itemView);
            tvMsg = itemView.findViewById(R.id.tv_live_halfbody_msg);
            tvSysMsg = itemView.findViewById(R.id.tv_live_halfbody_sys_msg);
        }

        public void bindData(LiveBackMessageEntity data) {

            // The type string must be numeric, since Integer.parseInt throws NumberFormatException
            // otherwise and nothing here catches it. Type 0 is the user's own message.
            int type = Integer.parseInt(data.getType());
            // textColor is used again below as the sender-name colour on the chat path, so it has
            // to match the colour chosen for type 0.
            String textColor = "#ffffff";
            if(type == 0){
                textColor = "#FFDB5C";
                tvMsg.setTextColor(Color.parseColor("#FFDB5C"));
                tvSysMsg.setTextColor(Color.parseColor("#FFDB5C"));
            }else{
                tvMsg.setTextColor(Color.parseColor("#ffffff"));
                tvSysMsg.setTextColor(Color.parseColor("#ffffff"));
            }

            // Only types 3, 1 and 4 pick a badge, and all three are drawn at 32x14 dp. Type 3
            // leaves sender null, so no name is shown.
            Drawable dwTag = null;
            String sender = null;
            int iconWidth = 0;
            int iconHeight = 0;
            if (3 == type) {//公告
                dwTag = dwSysIcon;
                iconWidth = XesDensityUtils.dp2px(32);
                iconHeight = XesDensityUtils.dp2px(14);
            } else if (1 == type) {
                dwTag = dwTeacherIcon;
                sender = data.getSender();
                iconWidth = XesDensityUtils.dp2px(32);
                iconHeight = XesDensityUtils.dp2px(14);
            } else if (4 == type) {
                dwTag = dwCounTeacherIcon;
                sender = data.getSender();
                iconWidth = XesDensityUtils.dp2px(32);
                iconHeight = XesDensityUtils.dp2px(14);
            }

            if (dwTag != null) {//公告或老师的时候
                // Clears and hides the other view, so a recycled row never shows text left over
                // from an earlier bind.
                tvMsg.setText("");
                tvMsg.setVisibility(View.INVISIBLE);
                // The first character is a placeholder that the image span at 0..1 replaces with
                // the badge. The space after it keeps the badge apart from the name.
                String head = "# ";
                SpannableStringBuilder senderSb = new SpannableStringBuilder(head);
                // A null or empty sender, which is always the case for type 3, adds no "name:"
                // part.
                if(!TextUtils.isEmpty(sender)){
                    senderSb.append(sender).append(":");

                }
                // All three badges share one size, so setting bounds on whichever one was chosen
                // is enough.
                dwTag.setBounds(0, 0, iconWidth, iconHeight);
                senderSb.setSpan(new CenterAlignImageSpan(dwTag), 0, 1, 1);

                tvSysMsg.setVisibility(View.VISIBLE);
                // Group messages get their own background drawable, and the chat path makes the
                // same choice.
                tvSysMsg.setBackgroundResource(data.isGroupMsg()? R.drawable.shape_livebusiness_groupmsg_bg : R.drawable.shape_livebusiness_livemsg_bg);
                    SpannableString atListSpan = null;
                    // The @ list, if present, is coloured #FDE39B and placed after a single space,
                    // right before the message text.
                    if (!TextUtils.isEmpty(data.getAtList())) {
                        atListSpan = new SpannableString(data.getAtList());
                        atListSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FDE39B")), 0, data.getAtList().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    if (atListSpan != null) {
                        senderSb.append(" ").append(atListSpan).append(data.getText());
                    } else {
                        senderSb.append(data.getText());
                    }
                    // Unlike the chat path, no uuid is passed to the loader here.
                    EmojiLoader.with(tvSysMsg.getContext()).load(senderSb).into(tvSysMsg);

            } else {
                // Chat path: every type other than 1, 3 and 4, plus those three types when their
                // badge is null. Type 0 has its sender replaced by a fixed self label.
                sender = data.getSender();
                if (type == 0) {//自己
                    sender = "我";
                }
                // Only types 0 and 2 may show a streak icon, which is chosen from getEvenNum().
                boolean isContiPass = (0 == type || 2 == type);
                String newTitleId = data.getNewTitleId();
                int title = -1;
                // A missing or non-numeric title id leaves -1, which means no title.
                if ((null != newTitleId) && (!newTitleId.equals(""))) {
                    try {
                        title = Integer.parseInt(newTitleId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                // Target icon height in dp: 18 when there is no context, otherwise the value
                // AchieveLabelUtil reports.
                int iconHeight1 = getIconHeightInfo(tvMsg.getContext());
                Drawable dwTitle = null;
                if (title != -1) {
                    dwTitle = NewTitleUtil.getTitleDrawable(tvMsg.getContext(), title);
                }
                AlignImageSpan titleSpan = null;

                if (dwTitle != null) {
                    // Scales the title icon to the target height and keeps its aspect ratio. For
                    // example, if dp2px gave 54 px and the drawable were 60 wide and 27 high, the
                    // factor is 2 and the bounds become 120x54.
                    float heightScaleFactoryTitle = XesDensityUtils.dp2px(iconHeight1) * 1.0f / dwTitle.getIntrinsicHeight();
                    dwTitle.setBounds(0, 0, (int) (dwTitle.getIntrinsicWidth() * heightScaleFactoryTitle), XesDensityUtils.dp2px(iconHeight1));
                    titleSpan = new AlignImageSpan(dwTitle);
                }

                // Despite its name this holds a height in dp. It stays 1 only when no streak icon
                // is wanted, and in that case it is never read.
                int heightScaleFactory = 1;
                Drawable dwContiRight = null;
                if (isContiPass) {
                    iconHeight1 = getIconHeightInfo(tvMsg.getContext());
                    dwContiRight = getContiRightDrawable(tvMsg.getContext(), data.getEvenNum());
                    heightScaleFactory = iconHeight1;
                }
                SpannableString contiRightSpan = null;
                if (dwContiRight != null) {
                    float heightScaleFactoryCommon = XesDensityUtils.dp2px(heightScaleFactory) * 1.0f / dwContiRight.getIntrinsicHeight();
                    dwContiRight.setBounds(0, 0, (int) (dwContiRight.getIntrinsicWidth() * heightScaleFactoryCommon), XesDensityUtils.dp2px(heightScaleFactory));
                    // One placeholder character per icon: "# " for the streak icon alone, and "# #
                    // " when a title icon follows at index 2.
                    String aa = "# ";
                    if (titleSpan != null) {
                        aa = "# # ";
                    }
                    // Example: with both icons and sender "Tom" this is "# # Tom: ". The streak
                    // icon covers index 0, the title icon covers index 2, and the name colour
                    // covers 4..7.
                    contiRightSpan = new SpannableString(aa + sender + ": ");
                    contiRightSpan.setSpan(new AlignImageSpan(dwContiRight), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    if (titleSpan != null) {
                        contiRightSpan.setSpan(titleSpan, 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    contiRightSpan.setSpan(new ForegroundColorSpan(Color.parseColor(textColor)), aa.length(), aa.length() + sender.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    if (titleSpan != null) {
                        contiRightSpan = new SpannableString("# " + sender + ": ");
                        contiRightSpan.setSpan(titleSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        contiRightSpan.setSpan(new ForegroundColorSpan(Color.parseColor(textColor)), 2, 2 + sender.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        if (10 == type){
                            // Type 10 shows the name followed by a space instead of a colon.
                            contiRightSpan = new SpannableString(sender + " ");
                        }else{
                            contiRightSpan = new SpannableString(sender + ": ");
                        }
                        // Colours the name plus the next character, so for "Tom: " the span 0..4
                        // covers "Tom:", or "Tom " for type 10.
                        contiRightSpan.setSpan(new ForegroundColorSpan(Color.parseColor(textColor)), 0, sender.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                }

                // Mirrors the badge path: the system view is cleared and hidden before the chat
                // view is shown.
                tvSysMsg.setText("");
                tvSysMsg.setVisibility(View.INVISIBLE);
                tvMsg.setBackgroundResource(data.isGroupMsg() ? R.drawable.shape_livebusiness_groupmsg_bg : R.drawable.shape_livebusiness_livemsg_bg);
                tvMsg.setVisibility(View.VISIBLE);
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

                SpannableString atListSpan = null;
                if (!TextUtils.isEmpty(data.getAtList())) {
                    atListSpan = new SpannableString(data.getAtList());
                    atListSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FDE39B")), 0, data.getAtList().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                if (atListSpan != null) {
                    // The @ list, coloured #FDE39B, sits between the sender prefix and the text,
                    // with a space before it.
                    stringBuilder.append(contiRightSpan).append(" ").append(atListSpan).append(data.getText());

                } else {
                    stringBuilder.append(contiRightSpan).append(data.getText());
                }
                EmojiLoader.with(tvMsg.getContext()).load(stringBuilder).setUuid(data.getUuid()).into(tvMsg);
            }
        }
    }




    /**
     * Returns the streak label for getEvenNum(), or null when there is no context, the string is
     * empty, it is not a number (which leaves 0) or the count is below 1. So "3" yields a label,
     * while "0", "-2" or "x" yield none. This adapter uses getPsRightLabelDrawable, whereas
     * MsgAdapter uses getRightLabel.
     */
    private Drawable getContiRightDrawable(Context context, String evenNumStr) {
        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(evenNumStr)) {
            return null;
        }
        int evenNum = 0;
        try {
            evenNum = Integer.parseInt(evenNumStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (evenNum < 1) {
            return null;
        }
        Drawable d = AchieveLabelUtil.getPsRightLabelDrawable(context, evenNum);
        return d;
    }

    /**
     * Falls back to 18 dp without a context, so callers always get a usable height.
     */
    private int getIconHeightInfo(Context context) {
        if (context == null) {
            return 18;
        }
        int height = AchieveLabelUtil.getIconHeightInfo(context);
        return height;
    }

    public void setMsgTextSize(int msgTextSize) {
        this.msgTextSize = msgTextSize;
    }

    /**
     * The reverse mapping in onBindViewHolder depends on this count being exactly data.size().
     */
    @Override public int getItemCount() {
        return data.size();
    }
}
