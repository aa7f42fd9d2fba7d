/*
 * Builds each live chat row as one spannable, which is handed to EmojiLoader for display. It is
 * made of a sender prefix chosen by message type, an optional @ list, and then the message text.
 * getItemView returns a new item object on each call. That object finds its text view in initViews
 * and rebuilds the whole line in updateViews. Colours come from two caller-supplied arrays indexed
 * by type, so nameColors needs at least four entries and msgColors at least three.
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
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.AchieveLabelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.emoji.EmojiLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.NewTitleUtil;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.widget.AlignImageSpan;
import com.evrirex.parentsmeeting.modules.livevideo.widget.CenterAlignImageSpan;
import com.evrirex.parentsmeeting.modules.livevideo.widget.RoundBackgroundColorSpan;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

import java.util.List;

/**
 * 聊天室消息适配器
 *
 */

public class MsgAdapter extends CommonAdapter<LiveMessageEntity> {
    /**
     * 颜色数组
     */
    private int[] nameColors;
    /**
     * Message text colours: index 0 for notices, 1 for the user's own messages, 2 for everything
     * else.
     */
    private int[] msgColors;
    /**
     * 聊天文字字体大小
     */
    private int msgTextSize;
    /**
     * Stores the context that EmojiLoader uses for every row, instead of each text view's own
     * context.
     */
    public MsgAdapter(List<LiveMessageEntity> mDatas, int[] nameColors,int[] msgColors, Context context) {
        super(mDatas);
        this.context = context;
        this.nameColors = nameColors;
        this.msgColors = msgColors;
    }

    /**
     * 公告@标志
     */
    private Drawable dwSystemIcon;

