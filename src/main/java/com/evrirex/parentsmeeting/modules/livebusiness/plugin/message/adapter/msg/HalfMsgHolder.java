/*
 * Builds the styled text for one chat row and puts it into one of two text views. bindData chooses
 * the visible view and text color from the entity type, then builds a prefix with one of four
 * builders. It may prepend a lecturer badge, appends the @ list and message text, and appends an
 * energy image for type 10. The result goes through EmojiLoader into whichever view is visible.
 * The energy and lights labels are drawn by inflating a layout, rendering it to a bitmap and
 * placing it as an image span over a placeholder "#" character. Some state is set in bindData and
 * read by the builders: iconwidth and iconheight by the system and teacher builders, iconHeight by
 * buildMineAndClassName.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.msg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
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
import com.evrirex.lib.framework.utils.CloseUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

public class HalfMsgHolder extends RecyclerView.ViewHolder {

    public ExpandableTextView tvMsg;
    private TextView tvSysMsg;

    /**
     * This is cached per holder together with the type it was loaded for, and reloaded when a
     * system or teacher prefix of another type is built on this holder.
     */
    private Drawable dwSystemIcon;
    /**
     * The mIcons key whose drawable currently sits in dwSystemIcon; a different type forces a
     * reload.
     */
    private int dwSystemIconType;
    private int[] nameColors;
    /**
     * Index 0 is used for the user's own messages, index 1 for everything else, so the array needs
     * at least two entries.
     */
    private int[] msgColors;
    private Map<Integer, Integer> mIcons;
    /**
     * Set to 32 by 14 dp in pixels only for types 1, 3 and 4; for other types they keep whatever
     * an earlier bind left.
     */
    int iconwidth = 0;
    int iconheight = 0;
    private int textViewWidth;
    /**
     * Height in dp taken from the entity before buildMineAndClassName runs; it is converted to
     * pixels there when scaling the event or title icon.
     */
    private int iconHeight;

    public HalfMsgHolder(View itemView, int[] nameColors, int[] msgColors, Map<Integer, Integer> icons) {
        super(itemView);
        this.nameColors = nameColors;
        this.msgColors = msgColors;
        this.mIcons = icons;

        tvMsg = itemView.findViewById(R.id.tv_live_business_halfbody_msg);
        tvSysMsg = itemView.findViewById(R.id.tv_live_business_halfbody_sys_msg);
    }

    public void bindData(LiveMsgEntity entity) {

        String senderName = entity.getSenderName();
        int msgColor = 0;
        // Types 1, 3 and 4 show the system view; all others show the expandable view. INVISIBLE
        // rather than GONE keeps the hidden view's layout space.
        switch (entity.getType()) {
            case 1:
            case 3:
            case 4:
                iconwidth = XesDensityUtils.dp2px(32);
                iconheight = XesDensityUtils.dp2px(14);
                msgColor = msgColors[1];
                tvSysMsg.setVisibility(View.VISIBLE);
                tvMsg.setVisibility(View.INVISIBLE);
                break;
            case 10:
                // Type 10 uses the own-message color only when the entity is from the user.
                msgColor = entity.isSelf() ? msgColors[0] : msgColors[1];
                tvSysMsg.setVisibility(View.INVISIBLE);
                tvMsg.setVisibility(View.VISIBLE);
                break;
            case 0:
                msgColor = msgColors[0];
                tvSysMsg.setVisibility(View.INVISIBLE);
                tvMsg.setVisibility(View.VISIBLE);
                break;
            default:
                msgColor = msgColors[1];
                tvSysMsg.setVisibility(View.INVISIBLE);
                tvMsg.setVisibility(View.VISIBLE);
                break;
        }
        // A recycled holder still holds the previous row's text, so both views are cleared before
        // the new content is loaded.
        tvSysMsg.setTextColor(msgColor);
        tvSysMsg.setText("");
        tvMsg.setTextColor(msgColor);
        tvMsg.setText("");



        //生成前缀
        SpannableStringBuilder nameBuilder;
        if(entity.getType()==3){
            nameBuilder = buildSysName();
        }else if(entity.getType() == 1 || entity.getType() == 4 ){
            nameBuilder = buildTeacherName(senderName,entity.getType());
        } else if (10 == entity.getType()){
            //系统消息（小组互动）
            nameBuilder = buildTipGroup(senderName,msgColor);
        }else{
            // Must be set before the builder call, which reads iconHeight to scale its icon.
            iconHeight = entity.getEventHeight();
            nameBuilder = buildMineAndClassName(entity.getType(), senderName, msgColor, entity.isGroupMsg(), entity.getEvenImagePath(),entity.getTitleId(),entity);
        }

        boolean hasHdhzBadge = false;
        // The badge is shown only when the lecturer feature is on, the session is live, not
        // playback, and the entity carries an id.
        hasHdhzBadge = LecturerBll.getInstance().getIsOpen() && !LiveDataStorageManager.getInstance().isPlayback() && !TextUtils.isEmpty(entity.getHdhzId());

        if(hasHdhzBadge){
            SpannableStringBuilder hdhzBadbeSpan = createMwBadgeSpan(entity.getHdhzId());
            if(hdhzBadbeSpan!=null){
                // Inserting at 0 puts the badge ahead of every other prefix span; a null badge
                // span leaves the prefix unchanged.
                nameBuilder.insert(0, hdhzBadbeSpan);
            }
        }

        SpannableString atSpanStr = null;
        if(!TextUtils.isEmpty(entity.getAtList())){
            atSpanStr = new SpannableString(entity.getAtList());
            // Colors the whole @ list text; the span does not extend to the message text appended
            // after it.
            atSpanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FDE39B")),
                    0, entity.getAtList().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        //生成聊天内容
        if(atSpanStr!=null){
            // Result is prefix, a space, the colored @ list, then the message text with no
            // separator between them.
            nameBuilder.append(" ").append(atSpanStr).append(entity.getText());
        }
        else{
            nameBuilder.append(entity.getText());
        }

        //追加能量标签
        if(10 == entity.getType()){
            SpannableString energySpan = createEnergySpan(itemView.getContext(), entity.getEnergy());
            nameBuilder.append(energySpan);
        }

        // The system view gets no width or expand state, so only the expandable view collapses
        // long text.
        if (tvSysMsg.getVisibility() == View.VISIBLE){
            EmojiLoader.with(tvSysMsg.getContext())
                    .load(nameBuilder)
                    .setUuid(entity.getUuid())
                    .into(tvSysMsg);
        }

        int tvMsgWidth = XesDensityUtils.dp2px(16);
        // Reserves 16 dp of the row width, e.g. a width of 1000 px at density 3 leaves 1000 - 48 =
        // 952 px for the expandable text.
        int viewWidth = textViewWidth - tvMsgWidth;
        if(tvMsg.getVisibility() == View.VISIBLE){
            EmojiLoader.with(tvMsg.getContext())
                .load(nameBuilder)
                .setUuid(entity.getUuid())
                .setTextviewWidth(viewWidth)
                .setExpandState(entity.getExpandState())
                .setMoreColor(msgColor)
                .into(tvMsg);
        }

    }


    /**
     * 构建系统消息昵称
     * @return
     */
    private SpannableStringBuilder buildSysName() {

        Drawable icon = null;

        // Loads the type 3 drawable only if nothing is cached or the cache holds another type's
        // icon, and only when the map has key 3.
        if((dwSystemIcon==null || dwSystemIconType!=3) && mIcons!=null && mIcons.containsKey(3)){
            dwSystemIcon = tvSysMsg.getResources().getDrawable(mIcons.get(3), null);
            dwSystemIconType = 3;
        }
        icon = dwSystemIcon;

        //生成前缀
        SpannableStringBuilder nameBuilder = new SpannableStringBuilder("# ");

        //设置公告icon
        icon.setBounds(0, 0, iconwidth, iconheight);
        CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(icon);
        // The image span covers the "#" placeholder at index 0, so the icon is drawn in its place,
        // followed by the space.
        nameBuilder.setSpan(imageSpan, 0, 1, 1);

        tvSysMsg.setBackgroundResource(R.drawable.shape_livebusiness_livemsg_bg);
        return nameBuilder;
    }

    /**
     * 解析老师名称
     * @param senderName
     * @return
     */
    private SpannableStringBuilder buildTeacherName(String senderName,int type) {
        Drawable icon = null;

        // Same cache rule as buildSysName, keyed by the message type, 1 or 4.
        if((dwSystemIcon==null || dwSystemIconType!=type) && mIcons!=null && mIcons.containsKey(type) ){
            dwSystemIcon = tvSysMsg.getResources().getDrawable(mIcons.get(type), null);
            dwSystemIconType = type;
        }
        icon = dwSystemIcon;

        //生成前缀
        SpannableStringBuilder nameBuilder = new SpannableStringBuilder("# ");

        if(!TextUtils.isEmpty(senderName)){
            // With a sender name the prefix reads "# name:"; with an empty name it stays "# " and
            // shows only the icon.
            nameBuilder.append(senderName).append(":");
        }

        //设置公告icon
        icon.setBounds(0, 0, iconwidth, iconheight);
        CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(icon);
        nameBuilder.setSpan(imageSpan, 0, 1, 1);

        tvSysMsg.setBackgroundResource(R.drawable.shape_livebusiness_livemsg_bg);
        return nameBuilder;
    }

    /**
     * 解析本人或其它人聊天昵称
     *
     * @param senderName
     * @param nameColor
     * @param isGroup
     * @return
     */
    private SpannableStringBuilder buildMineAndClassName(int type, String senderName, int nameColor,
                                                         boolean isGroup, String evenImagePath, String titleId,LiveMsgEntity entity) {

        SpannableStringBuilder nameBuilder = null;

        String titleName = senderName;
        // Type 0 shows "我" in place of the sender name.
        if (type == 0) {
            titleName = "我";
        }

        AlignImageSpan alignImageSpan;

        Drawable icon = null;

        // An event image is loaded only for types 0 and 2, only when a path is given, and not
        // during playback.
        if ((type == 2 || type == 0) && !XesStringUtils.isEmpty(evenImagePath) && !LiveDataStorageManager.getInstance().isPlayback()) {

            icon = ImageBitmapUtils.getDrawableFromFile(tvMsg.getContext(),evenImagePath);
        }
        // A title icon replaces any event image. A non-numeric titleId keeps the event image.
        if (!TextUtils.isEmpty(titleId) && !TextUtils.equals(titleId, "-1") && !TextUtils.equals(titleId, "0")) {
            try {
                icon = NewTitleUtil.getTitleDrawable(tvMsg.getContext(),Integer.parseInt(titleId));
            } catch (NumberFormatException e) {
                // A parse failure is only printed; icon keeps the event image or stays null.
                e.printStackTrace();
            }
        }

        boolean isOpenLights = LightsBll.getInstance().getIsOpen();

        if (icon != null) {

            if(isOpenLights){
                XesLog.i("粉丝灯牌功能开启,isOpen:" + isOpenLights);
                boolean canShowLights = false;


                // Only types 0 and 2 can carry a lights label, matching the branch in
                // createLightsSpan.
                if(entity.getType() == 0 || 2 == entity.getType()){
                    canShowLights = true;
                }

                XesLog.i("粉丝灯牌功能开启,canShowLights:" + canShowLights+"--lightboardLevel:"+entity.getLightboardLevel());

                if(canShowLights && entity.getLightboardLevel() != -1 && entity.getLightboardLevel() != 0
                        && !TextUtils.isEmpty(entity.getLightboardName())){

                    // Scales the icon to iconHeight dp and keeps its aspect ratio, e.g. iconHeight
                    // 16 at density 3 is 48 px; a 60 by 30 intrinsic icon gives rate 1.6 and
                    // bounds 96 by 48.
                    float parseInt = XesDensityUtils.dp2px(iconHeight);
                    float rate = (parseInt * 1.0f) / icon.getIntrinsicHeight();
                    icon.setBounds(0, 0, (int) (icon.getIntrinsicWidth() * rate), XesDensityUtils.dp2px(iconHeight));
                    // Layout is lights placeholder at 0, icon placeholder at 2, name from 4, then
                    // ": ".
                    nameBuilder = new SpannableStringBuilder("# # " + titleName + ": ");

                    try{
                        AlignImageSpan lightspan = createLightsSpan(itemView.getContext(),entity.getType(),entity.getLightboardLevel(),
                                entity.getLightboardName(),entity.getText().toString());
                        // If createLightsSpan throws, no spans are set and the placeholder
                        // characters show as plain "#" text.
                        nameBuilder.setSpan(lightspan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        alignImageSpan = new AlignImageSpan(icon);
                        nameBuilder.setSpan(alignImageSpan, 2, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        // The color covers only the name, e.g. name "我" is colored over 4 to 5,
                        // leaving ": " uncolored.
                        nameBuilder.setSpan(new ForegroundColorSpan(nameColor), 4, titleName.length() + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                } else{

                    float parseInt = XesDensityUtils.dp2px(iconHeight);
                    float rate = (parseInt * 1.0f) / icon.getIntrinsicHeight();
                    icon.setBounds(0, 0, (int) (icon.getIntrinsicWidth() * rate), XesDensityUtils.dp2px(iconHeight));
                    // Layout is icon placeholder at 0 and name from index 2.
                    nameBuilder = new SpannableStringBuilder("# " + titleName + ": ");
                    alignImageSpan = new AlignImageSpan(icon);
                    nameBuilder.setSpan(alignImageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    nameBuilder.setSpan(new ForegroundColorSpan(nameColor), 2, titleName.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

            }else {

                XesLog.i("粉丝灯牌功能关闭,isOpen:" + isOpenLights);
                float parseInt = XesDensityUtils.dp2px(iconHeight);
                float rate = (parseInt * 1.0f) / icon.getIntrinsicHeight();
                icon.setBounds(0, 0, (int) (icon.getIntrinsicWidth() * rate), XesDensityUtils.dp2px(iconHeight));
                nameBuilder = new SpannableStringBuilder("# " + titleName + ": ");
                alignImageSpan = new AlignImageSpan(icon);
                nameBuilder.setSpan(alignImageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                nameBuilder.setSpan(new ForegroundColorSpan(nameColor), 2, titleName.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

        } else {

            if(isOpenLights){
                XesLog.i("粉丝灯牌功能开启,isOpen:" + isOpenLights);
                boolean canShowLights = false;

                if(entity.getType() == 0 || 2 == entity.getType()){
                    canShowLights = true;
                }

                XesLog.i("粉丝灯牌功能开启,canShowLights:" + canShowLights+"--lightboardLevel:"+entity.getLightboardLevel());

                if(canShowLights && entity.getLightboardLevel() != -1 && entity.getLightboardLevel() != 0
                        && !TextUtils.isEmpty(entity.getLightboardName())){
                    // Without an icon, the lights label takes index 0 and the name starts at 2.
                    nameBuilder = new SpannableStringBuilder("# " + titleName+": ");
                    try{

                        AlignImageSpan lightspan = createLightsSpan(itemView.getContext(),entity.getType(),entity.getLightboardLevel(),
                                entity.getLightboardName(),entity.getText().toString());


                        ForegroundColorSpan header_color = new ForegroundColorSpan(nameColor);
                        nameBuilder.setSpan(lightspan, 0,1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        nameBuilder.setSpan(header_color, 2, titleName.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }else{
                    // Plain prefix with no image; the color span runs to length + 1, so it also
                    // covers the colon, e.g. "我: " is colored over 0 to 2.
                    nameBuilder = new SpannableStringBuilder(titleName+": ");

                    ForegroundColorSpan header_color = new ForegroundColorSpan(nameColor);
                    nameBuilder.setSpan(header_color, 0, titleName.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                }

            }else{
                XesLog.i("粉丝灯牌功能关闭,isOpen:" + isOpenLights);
                nameBuilder = new SpannableStringBuilder(titleName+": ");

                ForegroundColorSpan header_color = new ForegroundColorSpan(nameColor);
                nameBuilder.setSpan(header_color, 0, titleName.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

        }
        // Group messages get a separate row background; the background is set on every path of
        // this builder.
        tvMsg.setBackgroundResource(isGroup ? R.drawable.shape_livebusiness_groupmsg_bg : R.drawable.shape_livebusiness_livemsg_bg);
        return nameBuilder;
    }


    /**
     * 解析系统消息
     *
     * @param senderName
     * @param nameColor
     * @return
     */
    private SpannableStringBuilder buildTipGroup(String senderName, int nameColor) {

        // The color covers the name and the trailing space.
        SpannableStringBuilder nameBuilder = new SpannableStringBuilder(senderName + " ");
        nameBuilder.setSpan(new ForegroundColorSpan(nameColor), 0, senderName.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return nameBuilder;
    }


    //把能量数绘制成图片标签
    public SpannableString createEnergySpan(Context context, String energy) {
        // The bitmap is a fixed 70 by 21 dp whatever the energy text's length, and the layout is
        // measured to exactly that size.
        final int maxSize = XesDensityUtils.dp2px(70);
        final int minHeight = XesDensityUtils.dp2px(21);
        Bitmap bm = Bitmap.createBitmap(maxSize, minHeight, Bitmap.Config.ARGB_8888);
        LinearLayout rootView = (LinearLayout) View.inflate(context,
                R.layout.layout_group1v6_message_energy, null);
        TextView tvMessageEnergy = (TextView) rootView.findViewById(R.id.tv_group1v6_message_energy);
        // The text is the energy value followed by "个".
        tvMessageEnergy.setText(energy + "个");
        final int measuredSpec = View.MeasureSpec.makeMeasureSpec(maxSize, View.MeasureSpec.EXACTLY);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(minHeight, View.MeasureSpec.EXACTLY);
        // Measure and layout must come before draw, or the detached view draws with zero size.
        rootView.measure(measuredSpec, heightSpec);
        rootView.layout(0, 0, maxSize, minHeight);
        // 渲染到Canvas上.
        rootView.draw(new Canvas(bm));
        String keyWord = "#"; // 随便用一个什么符号关联对应的View即可.
        SpannableString sps = new SpannableString(keyWord);
        // 使用ImageSpan进行填充.
        ImageSpan imageSpan = new ImageSpan(context, bm);
        // The ImageSpan draws the rendered bitmap in place of the single "#" character.
        sps.setSpan(imageSpan, 0, keyWord.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return sps;
    }


    /**
     * Renders the lights layout for types 0 and 2 to a bitmap sized to its text and wraps it as an
     * image span. A missing icon file throws FileNotFoundException to the caller.
     */
    public AlignImageSpan createLightsSpan(Context context, int type,int lightboardLevel,String lightboardName,String text) throws FileNotFoundException {

        XesLog.i("lightboardLevel："+lightboardLevel+"--lightboardName:"+lightboardName+"--text:"+text);
        ConstraintLayout rootView = (ConstraintLayout) View.inflate(context, R.layout.layout_lights_info, null);
        TextView tvMessageContent = rootView.findViewById(R.id.tv_content);
        ConstraintLayout clContent = rootView.findViewById(R.id.csl_content);

        View viewIcon = rootView.findViewById(R.id.iv_icon);

        List<LightsConfig> lightsConfig = LightsBll.getInstance().getLightsConfigAndPath();

        if(type == 0 || 2 == type){

            String lightboardIconPath = "";

            // The loop does not stop at a match, so if several config entries share the level, the
            // last one's icon path wins.
            for(int i = 0;i<lightsConfig.size();i++){

                if(lightboardLevel == lightsConfig.get(i).getLightboardLevel()){
                    lightboardIconPath = lightsConfig.get(i).getIconPath();
                }
            }

            XesLog.i("lightboardIconPath:"+lightboardIconPath);
            // A configured path is decoded from the file; the stream is closed even if decoding
            // fails.
            if(!TextUtils.isEmpty(lightboardIconPath)){
                //自定义图标
                FileInputStream fis = new FileInputStream(lightboardIconPath);
                try {
                    ((ImageView) viewIcon).setImageBitmap(BitmapFactory.decodeStream(fis));
                } finally {
                    CloseUtils.closeIO(fis);
                }
            }else{
                //默认图标
                if(lightboardLevel == 1){
                    ((ImageView) viewIcon).setImageResource(R.drawable.lights_one);
                }else if(lightboardLevel == 2){
                    ((ImageView) viewIcon).setImageResource(R.drawable.lights_two);
                }else if(lightboardLevel == 3){
                    ((ImageView) viewIcon).setImageResource(R.drawable.lights_three);
                }
            }

            // An empty custom name falls back to the config name for the level, again taking the
            // last match, or an empty string if none matches.
            if(TextUtils.isEmpty(lightboardName)){
                String contentName = "";
                for(int i = 0;i<lightsConfig.size();i++){

                    if(lightboardLevel == lightsConfig.get(i).getLightboardLevel()){
                        //配置中的灯牌名
                        contentName = lightsConfig.get(i).getLightboardName();
                    }
                }
                tvMessageContent.setText(contentName);

            }else{
                //自定义名称
                tvMessageContent.setText(lightboardName);
            }
        }
        // A configured height of 0 falls back to 22 dp.
        int height = LightsBll.getInstance().getIconHeight();
        if(height == 0){
            height = 22;
        }
        // Total label height is the icon height plus 2 dp, e.g. 22 dp at density 3 is 66 + 6 = 72
        // px.
        int layoutHeight = XesDensityUtils.dp2px(height)+XesDensityUtils.dp2px(2);
        final int descrsize = XesDensityUtils.dp2px(100);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(layoutHeight, View.MeasureSpec.EXACTLY);
        // The content box is 4 dp shorter than the icon height and is vertically centered on the
        // icon frame, to the right of view1.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT,
                XesDensityUtils.dp2px(height-4));

        layoutParams.topToTop = R.id.rfl_icon;
        layoutParams.bottomToBottom = R.id.rfl_icon;
        layoutParams.leftToRight = R.id.view1;

        clContent.setLayoutParams(layoutParams);

        // The left padding is half the icon height plus 2 dp, and the right padding is 5 dp.
        tvMessageContent.setPadding(XesDensityUtils.dp2px(height)/2+XesDensityUtils.dp2px(2),0,
                XesDensityUtils.dp2px(5),0);

        // The first pass measures at a fixed 100 dp only to read the text view's width.
        final int measuredSpec = View.MeasureSpec.makeMeasureSpec(descrsize, View.MeasureSpec.EXACTLY);
        rootView.measure(measuredSpec, heightSpec);
        int descrWidth = tvMessageContent.getMeasuredWidth();
        // A zero width falls back to 70 dp. Otherwise half the label height and 1 dp are added,
        // e.g. 150 px text with a 72 px label at density 3 gives 150 + 36 + 3 = 189 px.
        if (descrWidth == 0) {
            descrWidth = XesDensityUtils.dp2px(70);
        } else {
            descrWidth = descrWidth + layoutHeight / 2+XesDensityUtils.dp2px(1);
        }

        Bitmap bm = Bitmap.createBitmap(descrWidth, layoutHeight, Bitmap.Config.ARGB_8888);

        final int descrMeasuredSpec = View.MeasureSpec.makeMeasureSpec(descrWidth, View.MeasureSpec.EXACTLY);
        // The second pass measures and lays out at the final width so the drawing matches the
        // bitmap exactly.
        rootView.measure(descrMeasuredSpec, heightSpec);
        rootView.layout(0, 0, descrWidth, layoutHeight);
        rootView.draw(new Canvas(bm));

        BitmapDrawable drawable = new BitmapDrawable(bm);
        // Bounds match the bitmap so the span reserves exactly the rendered size.
        drawable.setBounds(0, 0, descrWidth, layoutHeight);

        AlignImageSpan imageSpan = new AlignImageSpan(drawable);
        return imageSpan;
    }


    /**
     * Holds a width in pixels; bindData subtracts 16 dp from it before passing it to EmojiLoader.
     */
    public void setTextviewWidth(int textViewWidth) {
        this.textViewWidth = textViewWidth;
    }

    /**
     * Returns a "# " builder with the lecturer drawable at 16 by 17 dp over index 0, or null when
     * no drawable is found, in which case bindData adds no badge.
     */
    public SpannableStringBuilder createMwBadgeSpan(String lecturerId){

        Drawable icon = LecturerBll.getInstance().getLecturerDrawable(tvSysMsg.getContext(),lecturerId);
        if(icon!=null){
            float parseInt = XesDensityUtils.dp2px(16);
            float parseInt1 = XesDensityUtils.dp2px(17);
            icon.setBounds(0, 0, (int)parseInt, (int)parseInt1);
            SpannableStringBuilder nameBuilder = new SpannableStringBuilder("# ");
            AlignImageSpan alignImageSpan = new AlignImageSpan(icon);
            nameBuilder.setSpan(alignImageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return nameBuilder;
        }

        return null;
    }

}
