/*
 * Renders each live chat message as one styled line in a list: the row's type picks a name color,
 * a prefix is built from a teacher tag, achievement-label and title icons or plain text followed
 * by the sender, then the @-list, the message text and, for type 10, an energy badge image are
 * appended. The caller's nameColors and msgColors arrays are read by index on every bind, so they
 * must hold at least four and three entries. The finished builder is passed to EmojiLoader
 * together with the message uuid and the row's TextView, rather than set on the view here.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.AchieveLabelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.emoji.EmojiLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.NewTitleUtil;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.widget.AlignImageSpan;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

import java.util.List;

public class PsMsgAdapter extends CommonAdapter<LiveMessageEntity> {

    /**
     * ARGB color painted over the teacher tag prefix of type 1 rows.
     */
    private int COLOR_TEACHER_TYPE = 0xFFD16B28;
    /**
     *  0：我的消息    1：教师消息  2：同学消息 3：系统消息
     */
    private int[] nameColors;

    /**
     * 0：系统消息 1：我的消息 2：其他消息
     */
    private int[] msgColors;

    private int msgTextSize;

    /**
     * Both arrays are kept as the given references, so later changes by the caller show up on the
     * next bind; types 0 to 3 index nameColors directly, which requires length at least 4.
     */
    public PsMsgAdapter(List<LiveMessageEntity> dataList,int [] nameColors,int [] msgColors){
        super(dataList);
        this.nameColors = nameColors;
        this.msgColors = msgColors;
    }

    public void setMsgTextSize(int textSize){
        this.msgTextSize = textSize;
    }

    @Override
    public AdapterItemInterface<LiveMessageEntity> getItemView(Object type) {

        // Each recycled row gets its own anonymous item instance, which keeps the TextView found
        // in initViews for use by updateViews.
        return new AdapterItemInterface<LiveMessageEntity>() {

            private Drawable dwTeacherIcon;
            private Drawable dwSystemIcon;


            @Override
            public int getLayoutResId() {
                return R.layout.live_business_item_ps_livemsg;
            }

            TextView tvMessageItem ;
            @Override
            public void initViews(View rootView) {
                tvMessageItem = (TextView) rootView.findViewById(R.id.live_business_tv_live_msg);
            }

            @Override
            public void bindListener() {

            }

            @Override
            public void updateViews(LiveMessageEntity itemT, int position, Object objTag) {
                String sender = itemT.getSender();
                int nameColor = 0;
                int msgColor = 0;
                // Types 0 to 3 index nameColors by type, so type 2 takes nameColors[2]; type 10
                // takes index 0 for the user's own message and 1 otherwise; any other type falls
                // back to index 1.
                switch (itemT.getType()){
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        //名字颜色判断
                        nameColor = nameColors[itemT.getType()];
                        break;
                    case 10:
                        if(itemT.isSelf()){
                            nameColor = nameColors[0];
                        }else{
                            nameColor = nameColors[1];
                        }
                        break;
                    default:
                        nameColor = nameColors[1];
                        break;
                }
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                SpannableString spanContent = null;
                // The four-character tag comes first; for sender "Li" the text is "【老师】Li: "
                // (length 8), the teacher color spans 0 to 5 and the name color spans 4 to 7,
                // which reaches the colon.
                if (1 == itemT.getType()) {
                    String strTeacher = "【老师】";
                    spanContent = new SpannableString(strTeacher + sender + ": ");
                    spanContent.setSpan(new ForegroundColorSpan(COLOR_TEACHER_TYPE), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spanContent.setSpan(new ForegroundColorSpan(nameColor), 4, sender.length() + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (3 == itemT.getType()) {
                    // The name color covers the sender and the colon that follows it.
                    spanContent = new SpannableString(sender + ": ");
                    spanContent.setSpan(new ForegroundColorSpan(nameColor), 0, sender.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    int showUserLabel = 0;

                    // Only types 0 and 2 look up an achievement label; other types in this branch,
                    // such as 10, show at most a title icon.
                    switch (itemT.getType()) {
                        case 0:
                        case 2:
                            showUserLabel = 1;
                            break;
                    }
                    int titleId = 0;
                    // A missing or non-numeric id becomes -1, which means no title icon.
                    if(!TextUtils.isEmpty(itemT.getTitleId()) && !itemT.getTitleId().equals("")){
                        try {
                            titleId = Integer.parseInt(itemT.getTitleId());
                        } catch (NumberFormatException e) {
                            titleId = -1;
                        }
                    }else{
                        titleId = -1;
                    }
                    AlignImageSpan titleSpanIcon = null;

                    Drawable titleDrawable = null;
                    // The height is a dp value from AchieveLabelUtil, or 18 when the context is
                    // null, and is converted to pixels below.
                    int minTitleHeight = getIconHeightInfo(tvMessageItem.getContext());
                    if (titleId != -1) {
                        titleDrawable = NewTitleUtil.getTitleDrawable(tvMessageItem.getContext(), titleId);
                    }
                    if(titleDrawable != null){
                        // The scale keeps the icon's aspect ratio at the target height: 18dp at
                        // density 2 is 36px, so a 60x30 drawable scales by 1.2 to bounds 72x36.
                        float titleDw = XesDensityUtils.dp2px(minTitleHeight) * 1.0f / titleDrawable.getIntrinsicHeight();
                        titleDrawable.setBounds(0, 0,
                                (int) (titleDrawable.getIntrinsicWidth() * titleDw),
                                XesDensityUtils.dp2px(minTitleHeight));
                        titleSpanIcon = new AlignImageSpan(titleDrawable);
                    }
                    AlignImageSpan drawableSpanRightIcon = null;
                    Drawable rightDrawable = null;
                    int minRightHeight = 0;
                    if (showUserLabel != 0) {
                        rightDrawable = getContiRightDrawable(tvMessageItem.getContext(), itemT.getEvenNum());
                        minRightHeight = getIconHeightInfo(tvMessageItem.getContext());
                    }
                    // Each "#" is a one-character placeholder that an image span replaces, and the
                    // space after it separates the icons from the name.
                    String posL = "# ";
                    if(rightDrawable != null){
                        float rw = XesDensityUtils.dp2px(minRightHeight) * 1.0f / rightDrawable.getIntrinsicHeight();
                        rightDrawable.setBounds(0, 0,
                                (int) (rightDrawable.getIntrinsicWidth() * rw),
                                XesDensityUtils.dp2px(minRightHeight));
                        if(titleDrawable!=null){
                            // With both icons the label sits at index 0 and the title at index 2,
                            // so the name starts at index 4.
                            posL = "# # ";
                        }else{
                            posL = "# ";
                        }
                        // Type 10 ends the name with a space, not ": ", and later gets the energy
                        // badge after its text.
                        if(10==itemT.getType()){
                            spanContent = new SpannableString(posL + sender + " ");
                        }else{
                            spanContent = new SpannableString(posL + sender + ": ");
                        }
                        drawableSpanRightIcon = new AlignImageSpan(rightDrawable);
                        spanContent.setSpan(drawableSpanRightIcon,0,1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        if(titleSpanIcon!=null){
                            spanContent.setSpan(titleSpanIcon,2,3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        // Here the name color covers only the sender, starting right after the
                        // placeholders, and leaves the separator in the default color.
                        spanContent.setSpan(new ForegroundColorSpan(nameColor), posL.length(), sender.length() + posL.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }else if(titleSpanIcon!=null){
                        if(10==itemT.getType()){
                            spanContent = new SpannableString(posL + sender + " ");
                        }else{
                            spanContent = new SpannableString(posL + sender + ": ");
                        }
                        spanContent.setSpan(titleSpanIcon,0,1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spanContent.setSpan(new ForegroundColorSpan(nameColor), 2, sender.length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }else{
                        if(10==itemT.getType()){
                            spanContent = new SpannableString(sender + " ");
                        }else{
                            spanContent = new SpannableString(sender + ": ");
                        }
                        // With no icons the color span covers the sender plus one more character,
                        // the colon or the trailing space.
                        spanContent.setSpan(new ForegroundColorSpan(nameColor), 0, sender.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                }
                // Every branch above assigns spanContent, so the prefix is always present before
                // the rest is appended.
                spannableStringBuilder.append(spanContent);

                //@一行
                if(!TextUtils.isEmpty(itemT.getAtList())){
                    SpannableString atListSpan = new SpannableString(itemT.getAtList());
                    atListSpan.setSpan(new ForegroundColorSpan(
                            tvMessageItem.getContext().getResources().getColor(R.color.COLOR_MSG_TYPE_PS_AT_LIST)), 0, itemT.getAtList().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.append(atListSpan);
                }

                // Types 3, 8 and 9 take msgColors[0], type 0 takes msgColors[1] and every other
                // type msgColors[2]; this becomes the TextView's default color, which the name
                // spans override.
                if(3==itemT.getType()||8==itemT.getType()||9==itemT.getType()){
                    msgColor = msgColors[0];
                }else{
                    if(itemT.getType()==0){
                        msgColor = msgColors[1];
                    }else{
                        msgColor = msgColors[2];
                    }
                }
                tvMessageItem.setTextColor(msgColor);
                // The message text carries no span, so it shows in the msgColor set just above.
                spannableStringBuilder.append(itemT.getText());
                if(10==itemT.getType()){
                    spannableStringBuilder.append(createEnergySpan(tvMessageItem.getContext(),itemT.getEnergy()));
                }
                EmojiLoader.with(context)
                        .load(spannableStringBuilder)
                        .setUuid(itemT.getUuid())
                        .into(tvMessageItem);
            }

        };
    }

    /**
     * Draws an energy badge offscreen and returns it as a one-character span: the layout is
     * inflated, given the text energy plus "个", measured and laid out at exactly 70x21dp, then
     * drawn onto a bitmap of that size. Without the measure and layout calls the view would have
     * zero size and draw nothing. A new view and bitmap are created on each call, that is, on each
     * bind of a type 10 row.
     */
    public SpannableString createEnergySpan(Context context, String energy) {
        int width = XesDensityUtils.dp2px(70);
        int height = XesDensityUtils.dp2px(21);
        Bitmap emptyBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        LinearLayout linearLayout = (LinearLayout) View.inflate(context, R.layout.layout_group1v6_message_energy, null);
        TextView tvPrice = (TextView) linearLayout.findViewById(R.id.tv_group1v6_message_energy);
        tvPrice.setText(energy + "个");
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        linearLayout.measure(widthMeasureSpec, heightMeasureSpec);
        linearLayout.layout(0,0, width,height);
        Canvas canvas = new Canvas(emptyBitmap);
        linearLayout.draw(canvas);
        SpannableString energySpannable = new SpannableString("#");
        ImageSpan imageSpan = new ImageSpan(context,emptyBitmap);
        energySpannable.setSpan(imageSpan,0,1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return energySpannable;
    }

    /**
     * Returns null for a null context, an empty string, or a count below 1; a non-numeric string
     * is caught, leaves the count at 0 and so also yields null, while "3" asks AchieveLabelUtil
     * for the label of 3.
     */
    static Drawable getContiRightDrawable(Context context, String strEventNum) {
        Drawable rightDrawable = null;
        if (context == null) {
            return rightDrawable;
        }
        int eventNum = 0;
        if (!TextUtils.isEmpty(strEventNum)) {
            try {
                eventNum = Integer.parseInt(strEventNum);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            return null;
        }
        if (eventNum < 1) {
            return null;
        }

        return AchieveLabelUtil.getPsRightLabelDrawable(context, eventNum);
    }

    /**
     * Falls back to 18 when there is no context to query AchieveLabelUtil with.
     */
    static int getIconHeightInfo(Context context) {
        if (context == null) {
            return 18;
        }
        return AchieveLabelUtil.getIconHeightInfo(context);
    }

}
