/*
 * Draws chat-on-stage message cards over a display area, placing each card from normalised points
 * scaled by the view's laid-out width and height. performStageInfo is the entry point. An unseen
 * or detached up-stage id inflates and binds a new card, sizes it, clamps it inside the area and
 * adds it without an immediate layout pass, while a known id only moves the existing card. Cards
 * are tracked in mChatMsgList as (id, view) pairs, which deletion, page changes and lookups share.
 * OnChatUpStageListener callbacks report shows, adds and deletions.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.AchieveLabelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.widget.ChatUpStageFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天互动View
 */
public class ChatUpStageView extends BaseLivePluginView {

    /**
     * Continuous-badge width and height in dp on the 480x360 dp reference area (FULL_WIDTH_DP by
     * FULL_HEIGHT_DP), scaled to the real area in calculateWidgetSize.
     */
    private static final int CONTINUOUS_DP_W = 15;
    private static final int CONTINUOUS_DP_H = 8;

    private static final int AVATAR_DP_W = 16;
    private static final int AVATAR_DP_H = 16;

    /**
     * Reference text size, in the sp units setTextSize uses, for the reference area. It scales
     * with the area but never drops below TEXT_SIZE - 2, that is 8.
     */
    private static final float TEXT_SIZE = 10f;

    /**
     * Cached emoji size for message text; 0 means it has not been computed yet (see getMsgSize).
     */
    private int messageSize;

    public interface OnChatUpStageListener {

        void addMsg(String uuid);

        void showMsg(String uuid);

        void deleteMsg(List<String> list, boolean isAllDelete);

        boolean isMyClass(WXChatUpDataOuterClass.WXChatUpStageInfo stageInfo);

    }

    private final static int FULL_WIDTH_DP = 480;
    private final static int FULL_HEIGHT_DP = 360;

    private ChatUpStageFrameLayout flDisplay;

    /**
     * Last non-zero width and height seen in onLayout. Every normalised point is multiplied by
     * these, so before the first layout, positions and sizes come out as 0.
     */
    private int mDisplayAreaW;
    private int mDisplayAreaH;

    /**
     * Ordered list of (up-stage id, card view) pairs; lookups and deletions scan it linearly and
     * act on entries whose id matches.
     */
    private final ArrayList<Pair<String, View>> mChatMsgList = new ArrayList<>();
    private OnChatUpStageListener mListener;

