/*
 * Shows chat messages placed on a stage area as floating views. Each view is keyed by an up-stage
 * id and positioned with translations relative to an origin inside a display area set by init. The
 * public calls receiveMsg and onPageChange only post messages to a main-looper Handler, so every
 * add, move, delete and clear of child views runs on the main thread in the order the calls were
 * made. Moves and full rebuilds go through performStageInfo, which either repositions an existing
 * view or inflates, binds and sizes a new one; deletes go through handleDeleteMsg. mChatMsgList
 * pairs each id with its view and is kept in step with the children, and every size and position
 * is scaled by the display area, so before init they all come out as zero offsets from the origin.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.chatupstage.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.AchieveLabelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.chatupstage.entity.WXChatUpDataOuterClass;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：    消息显示布局
 */

public class ChatUpStageFrameLayout extends FrameLayout {

    private static final String TAG = "ChatUpStageFrameLayout";

    /**
     * Each entry pairs an up-stage id with the child view showing it, in the order views were
     * added; lookups and deletes scan it linearly and act on the first match, and a page change
     * clears it together with the children.
     */
    private final ArrayList<Pair<String, View>> mChatMsgList = new ArrayList<>();
    // SDK提供的显示区宽度
    private float mDisplayAreaW;
    // SDK提供的显示区高度
    private float mDisplayAreaH = 0f;
    /**
     * Size handed to the emoji parser, computed once by getMsgSize; 0 means it has not been
     * computed yet.
     */
    private int messageSize;
    //基准原点  x
    private int mLocationX;
    //基准原点   有y
    private int mLocationY = 0;

    //目标点相对原点的偏移量  x
    private int mCurDisX;
    /**
     * Both offsets are changed only by test(), which adds 30 and 20 to them on each step.
     */
    private int mCurDisY;

    // 全身字体大小是10DP
    private static final float TEXT_SIZE = 10f;

    // 连对部分宽度的DP
    private static final int CONTINUOUS_DP_W = 15;
    // 连对部分高度的DP
    private static final int CONTINUOUS_DP_H = 8;
    // 头像部分的DP的宽度
    private static final int AVATAR_DP_W = 16;
    // 头像部分的DP的高度
    private static final int AVATAR_DP_H = 16;

    // 基准的宽度
    private static final int FULL_WIDTH_DP = 480;
    // 基准的高度
    private static final int FULL_HEIGHT_DP = 360;

    /**
     * Called on the main thread from the Handler: showMsg then addMsg after each single add, and
     * deleteMsg once per delete batch.
     */
    private OnChatUpStageListener mListener;

    // 添加或移动消息
    public static final int CHAT_MSG_VIEW_MOVE = 112;
    // 删除消息
    public static final int CHAT_MSG_VIEW_DELETE = 113;
    // 切换页面
    public static final int CHAT_MSG_VIEW_PAGE_CHANGE = 114;
    // 显示所有数据
    public static final int CHAT_MSG_VIEW_CREATE_ALL = 115;

