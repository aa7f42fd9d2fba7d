/*
 * Shows a ranked stack of key-count rows, placed by top margin in fixed slots of itemHeight plus
 * itemInterval, with higher counts moved toward the top. handleNewData updates a shown key,
 * appends a new row, or, once maxNum rows are shown, replaces the lowest row if the new count
 * beats it. New rows scale and fade in, after which afterInsertCompare may slide them upward;
 * updates may slide too, and each slide ends by resorting displayElements by top margin. Every
 * path ends in exactly one notifyNextData call unless onDestroy cancels the pending work first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class LiangChengLayout extends RelativeLayout {
    private Logger logger;
    /**
     * Matches screen order, top row first, once each move ends and the list is resorted; a new row
     * is appended and stays last until afterInsertCompare moves it, and handleNewData treats the
     * last element as the lowest row.
     */
    private ArrayList<ItemInfo> displayElements = new ArrayList<>();//外部插入有可能为乱序
    /**
     * Counts for keys that arrived while the stack was full; insertElement removes the entry for
     * its key and shows it in place of its number argument.
     */
    private HashMap<String, Integer> cacheKeyNum = new HashMap<>();

    private Context mContext;
    private int key;
    private int itemInterval;//item 间距
    private int itemHeight;//item 高度
    private int itemWidth;//item 宽度
    private LayoutTransition mLayoutTransition;
    private AnimatorSet insertAnimatorSet;
    private AnimatorSet moveAnimatorSet;
    private LayoutInflater inflater;
    private ChatInteractionPager mChatInteractionPager;

    public LiangChengLayout(Context context) {
        this(context, null);
    }

    public LiangChengLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiangChengLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        logger = LoggerFactory.getLogger("LiangChengLayout");
        inflater = LayoutInflater.from(mContext);
        //添加布局动画
        mLayoutTransition = new LayoutTransition();
        // APPEARING is disabled because insertElement runs its own scale-and-fade animation on new
        // rows; DISAPPEARING reuses removeAnimation for every removeView.
        setLayoutTransition(mLayoutTransition);
        //禁用APPEARING动画
        mLayoutTransition.disableTransitionType(LayoutTransition.APPEARING);
        //设置删除时属性动画
        mLayoutTransition.setAnimator(LayoutTransition.DISAPPEARING, removeAnimation());
        // The 600 ms removal matches the delay handleNewData waits before inserting a replacement
        // row, so the new row appears after the old one has vanished.
        mLayoutTransition.setDuration(LayoutTransition.DISAPPEARING, 600);

        //间隔高度
        itemInterval = XesDensityUtils.dp2px(4);
        itemHeight = XesDensityUtils.dp2px(30);
        itemWidth = XesDensityUtils.dp2px(100);
    }

    /**
     * 处理新数据：已存在则更新，未满则插入，已满时与最后一个元素比较
     */
    public void handleNewData(final String key, final int number, int maxNum) {
        // With one row, afterInsertCompare finds nothing above it and reports completion straight
        // away.
        if (displayElements.isEmpty()) {
            //默认插入
            insertElement(key, number, "3");
            return;
        }
        boolean existKey = false;
        for (int i = 0; i < displayElements.size(); i++) {
            ItemInfo itemInfo = displayElements.get(i);
            if (itemInfo.key.equals(key)) {
                //key存在在displayElements 中
                existKey = true;
                break;
            }
        }
        if (existKey) {
            updateElement(key, number);
        } else {
            //判断集合是否是最大值
            if (displayElements.size() < maxNum) {
                insertElement(key, number, "1");
            } else {
                // Cached before deciding, so if this key is inserted later its latest count is
                // what gets shown.
                cacheKeyNum.put(key, number);
                // Example with maxNum 3 and counts 9, 5, 2: a new key with 7 beats 2, so that row
                // is removed and, 600 ms later, the new row fills the freed bottom slot and is
                // then moved above 5.
                if (displayElements.get(displayElements.size() - 1).number < number) {
                    //新放入的元素大于最后一个元素
                    removeLastElement(key, number);
                    // The layout itself is the token, the same object onDestroy passes to
                    // LiveMainHandler.removeCallbacksAndMessages.
                    LiveMainHandler.getMainHandler().postAtTime(new Runnable() {
                        @Override
                        public void run() {
                            insertElement(key, number, "2");
                        }
                    }, this, SystemClock.uptimeMillis() + 600);
                } else {
                    // A count that cannot beat the lowest row is not shown, but completion is
                    // still reported.
                    notifyNextData();
                }
            }
        }
    }

    /**
     * 创建新元素添加到集合末尾，并执行插入动画
     */
    public void insertElement(String key, final int number, String where) {
        //表情View  背景  动效View
        View itemView = inflater.inflate(R.layout.live_business_view_liancheng_item_new, null);
        ImageView iv_liancheng_item_key_bg = (ImageView) itemView.findViewById(R.id.iv_liancheng_item_key_bg);
        ImageView iv_liancheng_item_key = (ImageView) itemView.findViewById(R.id.iv_liancheng_item_key);
        TextScaleView sav_liancheng_item_number = (TextScaleView) itemView.findViewById(R.id.sav_liancheng_item_number);
        //背景适配
        if (TextUtils.isEmpty(key) || key.length() <= 1) {
            iv_liancheng_item_key_bg.setBackgroundResource(R.drawable.bg_live_business_chat_intera_single);
        } else {
            iv_liancheng_item_key_bg.setBackgroundResource(R.drawable.bg_live_business_chat_intera_muti);
        }
        //表情适配
        if (key.equals("[\u706b\u7bad]")) {
            //[火箭]
            iv_liancheng_item_key_bg.setBackgroundResource(R.drawable.icon_live_business_number13);
        } else if (key.equals("[ok]")) {
            //[ok]
            iv_liancheng_item_key_bg.setBackgroundResource(R.drawable.icon_live_business_number10);
        } else if (key.equals("[666]")) {
            //[666]
            iv_liancheng_item_key_bg.setBackgroundResource(R.drawable.icon_live_business_number11);
        } else if (key.equals("[2]")) {
            //[2]
            iv_liancheng_item_key_bg.setBackgroundResource(R.drawable.icon_live_business_number14);
        } else if (key.equals("[1]")) {
            //[1]
            iv_liancheng_item_key_bg.setBackgroundResource(R.drawable.icon_live_business_number12);
        } else if (key.equals("[\u5927\u7b11]")) {
            //[大笑]
            iv_liancheng_item_key_bg.setBackgroundResource(R.drawable.icon_live_business_number15);
        }
        //从缓存中获取number的值
        Integer num = cacheKeyNum.remove(key);
        if (num != null) {
            logger.d("insertElement:key=" + key + ",num=" + num + ",number=" + number);
            sav_liancheng_item_number.initValue(num);
        } else {
            sav_liancheng_item_number.initValue(number);
        }
        // Keys with no matching case in keyToResource set resource 0.
        keyToResource(key, iv_liancheng_item_key);
        //默认插入到第一条
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, itemHeight);
        // Example with two children, 30 dp rows and 4 dp gaps: the top margin is 2 × 30 + 2 × 4 =
        // 68 dp; after removeLastElement the child count has dropped by one, so the freed bottom
        // slot is reused.
        if (getChildCount() != 0) {
            layoutParams.topMargin = getChildCount() * itemHeight + getChildCount() * itemInterval;
        }
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        // Index 0 places the new view first among the children, which under the default drawing
        // order draws it beneath existing rows.
        addView(itemView, 0, layoutParams);
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.key = key;
        int i = layoutParams.topMargin;
        itemInfo.mMarginTop = i;
        itemInfo.view = itemView;
        if (num != null) {
            // A fresh ItemInfo has number 0, so addNumber equals the shown count.
            itemInfo.addNumber = num - itemInfo.number;
            itemInfo.number = num;
        } else {
            itemInfo.addNumber = number - itemInfo.number;
            itemInfo.number = number;
        }
        itemInfo.numTextView = sav_liancheng_item_number;
        itemView.setTag(itemInfo);
        // afterInsertCompare relies on this append, reading the last element as the row just
        // inserted.
        displayElements.add(itemInfo);//添加到最后面
        // The pivot makes the insert scale grow from the point (itemWidth, itemHeight) of the row
        // instead of its centre.
        itemView.setPivotX(itemWidth);
        itemView.setPivotY(itemHeight);
        //执行插入动画,插入动画执行完毕判断是否需要进行位移交换
        insertAnimation(itemInfo);
    }


    /**
     * 删除集合最后一个元素
     */
    public void removeLastElement(String key, final int number) {
        if (displayElements.isEmpty()) {
            return;
        }
        //删除集合最后元素
        ItemInfo info = displayElements.get(displayElements.size() - 1);
        // removeView starts the DISAPPEARING transition while other rows keep their margins;
        // remove(info) matches by key through ItemInfo.equals, and keys are unique because
        // handleNewData updates shown keys instead of adding them.
        removeView(info.view);
        displayElements.remove(info);
        logger.d("removeLastElement:key=" + key + ",c=" + getChildCount());
    }

    /**
     * 更新集合中的元素
     *
     * @param number 更新后的数量值
     */
    public void updateElement(String key, final int number) {
        ItemInfo changeItem = null;
        int removeIndex = -1;
        //1.从displayElements获取对应索引
        for (int i = 0; i < displayElements.size(); i++) {
            ItemInfo itemInfo = displayElements.get(i);
            if (itemInfo.key.equals(key)) {
                changeItem = itemInfo;
                removeIndex = i;
                break;
            }
        }
        int canReplaceIndex = -1;
        if (changeItem != null) {//更新number后与前面的元素比较,若有比自己小的,则执行位移
            // Example with counts 9, 5, 3: the row with 3 updated to 6 gets addNumber 3 for
            // smoothAddValue, the scan finds 5 < 6 at index 1, and the row moves from index 2 to
            // 1.
            changeItem.addNumber = number - changeItem.number;
            changeItem.number = number;
            changeItem.numTextView.smoothAddValue(changeItem.addNumber);//数字自增
            // Only rows above are checked, so a row whose count drops stays in place.
            for (int i = 0; i < removeIndex; i++) {
                ItemInfo preChangeItem = displayElements.get(i);//排在前面的元素
                //找到第一个比自己小的即可
                if (preChangeItem.number < changeItem.number) {
                    canReplaceIndex = i;
                    break;
                }
            }
        }
        if (canReplaceIndex != -1) {
            //执行位移动画
            buildAndStartMoveAnimator(changeItem, canReplaceIndex, removeIndex);
        } else {
            // Also reached when the key is not shown, so completion is still reported.
            notifyNextData();
        }
    }

    /**
     * 根据key设置对应资源
     */
    private void keyToResource(String key, ImageView imageView) {
        int keyToId = 0;
        // Single digits and the three listed three-digit keys map to their glyph drawables; any
        // other key leaves keyToId at 0.
        switch (key) {
            case "0":
                keyToId = R.drawable.icon_live_business_number0;
                break;
            case "1":
                keyToId = R.drawable.icon_live_business_number1;
                break;
            case "2":
                keyToId = R.drawable.icon_live_business_number2;
                break;
            case "3":
                keyToId = R.drawable.icon_live_business_number3;
                break;
            case "4":
                keyToId = R.drawable.icon_live_business_number4;
                break;
            case "5":
                keyToId = R.drawable.icon_live_business_number5;
                break;
            case "6":
                keyToId = R.drawable.icon_live_business_number6;
                break;
            case "7":
                keyToId = R.drawable.icon_live_business_number7;
                break;
            case "8":
                keyToId = R.drawable.icon_live_business_number8;
                break;
            case "9":
                keyToId = R.drawable.icon_live_business_number9;
                break;
            case "888":
                keyToId = R.drawable.icon_live_business_number888;
                break;
            case "999":
                keyToId = R.drawable.icon_live_business_number999;
                break;
            case "666":
                keyToId = R.drawable.icon_live_business_number666;
                break;
        }
        imageView.setImageResource(keyToId);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        return super.getChildDrawingOrder(childCount, drawingPosition);
    }

    /**
     * 表示当前动画执行完毕
     */
    private void notifyNextData() {
        // setPager must have been called before any data arrives, since mChatInteractionPager is
        // used without a check.
        mChatInteractionPager.notifyNext();
    }


    /**
     * 构建并且启动位移动画
     *
     * @param needMoveItem 需要位移的View
     * @param until        往后面退到的位置
     * @param from         从那个位置开始退（不包含）
     */
    private void buildAndStartMoveAnimator(ItemInfo needMoveItem, int until, int from) {
        if (needMoveItem == null) {
            return;
        }
        moveAnimatorSet = new AnimatorSet();
        //需要退的item集合--需要退的那个item要去往开头
        List<ItemInfo> forNext = displayElements.subList(until, from);
        List<Animator> animatorList = new ArrayList<>();
        for (int i = 0; i < forNext.size(); i++) {
            ItemInfo nextItem = forNext.get(i);
            if (i == 0) {
                // The moving row's animator is built first because smoothMarginTopAnmitor sets
                // mMarginTop at once, and nextItem must still hold its old slot when read. Example
                // with slots 0, 34 and 68 dp moving index 2 to 1: the moving row goes 68 → 34 and
                // the displaced row 34 → 68.
                animatorList.add(needMoveItem.smoothMarginTopAnmitor(nextItem.mMarginTop));
            }
            //被挤后的元素下移一个item
            animatorList.add(nextItem.smoothMarginTopAnmitor(nextItem.mMarginTop + itemHeight + itemInterval));
        }
        moveAnimatorSet.playTogether(animatorList);
        moveAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Sorting by the new mMarginTop values puts list order back in screen order.
                Collections.sort(displayElements);
                notifyNextData();
            }
        });
        moveAnimatorSet.setDuration(600);
        moveAnimatorSet.start();
    }

    /**
     * 删除动画
     */
    private Animator removeAnimation() {
        // No target is set because the LayoutTransition assigns the disappearing view when it runs
        // these animators.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(null, "scaleX", 1, 0);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(null, "scaleY", 1, 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(null, "alpha", 1, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(600);
        animatorSet.playTogether(scaleX, scaleY, alpha);
        return animatorSet;
    }

    /**
     * 插入动画--
     */
    private Animator insertAnimation(final ItemInfo itemInfo) {
        // The row grows and fades in from nothing over 600 ms before afterInsertCompare decides
        // whether it moves up.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(itemInfo.view, "scaleX", 0, 1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(itemInfo.view, "scaleY", 0, 1);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(itemInfo.view, "alpha", 0, 1);

        insertAnimatorSet = new AnimatorSet();
        insertAnimatorSet.setDuration(600);
        insertAnimatorSet.playTogether(scaleX, scaleY, alpha);
        insertAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                afterInsertCompare();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

            }
        });
        insertAnimatorSet.start();
        return insertAnimatorSet;
    }

    /**
     * 插入动画执行完毕后，查询是否需要位移
     */
    private void afterInsertCompare() {
        if (displayElements.isEmpty()) return;
        ItemInfo insertItemInfo = displayElements.get(displayElements.size() - 1);
        //新插入的数据应移动到的索引
        int insertIndex = -1;
        for (int i = 0; i < displayElements.size() - 1; i++) {
            ItemInfo currItemInfo = displayElements.get(i);
            //找到第一个比自己小的即可
            if (insertItemInfo.number > currItemInfo.number) {
                insertIndex = i;
                break;
            }
        }
        if (insertIndex != -1) {
            // Rows from insertIndex to the second-last shift down one slot and the new row takes
            // insertIndex's old slot.
            buildAndStartMoveAnimator(insertItemInfo, insertIndex, displayElements.size() - 1);
        } else {
            notifyNextData();
        }
    }

    public void setPager(ChatInteractionPager chatInteractionPager) {
        mChatInteractionPager = chatInteractionPager;
    }

    public void onDestroy() {
        // Posts made with this layout as token are dropped first.
        LiveMainHandler.removeCallbacksAndMessages(this);
        displayElements.clear();
        // Listeners are removed before cancel because cancel fires onAnimationEnd, which would
        // otherwise run afterInsertCompare or notifyNextData after destroy.
        if (insertAnimatorSet != null) {
            insertAnimatorSet.removeAllListeners();
            insertAnimatorSet.cancel();
        }
        if (moveAnimatorSet != null) {
            moveAnimatorSet.removeAllListeners();
            moveAnimatorSet.cancel();
        }
    }

    /**
     * Per-row state: view, number widget, count and the top margin the row is heading to. Equality
     * and hash use only key, while ordering uses mMarginTop, so sorting yields screen order.
     */
    class ItemInfo implements Comparable<ItemInfo> {
        public View view;
        public TextScaleView numTextView;
        private int mMarginTop;
        public int number;
        public int addNumber;
        public int drawOrder;//绘制顺序
        public String key;

        public void setMarginTop(int marginTop) {
            // ObjectAnimator calls this setter through the property name "marginTop", so renaming
            // it breaks the move animations.
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
            layoutParams.topMargin = marginTop;
            view.setLayoutParams(layoutParams);
        }

        public Animator smoothMarginTopAnmitor(int marginTop) {
            // mMarginTop takes the target at once, not when the animation ends, so later reads see
            // where the row is going.
            ObjectAnimator objectAnimator = ObjectAnimator.ofInt(this, "marginTop", mMarginTop, marginTop);
            mMarginTop = marginTop;
            return objectAnimator;
        }

        public int getMarginTop() {
            logger.d("getMarginTop");
            return mMarginTop;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ItemInfo itemInfo = (ItemInfo) o;
            return key.equals(itemInfo.key);
        }

        @Override
        public int hashCode() {
            return Objects.hash(key);
        }

        @Override
        public int compareTo(ItemInfo o) {
            if (mMarginTop > o.mMarginTop) {
                return 1;
            }
            if (mMarginTop < o.mMarginTop) {
                return -1;
            }
            return 0;
        }
    }
}
