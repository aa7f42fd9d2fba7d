/*
 * Renders playback chat messages through CommonAdapter. Each item binder inflates one TextView,
 * and updateViews builds a sender prefix span, then appends the message text through EmojiLoader.
 * getFrom picks the name color from nameColors; 0 is shown as "我" and 1 gets a teacher badge.
 * Other senders get optional title and streak icons from MsgAdapter helpers, laid out as "# #
 * name: " when both are present.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.emoji.EmojiLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.NewTitleUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.AlignImageSpan;
import com.evrirex.parentsmeeting.modules.livevideo.widget.CenterAlignImageSpan;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

import java.util.List;

public class LiveBackMsgAdapter extends CommonAdapter<LiveBackMessageEntity> {

    private int msgTextSize;

    public void setMsgTextSize(int msgTextSize){
        this.msgTextSize = msgTextSize;
    }

    /**
     * Indexed by getFrom for values 0 to 3, so it needs at least four entries; any other value
     * uses index 0.
     */
    private int[] nameColors;

    public LiveBackMsgAdapter(List<LiveBackMessageEntity> data, int[] nameColors) {
        super(data);
        this.nameColors = nameColors;
    }

    @Override
    public AdapterItemInterface<LiveBackMessageEntity> getItemView(Object type) {
        return new AdapterItemInterface<LiveBackMessageEntity>() {
            TextView tvMessageItem;
            // Cached per item binder and loaded on the first sender-1 message it binds.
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
            public void updateViews(LiveBackMessageEntity message, int position, Object objTag) {
                int nameColor;
                String sener = message.getName();
                // Sender 0 is relabelled "我" and, like unknown senders, uses color index 0.
                switch (message.getFrom()) {
                    case 0:
                        sener = "我";
                        nameColor = nameColors[message.getFrom()];
                        break;
                    case 1:
                    case 2:
                    case 3:
                        nameColor = nameColors[message.getFrom()];
                        break;
                    default:
                        nameColor = nameColors[0];
                        break;
                }
                SpannableString sp = null;
                if (1 == message.getFrom()) {
                    // No space after the badge here: index 0 is the 20x12 dp badge and the name
                    // starts at 1.
                    sp = new SpannableString("#" + sener + ": ");
                    if (dwTeacherIcon == null) {
                        dwTeacherIcon = tvMessageItem.getResources().getDrawable(R.drawable.live_business_icon_msg_teacher_ps);
                    }
                    dwTeacherIcon.setBounds(0, 0, XesDensityUtils.dp2px(20), XesDensityUtils.dp2px(12));
                    sp.setSpan(new CenterAlignImageSpan(dwTeacherIcon), 0, 1, 1);
                    sp.setSpan(new ForegroundColorSpan(nameColor), 1, 1 + sener.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    Drawable titleDrawable = null;
                    AlignImageSpan iconSpan = null;

                    int parseInt = -1;
                    String title_id = message.getNewTitleId();

                    if (title_id != null) {
                        if (!title_id.equals("")) {
                            try {
                                parseInt = Integer.parseInt(title_id);
                            } catch (NumberFormatException e) {
                                parseInt = -1;
                            }
                        }
                    }
                    int iconHeightInfo = MsgAdapter.getIconHeightInfo(tvMessageItem.getContext());
                    if (parseInt != -1) {
                        titleDrawable = NewTitleUtil.getTitleDrawable(tvMessageItem.getContext(), parseInt);
                    }
                    if (titleDrawable != null) {
                        float titleRate = XesDensityUtils.dp2px(iconHeightInfo) * 1.0f / titleDrawable.getIntrinsicHeight();
                        titleDrawable.setBounds(0, 0, (int) (titleDrawable.getIntrinsicWidth() * titleRate), XesDensityUtils.dp2px(iconHeightInfo));
                        iconSpan = new AlignImageSpan(titleDrawable);
                    }

                    // 取连对标签
                    Drawable conRightDr = MsgAdapter.getContiRightDrawable(tvMessageItem.getContext(), message.getEvenNum());
                    // Same value as above, read again for the streak icon.
                    iconHeightInfo = MsgAdapter.getIconHeightInfo(tvMessageItem.getContext());

                    if (conRightDr != null) {
                        float stateRate = XesDensityUtils.dp2px(iconHeightInfo) * 1.0f / conRightDr.getIntrinsicHeight();
                        conRightDr.setBounds(0, 0, (int) (conRightDr.getIntrinsicWidth() * stateRate), XesDensityUtils.dp2px(iconHeightInfo));
                        String head = "# ";
                        if (titleDrawable != null) {
                            head = "# # ";
                        }
                        sp = new SpannableString(head + sener + ": ");
                        sp.setSpan(new AlignImageSpan(conRightDr), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        if (iconSpan != null) {
                            sp.setSpan(iconSpan, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        sp.setSpan(new ForegroundColorSpan(nameColor), head.length(), head.length() + sener.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        if (titleDrawable != null) {
                            sp = new SpannableString("# " + sener + ": ");
                            sp.setSpan(iconSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            sp.setSpan(new ForegroundColorSpan(nameColor), 2, 2 + sener.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else {
                            // With no icons the name color covers the name plus the colon, e.g.
                            // "Amy: " colors 0..4.
                            sp = new SpannableString(sener + ": ");
                            sp.setSpan(new ForegroundColorSpan(nameColor), 0, 1 + sener.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

                // Applied after every branch over the first 1 + name length characters. For the
                // plain layout this matches the earlier span; in icon layouts it starts at the
                // placeholder.
                sp.setSpan(new ForegroundColorSpan(nameColor), 0, 1 + sener.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // Sender 3 gets orange body text; the others get white at alpha 0xB3 (about 70%).
                if (3 == message.getFrom()) {
                    tvMessageItem.setTextColor(0xFFE49E42);
                } else {
                    tvMessageItem.setTextColor(0xB3FFFFFF);
                }

                SpannableStringBuilder ssb = new SpannableStringBuilder();
                // The prefix ends in ": ", so the text follows it directly.
                ssb.append(sp).append(message.getText());
                EmojiLoader.with(tvMessageItem.getContext())
                        .load(ssb)
                        .setUuid(message.getUuid())
                        .into(tvMessageItem);
            }

            @Override
            public void bindListener() {

            }
        };
    }

}