    public ChatUpStageView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_chat_up_stage_new;
    }

    @Override
    public void initViews() {
        super.initViews();
        flDisplay = (ChatUpStageFrameLayout) findViewById(R.id.fl_chat_msg_display);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Zero sizes are ignored so a transient empty layout does not wipe the last known area.
        if (getWidth() != 0) {
            mDisplayAreaW = getWidth();
        }

        if (getHeight() != 0) {
            mDisplayAreaH = getHeight();
        }
    }

    /**
     * Returns true when a new card was added and false when an existing card was only moved; a
     * cached view that has lost its parent is rebuilt as new.
     */
    public boolean performStageInfo(WXChatUpDataOuterClass.WXChatUpStageInfo stageInfo, boolean isOutAnonymous) {
        View flView = findViewByUpStageId(stageInfo.getUpStageId());
        boolean isVisible;
        if (flView == null || flView.getParent() == null) {
            handleAddMsg(stageInfo, isOutAnonymous);
            isVisible = true;
        } else {
            handleMoveMsg(flView, stageInfo);
            isVisible = false;
        }
        return isVisible;
    }

    private void loadImage(String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.ic_video_many_peple_default_logo);
        } else {
            ImageLoader.with(getContext())
                    .load(url)
                    .rectRoundCorner(XesDensityUtils.dp2px(8.0F))
                    .error(R.drawable.ic_video_many_peple_default_logo)
                    .placeHolder(R.drawable.ic_video_many_peple_default_logo)
                    .into(imageView);
        }
    }

    private int calculateWidgetSize(ImageView ivAvatar, ImageView ivContinuous, TextView tvName, TextView tvContent, TextView tvClassName, int[] singleViewSize) {
        ViewGroup.MarginLayoutParams ivAvatarLayoutParams = (ViewGroup.MarginLayoutParams) ivAvatar.getLayoutParams();

        int dpX = XesDensityUtils.px2dp(mDisplayAreaW);
        int dpY = XesDensityUtils.px2dp(mDisplayAreaH);

        // The avatar side scales by the larger of the two axis ratios: for a 960x540 dp area,
        // 16/480*960 = 32 and 16/360*540 = 24, so the avatar is 32 dp.
        int avatarDp = Math.max((int) (AVATAR_DP_W / (float) FULL_WIDTH_DP * dpX), (int) (AVATAR_DP_H / (float) FULL_HEIGHT_DP * dpY));
        int avatarSize = XesDensityUtils.dp2px(avatarDp);
        int ivAvatarMarginEnd = ivAvatarLayoutParams.rightMargin;
        ivAvatarLayoutParams.height = avatarSize;
        ivAvatarLayoutParams.width = avatarSize;
        ivAvatar.setLayoutParams(ivAvatarLayoutParams);// 设置头像

        // Text scales by the smaller axis ratio instead: the same 960x540 dp area gives min(20,
        // 15) = 15, while a 240x180 dp area gives 5, which is raised to the floor of 8.
        float textSize = Math.min(TEXT_SIZE / FULL_WIDTH_DP * dpX, TEXT_SIZE / FULL_HEIGHT_DP * dpY);
        if (textSize < TEXT_SIZE - 2) {
            textSize = TEXT_SIZE - 2;
        }
        tvName.setTextSize(textSize);
        tvContent.setTextSize(textSize);

        int ivContinuousMarginEnd = 0;
        // The badge only takes space when it is visible; its right margin plus its width are then
        // subtracted from the text width.
        if (ivContinuous.getVisibility() == View.VISIBLE) {
            ViewGroup.MarginLayoutParams ivContinuousLayoutParams = (ViewGroup.MarginLayoutParams) ivContinuous.getLayoutParams();
            ((ViewGroup.LayoutParams) ivContinuousLayoutParams).width = XesDensityUtils.dp2px((int) (dpX * (CONTINUOUS_DP_W / (float) FULL_WIDTH_DP)));
            ivContinuousMarginEnd = ivContinuousLayoutParams.rightMargin;
            ((ViewGroup.LayoutParams) ivContinuousLayoutParams).height = XesDensityUtils.dp2px((int) (dpY * (CONTINUOUS_DP_H / (float) FULL_HEIGHT_DP)));
            ivContinuous.setLayoutParams(ivContinuousLayoutParams);// 设置连续状态
            ivContinuousMarginEnd += ((ViewGroup.LayoutParams) ivContinuousLayoutParams).width;
        }

        int width = singleViewSize[0];
        // The text width is the card width from the points, minus the avatar, the badge, the
        // avatar margin, and 8 dp plus 3 dp of fixed padding.
        int textAvailableWidth = width - avatarSize - ivContinuousMarginEnd - ivAvatarMarginEnd - XesDensityUtils.dp2px(8.0F)
                - XesDensityUtils.dp2px(3.0F);

        int desiredWidth = Math.max(getTextWidth(tvName), getTextWidth(tvClassName));
        int addWidth = 0;
        // If the name or class name needs more room than is left, the card grows by the shortfall:
        // with 100 px available and a 130 px name, addWidth is 30 and the returned width is the
        // point width plus 30.
        if (textAvailableWidth < desiredWidth && desiredWidth > 0) {
            width = Math.max(desiredWidth, textAvailableWidth);
            addWidth = width - textAvailableWidth;
        }

        ViewGroup.LayoutParams layoutParams = tvName.getLayoutParams();
        layoutParams.width = textAvailableWidth + addWidth;
        tvName.setLayoutParams(layoutParams);
        return singleViewSize[0] + addWidth;
    }

    private View createView() {
        return LayoutInflater.from(getContext())
                .inflate(R.layout.item_chat_msg_display, this, false);
    }

    /**
     * Fills one card from stageInfo and returns its final width from calculateWidgetSize;
     * singleViewSize holds the width and height derived from the two points.
     */
    private int bindView(View convertView, WXChatUpDataOuterClass.WXChatUpStageInfo stageInfo, int[] singleViewSize) {
        LinearLayout llContainer = (LinearLayout) convertView.findViewById(R.id.ll_chat_msg_container);
        ImageView ivAvatar = (ImageView) convertView.findViewById(R.id.iv_item_chat_msg_avatar);// 头像
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_item_chat_msg_avatar);
        TextView tvClassName = (TextView) convertView.findViewById(R.id.tv_item_chat_msg_classname);
        TextView tvContent = (TextView) convertView.findViewById(R.id.tv_item_chat_msg_desc);// 聊天消息
        ImageView ivContinuous = (ImageView) convertView.findViewById(R.id.iv_item_chat_msg_continuous);// 连续状态
        LinearLayout llInfoContainer = (LinearLayout) convertView.findViewById(R.id.ll_chat_msg_info_container);

        llContainer.setBackgroundResource(R.drawable.shape_corner_chatmsg_display_myclass);
        // Every card gets the same background and text colour here.
        int color = Color.parseColor("#E8A74C");
        // 初始化颜色
        tvName.setTextColor(color);
        tvClassName.setTextColor(color);
        tvContent.setTextColor(color);

        loadImage(stageInfo.getAvatar(), ivAvatar);// 头像
        tvName.setText(stageInfo.getName());// 姓名
        if (TextUtils.isEmpty(stageInfo.getClassName())) {
            tvClassName.setVisibility(View.GONE);
        } else {
            tvClassName.setVisibility(View.VISIBLE);
            tvClassName.setText("[" + stageInfo.getClassName() + "]");// 班级名称
        }
        // Anonymous messages hide the name row, but the name is still set and still measured for
        // the width.
        llInfoContainer.setVisibility(stageInfo.getIsAnonymous() ? View.GONE : View.VISIBLE);

        String chatTextString = stageInfo.getContent();// 聊天消息
        tvContent.setText(LiveMessageEmojiParser.convertToHtml(chatTextString, getContext(), getMsgSize()));

        Drawable rightLabel = AchieveLabelUtil.getRightLabel(getContext(), stageInfo.getContinouous());// 连续状态
        if (rightLabel != null) {
            ivContinuous.setVisibility(View.VISIBLE);
            ivContinuous.setImageDrawable(rightLabel);
        } else {
            ivContinuous.setVisibility(View.GONE);
        }

        return calculateWidgetSize(ivAvatar, ivContinuous, tvName, tvContent, tvClassName, singleViewSize);// 计算控件宽度
    }

    public void setOnChatUpStageListener(OnChatUpStageListener listener) {
        this.mListener = listener;
    }

    /**
     * 确保view滑动距离不可以超出屏幕范围
     */
    private void checkBounds(int[] targetPosition, int width, int height) {
        // Clamps only the right and bottom edges; negative coordinates pass through unchanged. For
        // example, with an area 800 wide and a card 200 wide, a target of 700 becomes 600.
        int maxTargetX = mDisplayAreaW - width;
        int maxTargetY = mDisplayAreaH - height;
        if (targetPosition[0] > maxTargetX) {
            targetPosition[0] = maxTargetX;
        }
        if (targetPosition[1] > maxTargetY) {
            targetPosition[1] = maxTargetY;
        }
    }

    private void handleMoveMsg(View itemView, WXChatUpDataOuterClass.WXChatUpStageInfo stageInfo) {
        // A move uses only the first point, and the card keeps its size.
        List<WXChatUpDataOuterClass.WXChatUpPoint> points = stageInfo.getIsAnonymous()
                ? stageInfo.getAnonymousLocationsList() : stageInfo.getLocationsList();
        if (points == null || points.size() == 0) {
            return;
        }
        WXChatUpDataOuterClass.WXChatUpPoint point = points.get(0);
        // 管理状态位置--计算原始位置
        int targetX = (int) (point.getX() * mDisplayAreaW);
        int targetY = (int) (point.getY() * mDisplayAreaH);
        boolean isTargetPositionExceededScreenRange;// 是否需要更新位置

        // A card with either translation at 0 is always repositioned; otherwise it moves only when
        // its translation differs from the target.
        if (itemView.getTranslationX() == 0 || itemView.getTranslationY() == 0) {
            isTargetPositionExceededScreenRange = true;
        } else {
            isTargetPositionExceededScreenRange = itemView.getTranslationX() != targetX || itemView.getTranslationY() != targetY;
        }

        if (isTargetPositionExceededScreenRange) {
            int[] targetPosition = new int[]{targetX, targetY};
            // The bounds use the card's measured size from its last measure pass.
            checkBounds(targetPosition, itemView.getMeasuredWidth(), itemView.getMeasuredHeight());
            itemView.setTranslationX(targetPosition[0]);
            itemView.setTranslationY(targetPosition[1]);
        }
    }

    public void requestDisplayViewLayout() {
        if (flDisplay != null) {
            flDisplay.requestLayout();
        }
    }

    /**
     * 处理删除消息
     */
    public void handleDeleteMsg(List<String> upStageIds) {
        // isAllDelete starts true only when there is more than one id, and turns false if any id
        // is not found, so a single id is never reported as a full delete.
        boolean isAllDelete = upStageIds.size() > 1;
        boolean isRequestLayout = false;
        for (String upStageId : upStageIds) {
            boolean deleteMsgById = deleteMsgById(upStageId);
            if (deleteMsgById) {// 之前删除成功，则认为请求刷新界面
                isRequestLayout = true;
            } else {
                isAllDelete = false;
            }
        }
        // One layout request covers all the removals, since removeViewInLayout does not request a
        // layout itself.
        if (isRequestLayout) {
            requestDisplayViewLayout();
        }

        if (mListener != null) {
            mListener.deleteMsg(upStageIds, isAllDelete);
        }
    }

    /**
     * 处理新增消息
     */
    private void handleAddMsg(WXChatUpDataOuterClass.WXChatUpStageInfo stageInfo, boolean isIrcTypePacket) {
        String upStageId = stageInfo.getUpStageId();
        /*
         * 如果发现重复的UUID，则需要删除旧的
         */
        deleteMsgById(upStageId);
        List<WXChatUpDataOuterClass.WXChatUpPoint> points;
        if (stageInfo.getIsAnonymous()) {
            points = stageInfo.getAnonymousLocationsList();
        } else {
            points = stageInfo.getLocationsList();
        }

        // A new card needs exactly two points, a start used as its top-left corner and an end, and
        // is skipped otherwise; any old card with this id is already gone by then.
        if (points == null || points.size() != 2) {
            return;
        }

        View itemView = createView();

        // 新增状态--计算原始位置
        WXChatUpDataOuterClass.WXChatUpPoint startPoint = points.get(0);
        WXChatUpDataOuterClass.WXChatUpPoint endPoint = points.get(1);
        // Example: points (0.1, 0.2) and (0.4, 0.3) on an 800x600 area give a 240x60 px card
        // placed at (80, 120).
        int datumWidth = (int) ((endPoint.getX() - startPoint.getX()) * mDisplayAreaW);
        int datumHeight = (int) ((endPoint.getY() - startPoint.getY()) * mDisplayAreaH);
        int[] itemViewSize = new int[]{datumWidth, datumHeight};// 控件的宽度 控件的高度

        int width = bindView(itemView, stageInfo, itemViewSize);// 返回控件的宽度

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = width;// 设置控件的宽度
        itemView.setMinimumHeight(datumHeight);// 设置控件的最小的高度

        WXChatUpDataOuterClass.WXChatUpPoint datum = points.get(0);// 起始点
        int[] datumPosition = new int[]{(int) (datum.getX() * mDisplayAreaW), (int) (datum.getY() * mDisplayAreaH)};// 计算控件真实的位置
        // The new view has not been measured yet, so its measured height here is normally 0 and
        // the vertical clamp allows up to the full area height.
        checkBounds(datumPosition, width, itemView.getMeasuredHeight());// 检测界限

        itemView.setTranslationX(datumPosition[0]);// 设置控件X轴的位置
        itemView.setTranslationY(datumPosition[1]);// 设置控件Y轴的位置
        // addViewInLayout skips the layout request that addView would make, so the card appears on
        // the next layout pass of flDisplay.
        flDisplay.addViewInLayout(itemView, flDisplay.getChildCount(), layoutParams);

        mChatMsgList.add(new Pair<>(upStageId, itemView));

        // Listener callbacks fire only when the caller passes true, with showMsg called before
        // addMsg.
        if (isIrcTypePacket) {// 如果是Irc包，可以回调展示数据
            if (mListener != null) {// 回调展示监听器
                mListener.showMsg(upStageId);
            }

            if (mListener != null) {// 回调添加消息监听器
                mListener.addMsg(upStageId);
            }
        }
    }

    /**
     * Returns true once a matching entry with a view is removed and detached; a match without a
     * view is dropped from the list but does not count.
     */
    private boolean deleteMsgById(String upStageId) {
        for (int i = 0; i < mChatMsgList.size(); i++) {
            Pair<String, View> pair = mChatMsgList.get(i);
            if (pair != null && TextUtils.equals(pair.first, upStageId)) {
                mChatMsgList.remove(pair);
                View flView = pair.second;
                if (flView != null) {// 删除view
                    flDisplay.removeViewInLayout(flView);
                    return true;// 表示删除过View
                }
            }
        }
        return false;
    }

    public void handleOnPageChange() {
        // The list and all child views are cleared together, so lookups cannot return views that
        // are no longer shown.
        mChatMsgList.clear();// 移除所有缓存
        flDisplay.removeAllViewsInLayout();// 清空所有关联的View
        requestDisplayViewLayout();// 请求重新布局
    }

    private View findViewByUpStageId(String upStageId) {
        if (mChatMsgList.isEmpty()) {
            return null;
        }
        for (int i = 0; i < mChatMsgList.size(); i++) {
            Pair<String, View> pair = mChatMsgList.get(i);
            if (pair != null && TextUtils.equals(pair.first, upStageId)) {
                return pair.second;// 返回缓存的View
            }
        }
        return null;
    }

    private int getMsgSize() {
        // Computed once on first use and then cached as the larger of 12 dp in px and a thirteenth
        // of the view width; for example, density 2 and width 520 give max(24, 40) = 40.
        if (messageSize == 0) {
            int width = getWidth() / 13;
            messageSize = Math.max((int) (XesScreenUtils.getScreenDensity() * 12), width);
        }
        return messageSize;
    }


    private int getTextWidth(TextView textView) {
        if (textView == null || textView.getText() == null || TextUtils.isEmpty(textView.getText().toString())) {
            return 0;
        }

        TextPaint paint = textView.getPaint();
        String content = textView.getText().toString();
        int textWidth = 0;
        try {
            // Layout.getDesiredWidth measures the plain string on one line with the view's paint;
            // any exception yields a width of 0.
            textWidth = (int) Layout.getDesiredWidth(content, 0, content.length(), paint);
        } catch (Exception ignored) {
        }
        return textWidth;
    }

    public void onDestroy() {

    }
}