    /**
     * Bound to the main looper, so child views are touched only on the UI thread whatever thread
     * calls receiveMsg or onPageChange; messages run one at a time in the order they were sent.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CHAT_MSG_VIEW_MOVE:
                    WXChatUpDataOuterClass.WXChatUpStageInfo info = (WXChatUpDataOuterClass.WXChatUpStageInfo) msg.obj;
                    performStageInfo(info, true);
                    break;
                case CHAT_MSG_VIEW_DELETE:
                    List<String> deletedChatUpStageInfosList = (List<String>) msg.obj;
                    boolean isDeleted = false;
                    // allDeleted starts true only for a batch of two or more ids and turns false
                    // as soon as one id has no view. Example: [a, b] both shown gives true, [a]
                    // gives false, [a, x] with x unknown gives false.
                    boolean allDeleted = deletedChatUpStageInfosList.size() > 1;
                    for (String deletedChatUpStageInfos : deletedChatUpStageInfosList) {
                        if (handleDeleteMsg(deletedChatUpStageInfos)) {
                            isDeleted = true;
                        } else {
                            allDeleted = false;
                        }
                    }
                    // Views were removed with removeViewInLayout, which does not request layout,
                    // so one request is made here for the whole batch.
                    if (isDeleted) {
                        requestLayout();
                    }
                    if (mListener != null) {
                        // The listener gets the full id list as sent, including ids that had no
                        // view.
                        mListener.deleteMsg(deletedChatUpStageInfosList, allDeleted);
                    }
                    break;
                case CHAT_MSG_VIEW_PAGE_CHANGE:
                    // Drops every tracked id and child at once, so later updates for old ids go
                    // through the add path again.
                    mChatMsgList.clear();
                    removeAllViewsInLayout();
                    requestLayout();
                    break;
                case CHAT_MSG_VIEW_CREATE_ALL:
                    List<WXChatUpDataOuterClass.WXChatUpData> wxChatUpDatas = (List<WXChatUpDataOuterClass.WXChatUpData>) msg.obj;
                    int size = wxChatUpDatas.size();
                    for (int i = 0; i < size; i++) {
                        WXChatUpDataOuterClass.WXChatUpData data = wxChatUpDatas.get(i);
                        if (data != null && data.getChatUpStageInfo() != null) {
                            // Passing false keeps the listener silent during the bulk rebuild; the
                            // add branch of performStageInfo still requests layout, and one more
                            // request follows the loop.
                            performStageInfo(data.getChatUpStageInfo(), false);
                        }
                    }
                    requestLayout();
                    break;
            }
            return false;
        }
    });
    /**
     * Id given to every message buildData makes, so the updates test() sends all refer to one
     * message.
     */
    private String upStageId = "111111";
    /**
     * The stage info of the last move sent to the handler.
     */
    private WXChatUpDataOuterClass.WXChatUpStageInfo mPendingMove;

    /**
     * A tracked view that is still attached is moved in place; anything else goes through
     * handleAddMsg, which first removes any stale entry with the same id before creating a fresh
     * view.
     */
    private void performStageInfo(WXChatUpDataOuterClass.WXChatUpStageInfo info, boolean isRequestLayOut) {
        String upStageId = info.getUpStageId();
        View itemView = findViewByUpStageId(upStageId);
        if (itemView != null && itemView.getParent() != null) {
            handleMoveMsg(itemView, info);
        } else {
            handleAddMsg(info, isRequestLayOut);
            requestLayout();
        }
    }

    public ChatUpStageFrameLayout(Context context) {
        super(context);
    }

    public ChatUpStageFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatUpStageFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置显示区域大小和基准原点
     */
    public void init(int width, int height, int originPointX, int originPointY) {
        // Point coordinates are multiplied by width and height and then offset by the origin, so
        // incoming points are fractions of the display area.
        mDisplayAreaW = width;
        mDisplayAreaH = height;
        mLocationX = originPointX;
        mLocationY = originPointY;
    }

    /**
     * 添加聊天消息
     * <p>
     * 先判断是删除还是添加消息
     */
    public void receiveMsg(WXChatUpDataOuterClass.WXChatUpData wxChatUpData) {
        if (mHandler == null) {
            return;
        }
        boolean hasStageInfo = wxChatUpData.getChatUpStageInfo() != null;
        boolean hasDeletedStageList = wxChatUpData.getDeletedChatUpStageInfosList() != null && wxChatUpData.getDeletedChatUpStageInfosList().size() > 0;
        // A message that carries a delete list is handled only as a delete, even if it also has
        // stage info.
        if (hasStageInfo && !hasDeletedStageList) {
            // The last move sent is dropped, if it has not run yet, when the new one has the same
            // id, so a burst of updates of one message is handled only by its newest stage info.
            // Moves of other ids and deletes are never dropped this way.
            if (mPendingMove != null && TextUtils.equals(mPendingMove.getUpStageId(), wxChatUpData.getChatUpStageInfo().getUpStageId())) {
                // removeMessages matches on the object sent, so this cancels only the queued
                // message holding that exact stage info, and does nothing if it has already run.
                mHandler.removeMessages(CHAT_MSG_VIEW_MOVE, mPendingMove);
            }
            // Stays set after its message runs; a later match then finds nothing queued and
            // removes nothing.
            mPendingMove = wxChatUpData.getChatUpStageInfo();

            Message message = Message.obtain(mHandler);
            message.what = CHAT_MSG_VIEW_MOVE;
            message.obj = wxChatUpData.getChatUpStageInfo();
            mHandler.sendMessage(message);
        }
        if (hasDeletedStageList) {
            Message message = Message.obtain(mHandler);
            message.what = CHAT_MSG_VIEW_DELETE;
            message.obj = wxChatUpData.getDeletedChatUpStageInfosList();
            mHandler.sendMessage(message);
        }
    }