    @Override
    public AdapterItemInterface<LiveMessageEntity> getItemView(Object type) {
        // Each returned item object has its own dwTeacherIcon cache, while dwSystemIcon belongs to
        // the adapter and is shared.
        return new AdapterItemInterface<LiveMessageEntity>() {
            /**
             * 消息文字内容
             */
            TextView tvMessageItem;
            // Loaded the first time this item shows a type 1 message, then reused.
            private Drawable dwTeacherIcon;

            @Override
            public int getLayoutResId() {
                return R.layout.live_business_item_livemsg;
            }

            @Override
            public void initViews(View root) {
                tvMessageItem = root.findViewById(R.id.live_business_tv_live_msg);
            }

            @Override
            public void updateViews(final LiveMessageEntity item, int position, Object objTag) {
                // 发送者
                String sender = item.getSender();

                // 根据文字类型获取文字颜色
                int senderColor ;
                // Types 0 to 3 index nameColors directly, 8 and 9 reuse index 2, and type 4 and
                // any other type fall back to index 0. A type 3 message therefore needs
                // nameColors.length of at least 4.
                switch (item.getType()){
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        senderColor = nameColors[item.getType()];
                        break;
                    case 8:
                    case 9:
                        senderColor = nameColors[2];
                        break;
                    case 4:
                    default:
                        senderColor = nameColors[0];
                        break;

                }
                SpannableString senderSb ;
                if(1 == item.getType()){
                    // There is no space after "#": the icon replaces it and the name starts at
                    // index 1. For "Tom" the text is "#Tom: ", and the colour span 1..6 covers
                    // "Tom: ".
                    senderSb = new SpannableString("#" + sender + ": ");
                    if (dwTeacherIcon == null) {
                        dwTeacherIcon = tvMessageItem.getResources().getDrawable(R.drawable.live_business_icon_msg_teacher_ps);
                    }
                    Drawable d = dwTeacherIcon;
                    d.setBounds(0, 0, XesDensityUtils.dp2px(32), XesDensityUtils.dp2px(14));
                    senderSb.setSpan(new CenterAlignImageSpan(d), 0, 1, 1);
                    senderSb.setSpan(new ForegroundColorSpan(senderColor), 1, sender.length() + 3,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }else{

                    int type = item.getType();
                    if (3 == item.getType()){ //公告
                        // Notices show only the system icon and a space, with no sender name.
                        senderSb = new SpannableString("# ");
                        if (dwSystemIcon == null) {
                            dwSystemIcon = tvMessageItem.getResources().getDrawable(R.drawable.live_business_icon_msg_system_ps);
                        }
                        Drawable d = dwSystemIcon;
                        d.setBounds(0, 0, XesDensityUtils.dp2px(32), XesDensityUtils.dp2px(14));
                        senderSb.setSpan(new CenterAlignImageSpan(d), 0, 1, 1);
                    }else if(type == 8){
                        // Both branches give type 8 just the coloured name with no colon, so the
                        // text follows the name directly.
                        if(!TextUtils.isEmpty(item.getHeadUrl())){

                            senderSb = new SpannableString(sender);
                            senderSb.setSpan(new ForegroundColorSpan(senderColor), 0, sender.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        }else{
                            senderSb = new SpannableString(sender);
                            senderSb.setSpan(new ForegroundColorSpan(senderColor), 0, sender.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }else if(type == 9){
                        // Type 9 shows the name as a badge on a #EB002A rounded background at 0.8
                        // of the text size, with no colon after it.
                        senderSb = new SpannableString(sender);
                        RoundBackgroundColorSpan imageSpan = new RoundBackgroundColorSpan(Color.parseColor("#EB002A"),Color.parseColor("#EB002A"),20);
                        imageSpan.setPaddingRight(5);
                        senderSb.setSpan(imageSpan,0, sender.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        senderSb.setSpan(new RelativeSizeSpan(0.8f), 0, sender.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        // Types 0 and 2 may get a streak icon, and any type reaching this branch
                        // may get a title icon. Each icon replaces a "#" placeholder before the
                        // name.
                        boolean isContiPass = (0 == item.getType() || 2 == item.getType());
                        String newTitleId = item.getTitleId();
                        int title = -1;
                        if ((null != newTitleId) && (!newTitleId.equals(""))) {
                            try {
                                title = Integer.parseInt(newTitleId);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        int iconHeight = getIconHeightInfo(tvMessageItem.getContext());
                        Drawable dwTitle = null;
                        if (title != -1) {
                            dwTitle = NewTitleUtil.getTitleDrawable(tvMessageItem.getContext(), title);
                        }
                        AlignImageSpan titleSpan = null;

                        if (dwTitle != null) {
                            // Scales the title icon to the target height and keeps its aspect
                            // ratio. A drawable 60 wide and 27 high, with a 54 px target, becomes
                            // 120x54.
                            float heightScaleFactoryTitle = XesDensityUtils.dp2px(iconHeight) * 1.0f / dwTitle.getIntrinsicHeight();
                            dwTitle.setBounds(0, 0, (int) (dwTitle.getIntrinsicWidth() * heightScaleFactoryTitle), XesDensityUtils.dp2px(iconHeight));
                            titleSpan = new AlignImageSpan(dwTitle);
                        }

                        // Holds a height in dp and is read only when a streak icon was found.
                        int heightScaleFactory = 1;
                        Drawable dwContiRight = null;
                        if (isContiPass) {
                            iconHeight = getIconHeightInfo(tvMessageItem.getContext());
                            dwContiRight = getContiRightDrawable(tvMessageItem.getContext(), item.getEvenNum());
                            heightScaleFactory = iconHeight;
                        }
                        SpannableString contiRightSpan = null;
                        if (dwContiRight != null) {
                            float heightScaleFactoryCommon = XesDensityUtils.dp2px(heightScaleFactory) * 1.0f / dwContiRight.getIntrinsicHeight();
                            dwContiRight.setBounds(0, 0, (int) (dwContiRight.getIntrinsicWidth() * heightScaleFactoryCommon), XesDensityUtils.dp2px(heightScaleFactory));
                            // "# " for the streak icon alone, or "# # " with a title icon at index
                            // 2. The name colour starts right after this prefix.
                            String aa = "# ";
                            if (titleSpan != null) {
                                aa = "# # ";
                            }
                            contiRightSpan = new SpannableString(aa + sender + ": ");
                            contiRightSpan.setSpan(new AlignImageSpan(dwContiRight), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            if (titleSpan != null) {
                                contiRightSpan.setSpan(titleSpan, 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            contiRightSpan.setSpan(new ForegroundColorSpan(senderColor), aa.length(), aa.length() + sender.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else {
                            if (titleSpan != null) {
                                contiRightSpan = new SpannableString("# " + sender + ": ");
                                contiRightSpan.setSpan(titleSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                contiRightSpan.setSpan(new ForegroundColorSpan(senderColor), 2, 2 + sender.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            } else {
                                // Without icons the prefix is "name: ", and the colour covers the
                                // name and the colon, for example 0..4 for "Tom: ".
                                contiRightSpan = new SpannableString(sender + ": ");
                                contiRightSpan.setSpan(new ForegroundColorSpan(senderColor), 0, sender.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }

                        }
                        contiRightSpan.setSpan(new ForegroundColorSpan(senderColor), 0, sender.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        senderSb = contiRightSpan;
                    }

                }
                SpannableString atListSpan = null;
                // The @ list is coloured #2D86FF and joined to the sender part with a space.
                if(!TextUtils.isEmpty(item.getAtList())) {
                    atListSpan = new SpannableString(item.getAtList());
                    atListSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#2D86FF")),0, item.getAtList().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                // The base text colour comes from msgColors by kind: notices, own messages, and
                // everything else. The coloured sender spans still override it for their ranges.
                if (item.getType() == 3){
                    tvMessageItem.setTextColor(msgColors[0]); // 公告
                }else if(item.getType() == 0){
                    tvMessageItem.setTextColor(msgColors[1]); // 自己
                }else{
                    tvMessageItem.setTextColor(msgColors[2]); // 其它
                }
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                if (atListSpan == null){
                    stringBuilder.append(senderSb).append(item.getText());
                }else{
                    stringBuilder.append(senderSb).append(" ").append(atListSpan).append(item.getText());
                }

                    // Uses the context stored on the adapter, not the text view's own context.
                    EmojiLoader.with(context).load(stringBuilder).setUuid(item.getUuid()).into(tvMessageItem);

            }

            // These rows register no listeners.
            @Override
            public void bindListener() {

            }
        };
    }

    /**
     * Returns a label when getEvenNum() parses to 1 or more. It returns null when there is no
     * context, the string is empty, it is not a number (which leaves 0) or the count is below 1.
     * The label comes from AchieveLabelUtil.getRightLabel.
     */
    static Drawable getContiRightDrawable(Context context, String evenNumStr) {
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
        Drawable d = AchieveLabelUtil.getRightLabel(context, evenNum);
        return d;
    }

    /**
     * Returns 18 dp when there is no context, otherwise the height AchieveLabelUtil reports.
     */
    static int getIconHeightInfo(Context context) {
        if (context == null) {
            return 18;
        }
        int height = AchieveLabelUtil.getIconHeightInfo(context);
        return height;
    }

    public void setMsgTextSize(int msgTextSize) {
        this.msgTextSize = msgTextSize;
    }
}
