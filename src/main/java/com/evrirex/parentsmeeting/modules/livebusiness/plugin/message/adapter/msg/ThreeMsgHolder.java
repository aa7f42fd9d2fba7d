/*
 * Turns one live chat entity into a single styled line of spans in an expandable text view.
 * bindData picks a name color by message type and builds a sender prefix through one of the build
 * methods. It then appends, in order, an optional lecturer badge image, an optional fan-lights
 * badge rendered from a layout to a bitmap, the prefix, any at-list, the message text and, for
 * type 10, an energy image. The finished text goes to EmojiLoader along with the text width, the
 * expand state and the name color. Teacher and system icons are loaded once and cached in this
 * holder.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.msg;

import static android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.base.live.framework.live.controller.LiveDataStorageManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecturer.bll.LecturerBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lights.LightsConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lights.bll.LightsBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ExpandableTextView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.NewTitleUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.ImageBitmapUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.AlignImageSpan;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.CenterAlignImageSpan;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.RoundBackgroundColorSpan;
import com.evrirex.lib.framework.utils.CloseUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

public class ThreeMsgHolder extends RecyclerView.ViewHolder {
    private int[] nameColors;
    private int[] msgColors;

    private Map<Integer, Integer> mIcon;

    public ExpandableTextView tvMessageItem;

    /**
     * Loaded from mIcon on first use and reused on later binds of this holder; the same instance
     * has its bounds reset each time it is used.
     */
    private Drawable dwTeacherIcon;
    private Drawable dwSystemIcon;
    /**
     * Tints the teacher label text only when no teacher icon drawable is available.
     */
    private int COLOR_TEACHER_TYPE = 0xFFD16B28;
    private int textViewWidth;
    /**
     * Read by buildMineAndClassName as a dp size, so bindData must set it from the entity before
     * calling that method.
     */
    private int iconHeight;

    public ThreeMsgHolder(View itemView, int[] nameColors, int[] msgColors, Map<Integer, Integer> icon) {
        super(itemView);
        this.nameColors = nameColors;
        this.msgColors = msgColors;
        mIcon = icon;
        tvMessageItem = (ExpandableTextView) itemView.findViewById(R.id.live_business_tv_live_msg);
    }

    /**
     * nameColors must hold at least four entries and msgColors at least three, because indices up
     * to 3 and 2 are read directly.
     */
    public void bindData(LiveMsgEntity item) {
        String senderName = item.getSenderName();
        int nameColor = 0;
        // Types 0 to 3 index nameColors directly; 4, 8 and 9 borrow the colors of 1, 2 and 3; type
        // 10 picks index 0 or 1 by whether the sender is the user; any other type uses index 0.
        switch (item.getType()) {
            case 0:
            case 1:
            case 2:
            case 3:
                nameColor = nameColors[item.getType()];
                break;
            case 4:
                nameColor = nameColors[1];
                break;
            case 8:
                nameColor = nameColors[2];
                break;
            case 9:
                nameColor = nameColors[3];
                break;
            case 10:
                nameColor = item.isSelf() ? nameColors[0] : nameColors[1];
                break;
            default:
                nameColor = nameColors[0];
            break;
        }
        SpannableString spannableName;
        if (1 == item.getType() || 4 == item.getType()) {
            spannableName = buildTeacherName(senderName, nameColor);
        } else if (3 == item.getType()) {
            spannableName = buildSystemName(senderName, nameColor);
        } else if (8 == item.getType()) {
            spannableName = buildSystemNotice(senderName, nameColor);
        } else if (9 == item.getType()) {
            spannableName = buildSystemNoticeMine(senderName, nameColor);
        } else if (10 == item.getType()) {
            spannableName = buildTipGroup(senderName, nameColor);
        } else {
            // Type 0 shows a fixed self label instead of the sender name; the event icon height is
            // stored in the field first because buildMineAndClassName sizes its image from it.
            if (item.getType() == 0) {
                senderName = "我";
            }
            iconHeight = item.getEventHeight();
            String evenImagePath = item.getEvenImagePath();
            spannableName = buildMineAndClassName(item.getType(), senderName, nameColor, evenImagePath, item.getTitleId());
        }
        SpannableString spannableAt = null;
        // The at-list is colored over its whole length, and the span is built only when the list
        // is non-empty.
        if (!TextUtils.isEmpty(item.getAtList())) {
            spannableAt = new SpannableString(item.getAtList());
            spannableAt.setSpan(new ForegroundColorSpan(Color.parseColor("#2D86FF")), 0, item.getAtList().length(), SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // Message text color comes from index 0 for type 3, index 1 for type 0 and index 2 for
        // every other type.
        if (3 == item.getType()) {
            tvMessageItem.setTextColor(msgColors[0]);
        } else {
            if (item.getType() == 0) {
                tvMessageItem.setTextColor(msgColors[1]);
            } else {
                tvMessageItem.setTextColor(msgColors[2]);
            }
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The badge needs the lecturer feature on, a live session rather than playback, and an id
        // on the entity; createMwBadgeSpan can still return null, so the result is checked.
        boolean isMw = LecturerBll.getInstance().getIsOpen()
                && !LiveDataStorageManager.getInstance().isPlayback()
                && !TextUtils.isEmpty(item.getHdhzId());
        if (isMw) {
            SpannableString spannableMw = createMwBadgeSpan(item.getHdhzId());
            if (spannableMw != null) {
                ssb.append(spannableMw);
            }
        }

        boolean isOpen = LightsBll.getInstance().getIsOpen();
        if (isOpen) {
            XesLog.i(  "粉丝灯牌功能开启,isOpen:"+isOpen);
            boolean canShowLights = false;
            if ((0 == item.getType() || 2 == item.getType())) {
                canShowLights = true;
            }
            XesLog.i(  "粉丝灯牌功能开启,canShowLights:"+canShowLights+"--lightboardLevel:"+item.getLightboardLevel());

            // Lights are added only for types 0 and 2 with a level other than -1 or 0 and a
            // non-empty name. A missing icon file drops only the lights badge, and the rest of the
            // message is still built.
            if (canShowLights && item.getLightboardLevel() != -1 && item.getLightboardLevel() != 0 && !TextUtils.isEmpty(item.getLightboardName())) {

                try {
                    // The message text is passed only for the log line inside createLightsSpan.
                    SpannableString spannableStringLight = createLightsSpan(tvMessageItem.getContext(), item.getType(), item.getLightboardLevel(), item.getLightboardName(), item.getText().toString());
                    ssb.append(spannableStringLight);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            }
        } else {
            XesLog.i(  "粉丝灯牌功能关闭,isOpen:"+isOpen);
        }
        // The badges were appended first, so the sender prefix follows them; with an at-list, a
        // space separates the prefix from the mentions before the text.
        if (spannableAt == null) {
            ssb.append(spannableName).append(item.getText());
        } else {
            ssb.append(spannableName).append(" ").append(spannableAt).append(item.getText());
        }
        if (10 == item.getType()) {
            SpannableString spannableEnergy = createEnergySpan(tvMessageItem.getContext(), item.getEnergy());
            ssb.append(spannableEnergy);
        }

        // The entity's expand state, kept up to date by the adapter's listener, is passed in so
        // that a rebound view shows the state last chosen for this message; the name color is also
        // passed as the more color.
        EmojiLoader.with(tvMessageItem.getContext()).load(ssb).setUuid(item.getUuid()).setTextviewWidth(textViewWidth).setExpandState(item.getExpandState()).setMoreColor(nameColor).into(tvMessageItem);
    }

    /**
     * With an icon map the label is a "# " placeholder that the icon image covers; without one, a
     * bracketed text label is used. Example: sender "Li" with an icon gives "# Li: ", with the
     * image on index 0 and the name color on 2 to 5, covering "Li:".
     */
    private SpannableString buildTeacherName(String senderName, int color) {
        String orgName = "";
        if (null != mIcon) {
            if (null == dwTeacherIcon && mIcon.containsKey(1)) {
                Resources resources = tvMessageItem.getResources();
                dwTeacherIcon = resources.getDrawable(mIcon.get(1), null);
            }
            orgName = "# ";
        } else {
            orgName = "【老师】";
        }
        SpannableString spannableStr = new SpannableString(orgName + senderName + ": ");
        // If the map lacks key 1, the placeholder stays as text and is tinted with the teacher
        // color instead.
        if (null != dwTeacherIcon) {
            dwTeacherIcon.setBounds(0, 0, XesDensityUtils.dp2px(32), XesDensityUtils.dp2px(14));
            spannableStr.setSpan(new CenterAlignImageSpan(dwTeacherIcon), 0, 1, 1);
        } else {
            spannableStr.setSpan(new ForegroundColorSpan(COLOR_TEACHER_TYPE), 0, orgName.length() + 1,
                    SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // The end is one past the name, so the colon after it takes the name color too.
        spannableStr.setSpan(new ForegroundColorSpan(color), orgName.length(), orgName.length() + senderName.length() + 1, SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableStr;
    }

    /**
     * 系统
     */
    private SpannableString buildSystemName(String senderName, int color) {
        // With an icon map the prefix is only the placeholder and the sender name is not shown;
        // without a map the prefix is the name plus a colon, all in the given color.
        String orgName = "";
        if (null != mIcon) {
            if (null == dwSystemIcon && mIcon.containsKey(3)) {
                Resources resources = tvMessageItem.getResources();
                dwSystemIcon = resources.getDrawable(mIcon.get(3), null);
            }
            orgName = "# ";
        } else {
            orgName = senderName + ": ";
        }
        SpannableString spannableStr = new SpannableString(orgName);
        if (null != dwSystemIcon) {
            dwSystemIcon.setBounds(0, 0, XesDensityUtils.dp2px(32), XesDensityUtils.dp2px(14));
            spannableStr.setSpan(new CenterAlignImageSpan(dwSystemIcon), 0, 1, 1);
        } else {
            spannableStr.setSpan(new ForegroundColorSpan(color), 0, orgName.length(), SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableStr;
    }

    /**
     * 系统通知
     */
    private SpannableString buildSystemNotice(String senderName, int color) {
        // The sender string is colored as it is, with no colon or trailing space added.
        SpannableString spannableStr = new SpannableString(senderName);
        spannableStr.setSpan(new ForegroundColorSpan(color), 0, senderName.length(), SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableStr;
    }

    private SpannableString buildSystemNoticeMine(String senderName, int color) {
        SpannableString spannableStr = new SpannableString(senderName);
        // A rounded background in the given color fills the string, which is drawn at 0.8 times
        // the surrounding text size.
        RoundBackgroundColorSpan span = new RoundBackgroundColorSpan(color, color, 20);
        span.setPaddingRight(5);
        spannableStr.setSpan(span, 0, senderName.length(), SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStr.setSpan(new RelativeSizeSpan(0.8f), 0, senderName.length(), SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableStr;
    }

    /**
     * 我和大班
     */
    private SpannableString buildMineAndClassName(int Type, String senderName, int color, String evenPath, String titleId) {
        // Only types 0 and 2 may show the event image, and never during playback.
        boolean isFragment = false;
        SpannableString spannableStr;

        if (Type == 0 || 2 == Type) {
            isFragment = true;
        }
        Drawable drawable = null;
        if (isFragment && !XesStringUtils.isEmpty(evenPath) && !LiveDataStorageManager.getInstance().isPlayback()) {
            drawable = ImageBitmapUtils.getDrawableFromFile(tvMessageItem.getContext(), evenPath);
        }

        // A title icon replaces the event image when titleId is set and is neither "-1" nor "0". A
        // non-numeric titleId keeps the event image.
        if (!TextUtils.isEmpty(titleId) && !TextUtils.equals(titleId, "-1") &&
                !TextUtils.equals(titleId, "0")) {
            try {
                Drawable titleDrawable = NewTitleUtil.getTitleDrawable(tvMessageItem.getContext(), Integer.parseInt(titleId));
                if (titleDrawable != null) {
                    drawable = titleDrawable;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // The image is scaled to iconHeight dp and keeps its aspect ratio. Example: intrinsic
        // 60x20 px with a 40 px target gives scaling 2 and bounds of 120x40.
        if (drawable != null) {
            float imgh = XesDensityUtils.dp2px(iconHeight) * 1.0f;
            float scaling = imgh / drawable.getIntrinsicHeight();
            int width = (int) (drawable.getIntrinsicWidth() * scaling);
            drawable.setBounds(0, 0, width, XesDensityUtils.dp2px(iconHeight));
            // The image takes index 0 of "# ". The name color runs from 2 to 2 plus the name
            // length, so "# Li: " tints "Li" and leaves the colon untinted here.
            spannableStr = new SpannableString("# " + senderName + ": ");
            spannableStr.setSpan(new AlignImageSpan(drawable), 0, 1, SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStr.setSpan(new ForegroundColorSpan(color), 2, senderName.length() + 2, SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            // Without an image, the colored range includes the colon.
            spannableStr = new SpannableString(senderName + ": ");
            spannableStr.setSpan(new ForegroundColorSpan(color), 0, senderName.length() + 1, SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spannableStr;
    }

    /**
     * 消息提示
     */
    private SpannableString buildTipGroup(String senderName, int color) {
        // The name and its trailing space are colored as a whole; bindData appends the energy
        // image after the message text.
        SpannableString spannableStr = new SpannableString(senderName + " ");
        spannableStr.setSpan(new ForegroundColorSpan(color), 0, senderName.length() + 1, SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableStr;
    }

    /**
     * Draws the energy layout into a fixed 70 by 21 dp bitmap and returns a one-character string
     * carrying the bitmap as an image span. The layout is inflated without a parent, measured
     * exactly at the bitmap size, laid out and drawn offscreen.
     */
    public SpannableString createEnergySpan(Context context, String energy) {
        int w = XesDensityUtils.dp2px(70);
        int h = XesDensityUtils.dp2px(21);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        LinearLayout layout = (LinearLayout) View.inflate(context, R.layout.layout_group1v6_message_energy, null);
        TextView tvMessageEnergy = layout.findViewById(R.id.tv_group1v6_message_energy);
        tvMessageEnergy.setText(energy + "个");

        layout.measure(View.MeasureSpec.makeMeasureSpec(
                w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
                h, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, w, h);
        layout.draw(new Canvas(b));
        SpannableString spannableStr = new SpannableString("#");
        ImageSpan imageSpan = new ImageSpan(context, b);
        spannableStr.setSpan(imageSpan, 0, 1, SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableStr;
    }

    String correctStr;

    public void setContinuousRight(String str) {
        correctStr = str;
    }


    /**
     * 生成粉丝灯牌的spanableString（仅个人和大班消息填充灯牌icon和名字）
     */

    public SpannableString createLightsSpan(Context context, int type, int lightboardLevel, String lightboardName, String msg) throws FileNotFoundException {
        // Renders the lights layout offscreen to a bitmap and returns "# " with the bitmap on its
        // first character. Icon and text are filled only for types 0 and 2; other types draw the
        // layout as inflated. FileNotFoundException propagates when a configured icon path cannot
        // be opened.
        XesLog.i(  "lightboardLevel："+lightboardLevel+"--lightboardName:"+lightboardName+"--text:"+msg);
        //获取到粉丝灯牌布局
        ConstraintLayout constraintLayout = (ConstraintLayout) View.inflate(context, R.layout.layout_lights_info, null);
        TextView tvContent = constraintLayout.findViewById(R.id.tv_content);
        ConstraintLayout cslContent = constraintLayout.findViewById(R.id.csl_content);
        ImageView ivIcon = constraintLayout.findViewById(R.id.iv_icon);

        List<LightsConfig> lightsConfigAndPath = LightsBll.getInstance().getLightsConfigAndPath();
        if (0 == type || 2 == type) {   //个人或大班


            //拿到灯牌名字和icon
            String lightboardName2 = "";
            String lightboardIconPath = "";
            // If several configs share the level, the last match wins.
            for (int i = 0; i < lightsConfigAndPath.size(); i++) {
                if (lightboardLevel == lightsConfigAndPath.get(i).getLightboardLevel()) {
                    lightboardIconPath = lightsConfigAndPath.get(i).getIconPath();
                }
            }
            XesLog.i("lightboardIconPath:" + lightboardIconPath);
            // With no configured path, built-in drawables cover levels 1 to 3; any other level
            // leaves the icon as inflated.
            if (!TextUtils.isEmpty(lightboardIconPath)) {
                //从本地文件解码出灯牌icon
                FileInputStream iconStream = new FileInputStream(lightboardIconPath);
                try {
                    ivIcon.setImageBitmap(BitmapFactory.decodeStream(iconStream));
                } finally {
                    // The stream is closed even if decoding throws; a failed decode yields null
                    // and leaves the view without a bitmap.
                    CloseUtils.closeIO(iconStream);
                }
            } else {
                if (lightboardLevel == 1) {
                    ivIcon.setImageResource(R.drawable.lights_one);
                } else if (lightboardLevel == 2) {

                    ivIcon.setImageResource(R.drawable.lights_two);
                } else if (lightboardLevel == 3) {

                    ivIcon.setImageResource(R.drawable.lights_three);
                }
            }


            //灯牌中间的文字
            if (TextUtils.isEmpty(lightboardName)) {
                for (int i = 0; i < lightsConfigAndPath.size(); i++) {
                    if (lightboardLevel == lightsConfigAndPath.get(i).getLightboardLevel()) {
                        lightboardName2 = lightsConfigAndPath.get(i).getLightboardName();
                    }
                }
                tvContent.setText(lightboardName2);
            } else {
                tvContent.setText(lightboardName);
            }
        }


        // The configured value is a dp size that falls back to 22 when unset; the content height
        // is that size plus 2 dp, and the text box height is 4 dp less than the size.
        int iconWidth = LightsBll.getInstance().getIconHeight();
        if (0 == iconWidth) {
            iconWidth = 22;
        }
        int contentHeight = XesDensityUtils.dp2px(iconWidth) + XesDensityUtils.dp2px(2);

        int w = XesDensityUtils.dp2px(100);
        int h = XesDensityUtils.dp2px(iconWidth - 4);

        //设置cslContent的位置
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, h);
        layoutParams.bottomToBottom = R.id.rfl_icon;
        layoutParams.topToTop = R.id.rfl_icon;
        layoutParams.leftToRight = R.id.view1;


        cslContent.setLayoutParams(layoutParams);
        // Left padding is half the icon size plus 2 dp and right padding is 5 dp; both count
        // toward the measured text width used below.
        tvContent.setPadding(XesDensityUtils.dp2px(iconWidth) / 2 + XesDensityUtils.dp2px(2), 0, XesDensityUtils.dp2px(5), 0);
        // This first pass measures at a fixed 100 dp width only to learn the text box's natural
        // width.
        constraintLayout.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(contentHeight, View.MeasureSpec.EXACTLY));

        int contentWidth = tvContent.getMeasuredWidth();

        int realWidth;
        // Final width is the text box plus half the content height plus 1 dp, or 70 dp if the text
        // measured zero. Example at density 2 with size 22: contentHeight is 48 px, and a text
        // width of 80 px gives 80 + 24 + 2 = 106 px.
        if (0 == contentWidth) {
            realWidth = XesDensityUtils.dp2px(70);
        } else {
            realWidth = contentWidth + contentHeight / 2 + XesDensityUtils.dp2px(1);
        }
        //构建一个bitmap画布
        Bitmap b = Bitmap.createBitmap(realWidth, contentHeight, Bitmap.Config.ARGB_8888);
        //将view移到canvas上
        constraintLayout.measure(View.MeasureSpec.makeMeasureSpec(realWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(contentHeight, View.MeasureSpec.EXACTLY));
        // The second measure at the final width must come before layout so that the children are
        // placed for the real bitmap size.
        constraintLayout.layout(0, 0, realWidth, contentHeight);
        constraintLayout.draw(new Canvas(b));

        //将imvView变成Span加载到普通文字前面,1 先设置个#号
        SpannableString spannableStr = new SpannableString("# ");
        BitmapDrawable drawable = new BitmapDrawable(b);
        // The bounds match the bitmap's pixel size, so the span draws it unscaled.
        drawable.setBounds(0, 0, realWidth, contentHeight);
        AlignImageSpan imageSpan = new AlignImageSpan(drawable);

        spannableStr.setSpan(imageSpan, 0, 1, SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableStr;
    }

    public void setTextviewWidth(int textviewWidth) {
        this.textViewWidth = textviewWidth;
    }

    /**
     * Returns null when LecturerBll has no drawable for the id, which bindData checks before
     * appending; otherwise the image sits on a "# " placeholder at 16 by 17 dp.
     */
    public SpannableString createMwBadgeSpan(String id) {
        Drawable drawable = LecturerBll.getInstance().getLecturerDrawable(tvMessageItem.getContext(), id);
        if (drawable != null) {
            drawable.setBounds(0, 0, XesDensityUtils.dp2px(16), XesDensityUtils.dp2px(17));
            SpannableString spannableString = new SpannableString("# ");
            AlignImageSpan imagespan = new AlignImageSpan(drawable);
            spannableString.setSpan(imagespan, 0, 1, SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        return null;
    }
}