    public void receiveMsg(List<WXChatUpDataOuterClass.WXChatUpData> lists) {
        if (mHandler == null) {
            return;
        }
        // Without init every view would sit at the origin with zero size, so the batch is dropped.
        if (mDisplayAreaW == 0 || mDisplayAreaH == 0) {
            return;
        }

        Message message = Message.obtain(mHandler);
        message.what = CHAT_MSG_VIEW_CREATE_ALL;
        message.obj = lists;
        mHandler.sendMessage(message);
    }

    /***
     * 切换页面
     */
    public void onPageChange() {
        if (mHandler == null) {
            return;
        }
        mHandler.sendEmptyMessage(CHAT_MSG_VIEW_PAGE_CHANGE);
    }

    /**
     * 新增消息
     */
    private void handleAddMsg(WXChatUpDataOuterClass.WXChatUpStageInfo wxChatUpStageInfo, boolean isRequestLayOut) {
        String upStageId = wxChatUpStageInfo.getUpStageId();
        // 先删除掉相同ID的旧的
        handleDeleteMsg(upStageId);
        // 获取两个点的相对距离
        List<WXChatUpDataOuterClass.WXChatUpPoint> locationsList;
        if (wxChatUpStageInfo.getIsAnonymous()) {
            locationsList = wxChatUpStageInfo.getAnonymousLocationsList();
        } else {
            locationsList = wxChatUpStageInfo.getLocationsList();
        }
        // Exactly two points are required: the first is the top-left corner and the second gives
        // the extent. If that fails nothing is shown, and since the old view with this id was
        // already removed above, the message disappears.
        if (locationsList == null || locationsList.size() != 2) {
            return;
        }
        View view = createView();
        WXChatUpDataOuterClass.WXChatUpPoint wxChatUpPoint1 = locationsList.get(0);
        WXChatUpDataOuterClass.WXChatUpPoint wxChatUpPoint2 = locationsList.get(1);
        // Example: points (0.25, 0.5) and (0.75, 0.625) in an 800 by 400 area give curDisX 0.5 and
        // curDisY 0.125, so disW 400 and disH 50.
        float curDisX = wxChatUpPoint2.getX() - wxChatUpPoint1.getX();
        float curDisY = wxChatUpPoint2.getY() - wxChatUpPoint1.getY();
        // 乘以显示区域
        int disW = (int) (curDisX * mDisplayAreaW);
        int disH = (int) (curDisY * mDisplayAreaH);

        // 设置相对值，根据最小值设置大小
        int calculateW = bindView(view, wxChatUpStageInfo, new int[]{disW, disH});

        // 设置View的宽度
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.width = calculateW;
        // The height from the points is a minimum only, so longer content can make the view
        // taller.
        view.setMinimumHeight(disH);

        // 计算需要移动到的位置
        WXChatUpDataOuterClass.WXChatUpPoint keyPoint = locationsList.get(0);
        // With the example points, destination is (0.25 × 800 + mLocationX, 0.5 × 400 +
        // mLocationY), that is (200, 200) plus the origin.
        int[] destination = {(int) (keyPoint.getX() * mDisplayAreaW) + mLocationX,
                (int) (keyPoint.getY() * mDisplayAreaH) + mLocationY};

        // 检查是否包含在范围内部
        checkBounds(destination, calculateW, view.getMeasuredHeight());
        view.setTranslationX(destination[0]);
        view.setTranslationY(destination[1]);


        // addViewInLayout skips the layout request, which the caller makes. The FrameLayout puts
        // the view at its top-left and the translations set above carry it to the target.
        addViewInLayout(view, getChildCount(), layoutParams);
        mChatMsgList.add(new Pair<>(upStageId, view));

        // Listener calls happen only for single updates, showMsg before addMsg; bulk rebuilds pass
        // false and notify nobody.
        if (isRequestLayOut) {
            if (mListener != null) {
                mListener.showMsg(upStageId);
            }
        }
        if (isRequestLayOut) {
            if (mListener != null) {
                mListener.addMsg(upStageId);
            }
        }
    }

