/*
 * Shows a right-aligned vertical stack of key/count rows and animates it so rows with larger
 * counts sit higher. Each item from handleNewData updates an existing row or appends a new one at
 * the bottom. When maxNum rows are shown, it instead evicts the bottom row if the new count beats
 * it, or else parks the count in cacheKeyNum. New rows scale and fade in, then afterInsertCompare
 * and updateElement slide a row upward past smaller counts by animating topMargin. Only when that
 * work ends does notifyNextData call the pager, so items are handled one at a time, and setPager
 * must be called before data arrives.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.pager;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager.TextScaleView;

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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * 1、连续动画效果实现
 * 2、进入新数据
 * 动画过程无意外
 * 1、新数据可添加 ->直接添加
 * 2、到达最大条数 后面的新数据拿到后
 * 3、新数据无法添加 ->放入缓存  最后依据缓存还原 尽量保证实时性
 *
 * 新加入最后一个  进行插入
 * 已经占满   interface通知到Bll 数据来了
 */

public class LiangChengLayout extends RelativeLayout {
    private Context mContext;
    private LayoutInflater inflater;
    private Logger logger;
    private LayoutTransition mLayoutTransition;
    /**
     * Pixel sizes come from dp. Each row is itemHeight tall with itemInterval below it, so slot i
     * has topMargin i*(itemHeight+itemInterval).
     */
    private int itemInterval;
    private int itemHeight;
    private int itemWidth;   //这里只出现了一种尺寸
    //当前显示的元素
    private ArrayList<ItemInfo> displayElements = new ArrayList<>();
    //没有插入成功  等后续 插入成功
    private HashMap<String, Integer> cacheKeyNum = new HashMap<>();

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return super.getChildDrawingOrder(childCount, i);
    }

    /**
     * Bookkeeping for one row: its key, latest count, last delta, view and number widget.
     * mMarginTop holds the row's target offset and is updated as soon as a move animator is built,
     * so compareTo sorts rows by where they are heading, top first.
     */
    class ItemInfo implements Comparable<ItemInfo> {
        public String key;
        public int number;
        public int addNumber;
        public View view;
        public TextScaleView numTextView;
        private int mMarginTop;
        public int drawOrder;

        /**
         * ObjectAnimator calls this setter for the "marginTop" property on each frame. It writes
         * only the view's layout params, not mMarginTop.
         */
        public void setMarginTop(int top) {
            RelativeLayout.LayoutParams mLp = (LayoutParams) view.getLayoutParams();
            mLp.topMargin = top;
            view.setLayoutParams(mLp);
        }

        /**
         * Builds an animator from the current target offset to newMarginTop and records
         * newMarginTop at once, so sorting sees the destination before the animation runs.
         */
        public Animator smoothMarginTopAnmitor(int newMarginTop) {
            ObjectAnimator anim = ObjectAnimator.ofInt(this, "marginTop", mMarginTop, newMarginTop);
            mMarginTop = newMarginTop;
            return anim;
        }

        public int getMarginTop() {
            logger.d("getMarginTop");
            return mMarginTop;
        }

        /**
         * Rows are equal when their keys match, whatever their count or position; hashCode uses
         * only the key to stay consistent with this.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ItemInfo itemInfo = (ItemInfo) o;
            return key.equals(itemInfo.key);
        }

        @Override
        public int hashCode() {
            return Objects.hash( key);
        }

        @Override
        public int compareTo(ItemInfo itemInfo) {
            if (mMarginTop > itemInfo.mMarginTop) {
                return 1;
            }
            if (mMarginTop < itemInfo.mMarginTop) {
                return -1;
            }
            return 0;
        }
    }

    public LiangChengLayout(Context context) {
        this(context, null);
    }

    public LiangChengLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiangChengLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
        logger = LoggerFactory.getLogger("ChatInteraction");
        inflater = LayoutInflater.from(mContext);

        mLayoutTransition = new LayoutTransition();    // 创建一个LayoutTransition对象
        setLayoutTransition(mLayoutTransition);  // 给我们的容器设置显示的动画
        // APPEARING is disabled because insertAnimation runs its own scale-and-fade on new rows;
        // only removals use the transition.
        mLayoutTransition.disableTransitionType(LayoutTransition.APPEARING);  //剔除了不需要的动画

        // removeAnimation builds animators with no target; the transition applies them to
        // whichever child is being removed.
        mLayoutTransition.setAnimator(LayoutTransition.DISAPPEARING, removeAnimation());
        // The 600 ms duration matches the delay before re-inserting in handleNewData, so the new
        // row shows up after the old one has faded out.
        mLayoutTransition.setDuration(LayoutTransition.DISAPPEARING, 600L);

        // With 30 dp rows and 4 dp gaps, one slot step is 34 dp, converted to px.
        itemInterval = XesDensityUtils.dp2px(4);
        itemHeight = XesDensityUtils.dp2px(30);
        itemWidth = XesDensityUtils.dp2px(100);
    }

private int key;
    /**
     * Routes one incoming key/count. Example with maxNum 3 and rows [9,5,3]: a key already shown
     * goes to updateElement. A new key with count 2 is cached and only notifyNextData runs. A new
     * key with count 4 beats the bottom 3, so that row is removed and the new row is inserted 600
     * ms later.
     */
    public void handleNewData(final String key, final int number, int maxNum) {
        if (!this.displayElements.isEmpty()) {//不为空
            boolean hasContain = false;
            for (int i = 0; i < displayElements.size(); i++) {
                if (displayElements.get(i).key.equals(key)) {//有已经id符合的情况
                    hasContain = true;
                    break;
                }
            }
            //结果
            if (hasContain) {
                updateElement(key, number);
            } else {
                if (displayElements.size() < maxNum) {//没满 不排序
                    insertElement(key, number, "1");
                } else {//已满
                    //放入缓存
                    cacheKeyNum.put(key, number);
                    // The count is cached before this check so that the delayed insertElement, or
                    // a later insert of the same key, reads it back from the map.
                    if (displayElements.get(displayElements.size() - 1).number < number) {//让路
                        removeLastElement(key, number);
                        // Posted with this layout as the token so onDestroy can drop it; the 600
                        // ms wait matches the DISAPPEARING duration.
                        LiveMainHandler.getMainHandler().postAtTime(new Runnable() {
                            @Override
                            public void run() {
                                insertElement(key, number, "2");
                            }
                        }, this, SystemClock.uptimeMillis() + 600);
                    } else {
                        notifyNextData();
                    }
                }
            }
        } else {
            // With an empty list, the first row goes straight in at the top.
            insertElement(key, number, "3");
        }
    }

    /**
     * 插入最后一个位置  中间可筛动一下
     */
    public void insertElement(String key, int number, String where) {
        View view = inflater.inflate(R.layout.live_business_view_liancheng_item, null);
        ImageView ivBg = view.findViewById(R.id.iv_liancheng_item_key_bg);
        ImageView ivKey = view.findViewById(R.id.iv_liancheng_item_key);
        TextScaleView numTextView = view.findViewById(R.id.sav_liancheng_item_number);
        // Keys longer than one character get the multi background; an empty or one-character key
        // gets the single one.
        if (!TextUtils.isEmpty(key) && key.length() > 1){
            ivBg.setBackgroundResource(R.drawable.bg_live_business_chat_intera_muti);
        }else {
            ivBg.setBackgroundResource(R.drawable.bg_live_business_chat_intera_single);
        }
        // A count parked while the list was full replaces the passed number, and the entry is
        // removed so it is used only once.
        Integer popCache = cacheKeyNum.remove(key);
        if (popCache != null) {
            logger.d("insertElement:key=" + key + ",num=" + popCache + ",number="+number);
            number = popCache;
        }
        numTextView.initValue(number);
        keyToResource(key, ivKey);

        RelativeLayout.LayoutParams mLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);
        // The new row goes one slot below the current children. For example, with 2 children, 30
        // dp rows and 4 dp gaps, topMargin is 2*34 = 68 dp in px.
        if (getChildCount() != 0) {
            mLp.topMargin = getChildCount() * (itemHeight + itemInterval);
        }

        mLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);//设置为右对齐
        // Index 0 makes the newest row the first child, so it is drawn before, and under, the
        // older rows.
        addView(view, 0, mLp);   //插入view不在动画的控制范围内

        ItemInfo itemInfo = new ItemInfo();
        itemInfo.key = key;
        itemInfo.mMarginTop = mLp.topMargin;
        itemInfo.view = view;
        // number is still 0 at this point, so addNumber equals the initial count.
        itemInfo.addNumber = number - itemInfo.number;
        itemInfo.number = number;
        itemInfo.numTextView = numTextView;
        view.setTag(itemInfo);

        // The row is appended to the end, matching its bottom slot; afterInsertCompare then lifts
        // it if its count is larger.
        displayElements.add(itemInfo);
        //底部动画 尺寸固定 等同
        view.setPivotX(itemWidth);
        view.setPivotY(itemHeight);

        insertAnimation(itemInfo);
    }

    /**
     * 删除最后一个
     */
    public void removeLastElement(String key, int num) {
        // Removes the bottom row, and removeView triggers the 600 ms DISAPPEARING animation. key
        // and num only feed the log, and an empty list does nothing.
        if (!displayElements.isEmpty()) {
            ItemInfo itemInfo = displayElements.get(displayElements.size() - 1);
            removeView(itemInfo.view);
            displayElements.remove(itemInfo);
            logger.d("removeLastElement:key=" + key + ",c=" + getChildCount());
        }
    }

    /**
     * 更新数值和动画 若位置变化  由于条目高度为固定值  所以通过移动topMargin错位 不做移除添加
     *  若位置正常 只更新数值
     */
    public void updateElement(String key, int num) {
        // Finds the row by key. If no row matches, nothing moves and notifyNextData runs.
        ItemInfo needMoveItem = null;
        int needMovePosition = -1;
        for (int i = 0; i < displayElements.size(); i++) {
            ItemInfo item = displayElements.get(i);
            if (item.key.equals(key)) {
                needMoveItem = item;
                needMovePosition = i;
                break;
            }
        }
        int targetPosition = -1;
        //实现数据更新 渲染未保存 动画需要基于当前值
        if (needMoveItem != null) {
            // The delta, not the absolute value, drives smoothAddValue, so the widget animates
            // from the value it currently shows.
            needMoveItem.addNumber = num - needMoveItem.number;
            needMoveItem.number = num;
            needMoveItem.numTextView.smoothAddValue(needMoveItem.addNumber);
            //目标位置
            for (int i = 0; i < needMovePosition; i++) {//之前的肯定比位置小 这看之后谁比最新的小
                if (displayElements.get(i).number < needMoveItem.number) {
                    //第一个比我的次数小的我运动到了你的前面站了你的位置
                    targetPosition = i;
                    break;
                }
            }
        }
        //两位置不变正常渲染
        if (targetPosition != -1) {//每个加入itemHeight+itemInterval  本身itemHeight+itemInterval
            //比我的数字大的集合  全部往后移动自增一个值=本身的高度+之间的距离
            //渲染开始数据后  开始动画  动画结束进行排序与渲染
            buildAndStartMoveAnimator(needMoveItem, targetPosition, needMovePosition);
        } else {
            //自身渲染   数据排序未变

            notifyNextData();
        }
    }

    /**
     * Maps the digit keys and the three-digit keys listed here to icons. Any other key leaves src
     * at 0, which clears the image.
     */
    private void keyToResource(String key, ImageView ivKey) {
        int src = 0;

        switch (key) {
            case "0":
                src = R.drawable.icon_live_business_number0;
                break;
            case "1":
                src = R.drawable.icon_live_business_number1;
                break;
            case "2":
                src = R.drawable.icon_live_business_number2;
                break;
            case "3":
                src = R.drawable.icon_live_business_number3;
                break;
            case "4":
                src = R.drawable.icon_live_business_number4;
                break;
            case "5":
                src = R.drawable.icon_live_business_number5;
                break;
            case "6":
                src = R.drawable.icon_live_business_number6;
                break;
            case "7":
                src = R.drawable.icon_live_business_number7;
                break;
            case "8":
                src = R.drawable.icon_live_business_number8;
                break;
            case "9":
                src = R.drawable.icon_live_business_number9;
                break;
            case "666":
                src = R.drawable.icon_live_business_number666;
                break;
            case "888":
                src = R.drawable.icon_live_business_number888;
                break;
            case "999":
                src = R.drawable.icon_live_business_number999;
                break;
            default:
                break;
        }
        ivKey.setImageResource(src);
    }

    /**
     * 通知处理下一条数据
     */
    private void notifyNextData() {
        // Hands control back through the pager so the Bll can deliver the next item. This runs
        // once a step's animations finish, or at once when none are needed.
        mChatInteractionPager.notifyNext();
    }


    /**
     * 构建并开启move动画
     */
    private void buildAndStartMoveAnimator(ItemInfo needMoveItem, int newStart, int oldStart) {
        if (needMoveItem == null) {
            return;
        }
        moveAnimatorSet = new AnimatorSet();
        // Rows from newStart up to, but not including, oldStart each shift down one slot, while
        // the moving row takes the offset of the row at newStart. Example, newStart 1 and oldStart
        // 3: rows 1 and 2 move down 34 dp, and the row from index 3 rises to row 1's old offset.
        List<ItemInfo> afterItems = displayElements.subList(newStart, oldStart);
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < afterItems.size(); i++) {
            ItemInfo item = afterItems.get(i);
            if (i == 0) {
                //需要移动的元素移到第一个被超过的元素的位置
                animators.add(needMoveItem.smoothMarginTopAnmitor(item.mMarginTop));
            }
            animators.add(item.smoothMarginTopAnmitor(item.mMarginTop + itemHeight + itemInterval));
        }
        moveAnimatorSet.playTogether(animators);
        moveAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // mMarginTop already holds the target offsets, so sorting brings list order back
                // in line with screen order before the next item is requested.
                Collections.sort(displayElements);
                notifyNextData();
            }
        });
        moveAnimatorSet.setDuration(600L);
        moveAnimatorSet.start();
    }

    private AnimatorSet moveAnimatorSet;
    private AnimatorSet insertAnimatorSet;

    /**
     * Scales and fades to zero with no target set; LayoutTransition assigns the departing child.
     */
    private Animator removeAnimation() {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(null, "scaleX", 1, 0);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(null, "scaleY", 1, 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(null, "alpha", 1, 0);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(600L);
        set.playTogether(scaleX, scaleY, alpha);
        return set;
    }

    //动画效果 回调
    private Animator insertAnimation(final ItemInfo itemInfo) {
        // The new row grows from 0 to full size and fades in over 600 ms. Only when that ends does
        // afterInsertCompare decide whether the row must move up. The set is kept so onDestroy can
        // cancel it.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(itemInfo.view, "scaleX", 0, 1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(itemInfo.view, "scaleY", 0, 1);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(itemInfo.view, "alpha", 0, 1);
        insertAnimatorSet = new AnimatorSet();
        insertAnimatorSet.setDuration(600L);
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
     * 比较新加入的元素
     */
    private void afterInsertCompare() {
        if (displayElements.isEmpty()) {
            return;
        }
        // The last entry is the row just inserted. Rows above it are scanned for the first smaller
        // count, and ties do not move it. Example: counts [9,5,3] plus a new 4 gives
        // targetPosition 2, which lifts the new row above the 3.
        ItemInfo addItem = displayElements.get(displayElements.size() - 1); //最新添加 或者第一个显示
        int targetPosition = -1;
        for (int i = 0; i < displayElements.size() - 1; i++) {
            ItemInfo target = displayElements.get(i);
            if (addItem.number > target.number) {
                targetPosition = i;
                break;
            }
        }

        //两位置不变正常渲染
        if (targetPosition != -1) {//每个加入itemHeight+itemInterval  本身itemHeight+itemInterval
            //比我的数字大的集合  全部往后移动自增一个值=本身的高度+之间的距离
            //渲染开始数据后  开始动画  动画结束进行排序与渲染
            buildAndStartMoveAnimator(addItem, targetPosition, displayElements.size() - 1);
        } else {
            //自身渲染   数据排序未变
            notifyNextData();
        }
    }

    private ChatInteractionPager mChatInteractionPager;

    /**
     * Must be called before data arrives, since notifyNextData uses this pager directly.
     */
    public void setPager(ChatInteractionPager chatInteractionPager) {
        this.mChatInteractionPager = chatInteractionPager;
    }

    public void onDestroy() {
        // Drops the pending delayed insert by its token, clears the rows and cancels both animator
        // sets. Listeners are removed first because cancel also fires onAnimationEnd, which would
        // otherwise call notifyNextData.
        LiveMainHandler.getMainHandler().removeCallbacksAndMessages(this);
        displayElements.clear();
        if (insertAnimatorSet != null) {
            insertAnimatorSet.removeAllListeners();
            insertAnimatorSet.cancel();
        }
        if (moveAnimatorSet != null) {
            moveAnimatorSet.removeAllListeners();
            moveAnimatorSet.cancel();
        }
    }
}
