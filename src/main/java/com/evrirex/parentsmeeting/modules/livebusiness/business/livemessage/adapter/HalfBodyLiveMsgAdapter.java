/*
 * Shows live chat messages in a RecyclerView in reverse list order, so the last list entry appears
 * at position 0. Each row has two TextViews, and bindData fills exactly one of them, chosen by
 * message type. Types 3, 1 and 4 with a loaded role badge go to tvSysMsg. Every other message goes
 * to tvMsg, with optional title and streak icons, a colored sender name, a highlighted @-list and,
 * for type 10, an energy count. The three badge drawables are loaded once, on the first
 * onCreateViewHolder, and shared by all rows. Both paths end by passing the built text to
 * EmojiLoader.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.NewTitleUtil;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.widget.AlignImageSpan;
import com.evrirex.parentsmeeting.modules.livevideo.widget.CenterAlignImageSpan;

import java.util.List;

public class HalfBodyLiveMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; the caller must not pass null once items are bound, though getItemCount
     * treats null as empty.
     */
    private List<LiveMessageEntity> mData;


    /**
     * Shared by every row; bindData resets their bounds on each bind, and all badge spans draw
     * them at 32x14 dp.
     */
    private Drawable dwSysIcon;
    private Drawable dwTeacherIcon;
    private Drawable dwCounTeacherIcon;
    public HalfBodyLiveMsgAdapter(List<LiveMessageEntity> data) {
        this.mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Called for every new holder but only loads badges still null, so the cost is paid once.
        initMsgIcon(parent.getContext());
        // Inflating with a null root means the XML root's layout params are not applied by the
        // parent.
        return new MsgItemHolder(View.inflate(parent.getContext(), R.layout.item_livebusiness_halfbody_msg, null));
    }

    private void initMsgIcon(Context context) {
        if (context != null) {
            if (dwSysIcon == null) {
                dwSysIcon = ContextCompat.getDrawable(
                        context, R.drawable.live_business_halfbody_sys_msg);
            }
            if (dwTeacherIcon == null) {
                dwTeacherIcon = ContextCompat.getDrawable(
                        context, R.drawable.live_business_halfbody_mainteacher_msg);
            }
            if (dwCounTeacherIcon == null) {
                dwCounTeacherIcon = ContextCompat.getDrawable(
                        context, R.drawable.live_business_halfbody_counteacher_msg);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Maps positions from the end. Example: size 5, position 0 shows index 4 and position 4
        // shows index 0.
        int currentPosition = mData.size() - 1 - position;
        ((MsgItemHolder) holder).bindData(mData.get(currentPosition));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public SpannableString createEnergySpan(Context context) {
        // A one-character placeholder whose "#" is drawn as the energy image at its intrinsic
        // size; a new drawable is built on each call.
        SpannableString spaceSp = new SpannableString("#");
        Drawable energyDrawable = context.getResources().getDrawable(R.drawable.ic_1v6_energy_30_40);
        energyDrawable.setBounds(0, 0, energyDrawable.getIntrinsicWidth(), energyDrawable.getIntrinsicHeight());
        spaceSp.setSpan(new AlignImageSpan(energyDrawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spaceSp;
    }

    private int getIconHeightInfo(Context context) {
        if (context == null) {
            // Fallback icon height in dp when there is no context.
            return 18;
        }
        return AchieveLabelUtil.getIconHeightInfo(context);
    }

    /**
     * 得到连对标签
     */
    private Drawable getContiRightDrawable(Context context, String evenNum) {
        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(evenNum)) {
            return null;
        }

        // Returns null for a null context, an empty string, non-numeric text (parsing fails and
        // the value stays 0) or anything below 1. Example: "3" asks AchieveLabelUtil for the label
        // for 3.
        int number = 0;
        try {
            number = Integer.parseInt(evenNum);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (number < 1) {
            return null;
        }
        return AchieveLabelUtil.getPsRightLabelDrawable(context, number);
    }

    private class MsgItemHolder extends RecyclerView.ViewHolder {

        private TextView tvMsg;//聊天内容
        /**
         * Used only for badge messages. After bindData, one of the two views is VISIBLE and the
         * other INVISIBLE, so the row keeps its layout space.
         */
        private TextView tvSysMsg;


        public MsgItemHolder(View itemView) {
            super(itemView);
            tvMsg = itemView.findViewById(R.id.tv_live_halfbody_msg);
            tvSysMsg = itemView.findViewById(R.id.tv_live_halfbody_sys_msg);
        }

        public void bindData(LiveMessageEntity data) {
            // Name color for the tvMsg path; type 0 also turns the body text of both views yellow.
            String colorStr = "#ffffff";
            if (data.getType() == 0) {
                colorStr = "#FFDB5C";
                tvMsg.setTextColor(Color.parseColor("#FFDB5C"));
                tvSysMsg.setTextColor(Color.parseColor("#FFDB5C"));
            } else {
                tvMsg.setTextColor(Color.parseColor("#ffffff"));
                tvSysMsg.setTextColor(Color.parseColor("#ffffff"));
            }
            String senerName = "";
            Drawable drawable = null;
            int msgIconWidth = 0;
            int msgIconHeight = 0;
            // The badge is picked by type, and only teacher types 1 and 4 add the sender name. If
            // a badge drawable failed to load, drawable stays null and the message takes the tvMsg
            // path instead.
            if (3 == data.getType()) {// 系统消息
                if (dwSysIcon != null) {
                    drawable = dwSysIcon;
                    msgIconWidth = XesDensityUtils.dp2px(32);
                    msgIconHeight = XesDensityUtils.dp2px(14);
                }
            } else if (1 == data.getType()) {//主讲老师
                if (dwTeacherIcon != null) {
                    drawable = dwTeacherIcon;
                    senerName = data.getSender();
                    msgIconWidth = XesDensityUtils.dp2px(32);
                    msgIconHeight = XesDensityUtils.dp2px(14);
                }
            } else if (4 == data.getType()) {//副讲老师
                if (dwCounTeacherIcon != null) {
                    drawable = dwCounTeacherIcon;
                    senerName = data.getSender();
                    msgIconWidth = XesDensityUtils.dp2px(32);
                    msgIconHeight = XesDensityUtils.dp2px(14);
                }
            }

            if (drawable != null) {
                // Clears the other view so a recycled holder shows no stale content.
                tvMsg.setText("");
                tvMsg.setVisibility(View.INVISIBLE);
                // Index 0 becomes the badge. Example result: "[badge] Name:text", with no space
                // after the colon.
                SpannableStringBuilder ssb = new SpannableStringBuilder("# ");
                if (!TextUtils.isEmpty(senerName)) {
                    ssb.append(senerName).append(":");
                }
                drawable.setBounds(0, 0, msgIconWidth, msgIconHeight);
                ssb.setSpan(new CenterAlignImageSpan(drawable), 0, 1, 1);

                tvSysMsg.setVisibility(View.VISIBLE);
                // Group messages get a different bubble background.
                tvSysMsg.setBackgroundResource(
                        data.isGroupMsg() ? R.drawable.shape_livebusiness_groupmsg_bg : R.drawable.shape_livebusiness_livemsg_bg);
                SpannableString aiSpans = null;
                // The @-list is tinted and inserted after a space, before the message text.
                if (!TextUtils.isEmpty(data.getAtList())) {
                    aiSpans = new SpannableString(data.getAtList());
                    aiSpans.setSpan(new ForegroundColorSpan(Color.parseColor("#FDE39B")), 0, data.getAtList().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                }
                if (aiSpans != null) {
                    ssb.append(" ");
                    ssb.append(aiSpans);
                }
                ssb.append(data.getText());
                EmojiLoader.with(tvSysMsg.getContext())
                        .load(ssb)
                        .into(tvSysMsg);
            } else {
                int type = 0;
                String sener = data.getSender();

                // Only types 0 and 2 count as students; type stays 1 for them, and only then is a
                // streak label looked up.
                if (data.getType() == 0 || data.getType() == 2) {// 学生
                    type = 1;

                }

                int parseInt = -1;
                String title_id = data.getTitleId();

                // A null, empty or non-numeric title id leaves -1, meaning no title icon.
                if (title_id != null) {
                    if (!title_id.equals("")) {
                        try {
                            parseInt = Integer.parseInt(title_id);
                        } catch (NumberFormatException e) {
                            parseInt = -1;
                        }
                    }
                }
                int iconHeightInfo = getIconHeightInfo(tvMsg.getContext());
                Drawable titleDrawable = null;
                if (parseInt != -1) {
                    titleDrawable = NewTitleUtil.getTitleDrawable(tvMsg.getContext(), parseInt);
                }
                AlignImageSpan iconSpan = null;
                if (titleDrawable != null) {
                    // Scales the title icon to the target height and keeps its aspect ratio.
                    // Example: 18 dp at density 2 is 36 px; an intrinsic 120x48 gives rate 0.75
                    // and bounds 90x36.
                    float titleRate = XesDensityUtils.dp2px(iconHeightInfo) * 1.0f / titleDrawable.getIntrinsicHeight();
                    titleDrawable.setBounds(0, 0, (int) (titleDrawable.getIntrinsicWidth() * titleRate), XesDensityUtils.dp2px(iconHeightInfo));
                    iconSpan = new AlignImageSpan(titleDrawable);
                }
                Drawable conRightDr = null;
                int heightInfo = 0;
                if (type != 0) {
                    // 取连对标签
                    conRightDr = getContiRightDrawable(tvMsg.getContext(), data.getEvenNum());
                    // Same value as iconHeightInfo, read again for the streak icon.
                    heightInfo = getIconHeightInfo(tvMsg.getContext());
                }
                SpannableString sp = null;
                if (conRightDr != null) {
                    float stateRate = XesDensityUtils.dp2px(heightInfo) * 1.0f / conRightDr.getIntrinsicHeight();
                    conRightDr.setBounds(0, 0, (int) (conRightDr.getIntrinsicWidth() * stateRate), XesDensityUtils.dp2px(heightInfo));
                    // With both icons the text is "# # name: ". Index 0 is the streak label, index
                    // 2 is the title, and the name starts at 4. With only the streak it starts at
                    // 2.
                    String head = "# ";
                    if (titleDrawable != null) {
                        head = "# # ";
                    }
                    sp = new SpannableString(head + sener + ": ");
                    sp.setSpan(new AlignImageSpan(conRightDr), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    if (iconSpan != null) {
                        sp.setSpan(iconSpan, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    sp.setSpan(new ForegroundColorSpan(Color.parseColor(colorStr)), head.length(), head.length() + sener.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    if (titleDrawable != null) {
                        sp = new SpannableString("# " + sener + ": ");
                        sp.setSpan(iconSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        sp.setSpan(new ForegroundColorSpan(Color.parseColor(colorStr)), 2, 2 + sener.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    } else {
                        // Type 10 ends the name with a space instead of a colon. The color span
                        // covers the name plus that next character, e.g. "Amy" colors 0..4,
                        // "Amy:".
                        if (10 == data.getType()) {
                            sp = new SpannableString(sener + " ");
                        } else {
                            sp = new SpannableString(sener + ": ");
                        }
                        sp.setSpan(new ForegroundColorSpan(Color.parseColor(colorStr)), 0, 1 + sener.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }

                // Clears the badge view so a recycled holder shows no stale content.
                tvSysMsg.setText("");
                tvSysMsg.setVisibility(View.INVISIBLE);
                tvMsg.setBackgroundResource(data.isGroupMsg() ? R.drawable.shape_livebusiness_groupmsg_bg : R.drawable.shape_livebusiness_livemsg_bg);
                tvMsg.setVisibility(View.VISIBLE);

                SpannableString aiSpans = null;
                if (!TextUtils.isEmpty(data.getAtList())) {
                    aiSpans = new SpannableString(data.getAtList());
                    aiSpans.setSpan(new ForegroundColorSpan(Color.parseColor("#FDE39B")), 0, data.getAtList().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                // With an @-list the order is prefix, space, @-list, text. Without one, the text
                // follows the prefix directly, since the prefix already ends in ": ".
                if (aiSpans != null) {
                    ssb.append(sp).append(" ");
                    ssb.append(aiSpans);
                    ssb.append(data.getText());
                } else {
                    ssb.append(sp).append(data.getText());
                }
                // Type 10 appends the energy icon and the count with a "个" suffix, e.g. energy 5
                // gives "[icon]5个".
                if (data.getType() == 10) {
                    ssb.append(createEnergySpan(tvMsg.getContext()));
                    ssb.append(data.getEnergy() + "个");

                }
                EmojiLoader.with(tvMsg.getContext())
                        .load(ssb)
                        .setUuid(data.getUuid())
                        .into(tvMsg);
            }

        }

    }

    @Override
    public String toString() {
        // Reports only the current item count.
        return "HalfBodyLiveMsgAdapter:count=" + getItemCount();
    }
}