    /**
     * 确保不超出有效范围，提前对坐标赋值，防止出现白屏现象
     */
    private void checkBounds(int[] destination, int calculateW, int measuredHeight) {
        // Only the right and bottom edges are clamped; negative positions are left as they are.
        // Example: area width 800, origin x 0 and view width 300 give boundsX 500, so a target x
        // of 600 becomes 500.
        int boundsX = (int) (mDisplayAreaW + mLocationX - calculateW);
        int boundsY = (int) (mDisplayAreaH + mLocationY - measuredHeight);
        if (destination[0] > boundsX) {
            destination[0] = boundsX;
        }
        if (destination[1] > boundsY) {
            destination[1] = boundsY;
        }
    }

    /**
     * 移动消息
     */
    private void handleMoveMsg(View itemView, WXChatUpDataOuterClass.WXChatUpStageInfo wxChatUpStageInfo) {
        List<WXChatUpDataOuterClass.WXChatUpPoint> locationsList = wxChatUpStageInfo.getIsAnonymous()
                ? wxChatUpStageInfo.getAnonymousLocationsList() : wxChatUpStageInfo.getLocationsList();
        // Only the first point is used; a move never changes the view's size.
        if (locationsList == null || locationsList.size() == 0) {
            return;
        }
        WXChatUpDataOuterClass.WXChatUpPoint wxChatUpPoint = locationsList.get(0);

        int x = (int) (wxChatUpPoint.getX() * mDisplayAreaW);
        int y = (int) (wxChatUpPoint.getY() * mDisplayAreaH);
        int oldX = x + mLocationX;
        int oldY = y + mLocationY;

        // 固定位置不进行设置
        if(itemView.getTranslationX() != 0
                && itemView.getTranslationY() != 0
                && itemView.getTranslationX() == oldX
                && itemView.getTranslationY() == oldY){
            return;
        }

        // 计算需要移动到的位置
        int[] destination = {oldX, oldY};

        // 检查是否包含在范围内部
        checkBounds(destination, itemView.getMeasuredWidth(), itemView.getMeasuredHeight());

        itemView.setTranslationX(destination[0]);
        itemView.setTranslationY(destination[1]);

    }

    /**
     * 删除消息
     */
    private boolean handleDeleteMsg(String upStageId) {
        boolean isFind = false;
        // Removes the first pair with a matching id; the result is true only if that pair also
        // held a view, which is then detached without a layout request.
        for (int i = 0; i < mChatMsgList.size(); i++) {
            Pair<String, View> pair = mChatMsgList.get(i);
            if (pair != null && TextUtils.equals(pair.first, upStageId)) {
                mChatMsgList.remove(pair);
                View view = pair.second;
                if (view != null) {
                    isFind = true;
                    removeViewInLayout(view);
                    break;
                }
            }
        }
        return isFind;
    }

    /**
     * 创建视图
     */
    private View createView() {
        // The parent is passed so the layout's own params are built, but attachment is left to
        // handleAddMsg.
        return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_msg_display, this, false);
    }

    /**
     * 绑定数据
     */
    private int bindView(View itemView, WXChatUpDataOuterClass.WXChatUpStageInfo wxChatUpStageInfo, int[] sizeArr) {
        LinearLayout llChatMsgContainer = itemView.findViewById(R.id.ll_chat_msg_container);
        ImageView ivItemChatMsgAvatar = itemView.findViewById(R.id.iv_item_chat_msg_avatar);
        TextView tvItemChatMsgAvatar = itemView.findViewById(R.id.tv_item_chat_msg_avatar);
        TextView tvItemChatMsgClassName = itemView.findViewById(R.id.tv_item_chat_msg_classname);
        TextView tvItemChatMsgDesc = itemView.findViewById(R.id.tv_item_chat_msg_desc);
        ImageView ivItemChatMsgContinuous = itemView.findViewById(R.id.iv_item_chat_msg_continuous);
        LinearLayout llChatMsgInfoContainer = itemView.findViewById(R.id.ll_chat_msg_info_container);
        // Own-class messages get their own background and text colour; anonymous ones never count
        // as own class.
        boolean myClass = isMyClass(wxChatUpStageInfo);
        if (myClass) {
            llChatMsgContainer.setBackgroundResource(R.drawable.shape_corner_chatmsg_display_myclass);
            int textColor = getResources().getColor(R.color.COLOR_FFA61C);
            tvItemChatMsgAvatar.setTextColor(textColor);
            tvItemChatMsgClassName.setTextColor(textColor);
            tvItemChatMsgDesc.setTextColor(textColor);
        } else {
            llChatMsgContainer.setBackgroundResource(R.drawable.shape_corner_chatmsg_display);
            tvItemChatMsgAvatar.setTextColor(Color.WHITE);
            tvItemChatMsgClassName.setTextColor(Color.WHITE);
            tvItemChatMsgDesc.setTextColor(Color.WHITE);
        }

        // 加载头像
        loadImage(wxChatUpStageInfo.getAvatar(), ivItemChatMsgAvatar);
        // 设置昵称
        tvItemChatMsgAvatar.setText(wxChatUpStageInfo.getName());
        // 设置班级
        if (TextUtils.isEmpty(wxChatUpStageInfo.getClassName())) {
            tvItemChatMsgClassName.setVisibility(GONE);
        } else {
            tvItemChatMsgClassName.setVisibility(VISIBLE);
            tvItemChatMsgClassName.setText("[" + wxChatUpStageInfo.getClassName() + "]");
        }

        // 设置班级图标
        llChatMsgInfoContainer.setVisibility(wxChatUpStageInfo.getIsAnonymous()?GONE:VISIBLE);
        // 显示表情
        tvItemChatMsgDesc.setText(LiveMessageEmojiParser.convertToHtml(wxChatUpStageInfo.getContent(), getContext(), getMsgSize()));
        //  显示连对
        Drawable rightLabel = AchieveLabelUtil.getRightLabel(getContext(), wxChatUpStageInfo.getContinouous());
        if (rightLabel != null) {
            ivItemChatMsgContinuous.setVisibility(VISIBLE);
            ivItemChatMsgContinuous.setImageDrawable(rightLabel);
        } else {
            ivItemChatMsgContinuous.setVisibility(GONE);
        }


        // The width depends on the texts just set, so binding must happen before sizing.
        return calculateWidgetSize(ivItemChatMsgAvatar, ivItemChatMsgContinuous, tvItemChatMsgAvatar, tvItemChatMsgDesc, tvItemChatMsgClassName, sizeArr);
    }

    private int calculateWidgetSize(ImageView ivItemChatMsgAvatar, ImageView ivItemChatMsgContinuous, TextView tvItemChatMsgAvatar, TextView tvItemChatMsgDesc, TextView tvItemChatMsgClassName, int[] sizeArr) {
        MarginLayoutParams clp = (MarginLayoutParams) ivItemChatMsgAvatar.getLayoutParams();
        // 计算当前显示区域宽度 DP
        int wDp = XesDensityUtils.px2dp(mDisplayAreaW);
        // 计算当前显示区域高度 DP
        int hDp = XesDensityUtils.px2dp(mDisplayAreaH);
        int imageWPx = (int) (AVATAR_DP_W / (float) FULL_WIDTH_DP * wDp);
        int imageHPx = (int) (AVATAR_DP_H / (float) FULL_HEIGHT_DP * hDp);
        // The larger of the two scaled sides keeps the avatar square; the value is truncated to
        // whole dp before conversion to px.
        int maxDp = Math.max(imageWPx, imageHPx);
        maxDp = XesDensityUtils.dp2px(maxDp);
        int marginRightPx = clp.rightMargin;
        clp.height = maxDp;
        clp.width = maxDp;
        ivItemChatMsgAvatar.setLayoutParams(clp);

        //设置字体大小
        float textSize = Math.min((TEXT_SIZE / FULL_WIDTH_DP) * wDp, (TEXT_SIZE / FULL_HEIGHT_DP) * hDp);
        if (textSize < 8) {
            textSize = 8;
        }
        tvItemChatMsgAvatar.setTextSize(textSize);
        tvItemChatMsgDesc.setTextSize(textSize);

        // 设置连对大小
        int continuousWidth = 0;
        if (ivItemChatMsgContinuous.getVisibility() == VISIBLE) {
            // 计算图标宽度
            MarginLayoutParams continuousParams = (MarginLayoutParams) ivItemChatMsgContinuous.getLayoutParams();
            // Each side is truncated to whole dp before dp2px; the icon's right margin is counted
            // in the width it takes from the row.
            continuousParams.width = (int) (CONTINUOUS_DP_W / (float) FULL_WIDTH_DP * wDp);
            continuousParams.width = XesDensityUtils.dp2px(continuousParams.width);
            continuousWidth = continuousParams.width + continuousParams.rightMargin;
            continuousParams.height = (int) (CONTINUOUS_DP_H / (float) FULL_HEIGHT_DP * hDp);
            continuousParams.height = XesDensityUtils.dp2px(continuousParams.height);
            ivItemChatMsgContinuous.setLayoutParams(continuousParams);
        }
        // 动态设置高度和宽度
        // 对照线宽度，往左递进 =  总宽度-头像宽度-头像布局间距-连对宽度-整体布局左间距-内部左间距
        int larger = sizeArr[0] - maxDp - continuousWidth - marginRightPx - XesDensityUtils.dp2px(7 + 1) - XesDensityUtils.dp2px(3);
        // 获取最宽的
        int largest = Math.max(getTextWidth(tvItemChatMsgAvatar), getTextWidth(tvItemChatMsgClassName));
        int diff = 0;
        // If the widest of name and class name is wider than the room, diff is the shortfall.
        // Example: text of 360 against 342 gives diff 18, name width 360, and 418 returned.
        if (larger < largest && largest > 0) {
            diff = Math.max(largest, larger) - larger;
        }
        ViewGroup.LayoutParams layoutParams = tvItemChatMsgAvatar.getLayoutParams();
        layoutParams.width = larger + diff;
        tvItemChatMsgAvatar.setLayoutParams(layoutParams);
        return sizeArr[0] + diff;
    }

    /**
     * 加载图片
     */
    private void loadImage(String avatar, ImageView imageView) {
        if (TextUtils.isEmpty(avatar)) {
            imageView.setImageResource(R.drawable.ic_video_many_peple_default_logo);
        } else {
            ImageLoader.with(getContext())
                    .load(avatar)
                    .rectRoundCorner(XesDensityUtils.dp2px(8))
                    .error(R.drawable.ic_video_many_peple_default_logo)
                    .placeHolder(R.drawable.ic_video_many_peple_default_logo)
                    .into(imageView);
        }
    }

    /**
     * 判断是否存在upStageId
     */
    private View findViewByUpStageId(String upStageId) {
        View itemView = null;
        if (mChatMsgList.isEmpty()) {
            return itemView;
        }
        for (int i = 0; i < mChatMsgList.size(); i++) {
            Pair<String, View> pair = mChatMsgList.get(i);
            if (pair != null && TextUtils.equals(pair.first, upStageId)) {
                itemView = pair.second;
                break;
            }
        }
        return itemView;
    }


    /**
     * 释放资源
     */
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void setOnChatUpStageListener(OnChatUpStageListener listener) {
        mListener = listener;
    }

    private int getMsgSize() {

        // Computed once from screen width and density. Example: a 2560 px wide screen at density 3
        // gives 640 / 13 = 49, which beats 36.
        if (messageSize == 0) {
            //获取两行，文字的宽度
            int mTxtLandSize = (int) (XesScreenUtils.getScreenWidth() * 320f / 1280);
            messageSize = Math.max((int) (12 * XesScreenUtils.getScreenDensity()), mTxtLandSize / 13);
        }

        return messageSize;
    }

    /**
     * 获取TextView每行的宽度
     */
    private int getTextWidth(TextView textView) {

        // Empty or missing text measures 0.
        if (textView == null || textView.getText() == null || TextUtils.isEmpty(textView.getText().toString())) {
            return 0;
        } else {
            int textWidth = 0;
            TextPaint paint = textView.getPaint();
            String rawText = textView.getText().toString();
            try {
                // Measures the raw string on one line with the view's current paint, so sizes set
                // just before are reflected; any failure leaves 0.
                textWidth = (int) Layout.getDesiredWidth(rawText, 0, rawText.length(), paint);
            } catch (Exception e) {
            }
            return textWidth;
        }
    }

    private boolean isMyClass(WXChatUpDataOuterClass.WXChatUpStageInfo wxChatUpStageInfo) {
        boolean result = false;
        if (wxChatUpStageInfo != null) {
            if (!wxChatUpStageInfo.getIsAnonymous()) {
                // Compares against the id from setClassId; nothing matches until that has been
                // set.
                result = TextUtils.equals(myClassId, wxChatUpStageInfo.getClassId());
            }
        }
        return result;
    }

    private String myClassId;

    /**
     * Affects only views bound after this call; views already shown keep their styling.
     */
    public void setClassId(String classId) {
        this.myClassId = classId;
    }

    /**
     * 上台消息监听
     */
    public interface OnChatUpStageListener {
        // 显示消息
        void showMsg(String upStageId);

        // 添加消息
        void addMsg(String upStageId);

        // 批量删除
        void deleteMsg(List<String> upStageIdList, boolean allDeleted);
    }

    public void test() {
        // Runs on its own thread, waits four seconds, sizes the area to the current view size,
        // then sends 30 updates 200 ms apart through receiveMsg.
        new Thread() {
            @Override
            public void run() {
                super.run();
                SystemClock.sleep(4000);
                init(getWidth(), getHeight(), 0, 0);
                for (int i = 0; i < 30; i++) {
                    SystemClock.sleep(200);
                    mCurDisX += 30;
                    mCurDisY += 20;
                    WXChatUpDataOuterClass.WXChatUpData data = buildData(mCurDisX, mCurDisY);
                    receiveMsg(data);
                }

            }
        }.start();

    }

    /**
     * Builds an update with a single location point, the fixed id, sample text, name and a streak
     * count of 9.
     */
    private WXChatUpDataOuterClass.WXChatUpData buildData(int x, int y) {
        WXChatUpDataOuterClass.WXChatUpPoint.Builder wxChatUpPointBuilder = WXChatUpDataOuterClass.WXChatUpPoint.newBuilder();
        wxChatUpPointBuilder.setX(x).setY(y);
        WXChatUpDataOuterClass.WXChatUpStageInfo.Builder wxChatUpStageInfo = WXChatUpDataOuterClass.WXChatUpStageInfo.newBuilder();
        wxChatUpStageInfo.setAvatar("test");
        wxChatUpStageInfo.setContent("老师,这道题我有一个问题,刚刚老师说的那个方法,在昨天的作业里,第四道题可第四111111111111111");
        wxChatUpStageInfo.addLocations(wxChatUpPointBuilder);
        wxChatUpStageInfo.setContinouous(9);
        wxChatUpStageInfo.setName("测试同学11");
        wxChatUpStageInfo.setUpStageId(upStageId);
        WXChatUpDataOuterClass.WXChatUpData.Builder wxChatUpData = WXChatUpDataOuterClass.WXChatUpData.newBuilder().setChatUpStageInfo(wxChatUpStageInfo);
        return wxChatUpData.build();
    }
}
