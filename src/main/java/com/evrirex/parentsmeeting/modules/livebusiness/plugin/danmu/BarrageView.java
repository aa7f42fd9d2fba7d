/*
 * Shows queued danmaku items as views that slide horizontally across this layout in fixed rows,
 * one item per handler tick. addDanmu puts items into one of two deques and starts the
 * BarrageHandler loop. Each HANDLE_DANMU_ITEM tick pulls one item, gets a view from the adapter
 * (reusing cached views by type), places it at a row's top margin and starts a linear translationX
 * animation. When the animation ends, the view goes back to the adapter cache. rowLastTimeMap
 * records when each row's last view will have fully entered, and it decides both the next row and
 * the delay before the next tick; all of this state is touched only on the handler's thread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.adapter.DanmuAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.adapter.XAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.entity.DanmakuEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.entity.Model;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 弹幕控件，用法和一般广告机差不多 设置 Adapter
 */
public class BarrageView extends RelativeLayout
{
    /**
     * 从右到左显示
     */
    public static final int FROM_RIGNG_TO_LEFT = 2;
    /**
     * 从左到右显示
     */
    public static final int FROM_LEFT_TO_RIGHT = 1;
    /**
     * 取弹幕
     */
    private static final int HANDLE_DANMU_ITEM = 0;
    /**
     * 清理弹幕
     */
    private static final int CLEAR_DANMU_ROW = 1;
    
    /**
     * 最小速度
     */
    public static final int MIN_SPEED = 10000;
    
    /**
     * Not read by any code shown here, unlike MIN_SPEED, which setDuration uses as a 10000 ms
     * ceiling.
     */
    public static final int MAX_SPEED = 2000;
    
    /**
     * 隔多少次弹幕释放一次可见缓存
     */
    public static final int MAX_CACHE_VIEW = 100;
    /**
     * Used to build the default adapter, to look up the window manager and to upload logs.
     */
    private Context mContext;
    
    /**
     * Speed in px per ms for rows 2 and up; it is set once, together with mMinSpeed and mMaxSpeed,
     * in transAnimRun.
     */
    private float mSpeedX;  // 其余行速度
    
    /**
     * 滚动状态
     */
    private AtomicBoolean isRunning = new AtomicBoolean(false);
    
    /**
     * Created lazily as a DanmuAdapter by getAdapter when none was set.
     */
    XAdapter xAdapter;
    
    /**
     * Built in the constructor with the no-argument Handler, so messages run on the looper of the
     * thread that constructed the view.
     */
    private BarrageHandler mHandler;
    
    /**
     * While true, HANDLE_DANMU_ITEM ticks return at once without scheduling another tick; only
     * resume restarts the loop.
     */
    private boolean pause;
    
    /**
     * Set on each item from the direction and the measured view width.
     */
    private int startX;
    
    /**
     * End value of translationX, the counterpart of startX.
     */
    private int endX;
    
    /**
     * 弹幕行数
     */
    private int rowNum = 2;
    
    /**
     * Read once at construction; setDuration and setIntervalFre scale their values from it.
     */
    private int mScreenWidth;
    
    private int mScreenHeight;
    
    private double screenInches;
    
    private float screenValue;
    
    /**
     * Used for row 1; like mMinSpeed it stays 0 until the first item is animated.
     */
    private float mMaxSpeed; // index 1
    
    /**
     * Used for row 0, in px per ms.
     */
    private float mMinSpeed; // index 0
    
    /**
     * Speed picked for the row of the current item.
     */
    private float mCurrentSpeed;
    
    /**
     * Animation length in ms for the current item.
     */
    private long curDuraTime;
    
    /**
     * Counts items since the last cache check; it resets at MAX_CACHE_VIEW.
     */
    private int cacheCount;
    
    /**
     * Vertical gap in px added between rows.
     */
    private int padding = 0;
    
    /**
     * 弹幕展示时间
     */
    private int mDuration = 5000;
    
    /**
     * Cap for the own-item deque; the two caps are always set together by setMaxCount.
     */
    private int MINE_MAX_COUNT = 100;
    
    /**
     * Cap for the deque of other users' items.
     */
    private int OTHER_MAX_COUNT = 100;
    
    /**
     * 动画方式
     */
    private int mDirection = FROM_RIGNG_TO_LEFT;
    
    
    /**
     * 过期时间（秒）所有弹幕，过了这个时间都会被丢弃。
     */
    private int discardInterval = -1;
    
    /**
     * 是否允许重叠，false不允许，true允许
     */
    private boolean overlay = false;
    
    /**
     * Maps row index to the epoch ms at which the latest view in that row will have fully entered
     * from its start edge; 0 marks a row as free. It is filled by setRowNum and CLEAR_DANMU_ROW
     * and updated per item.
     */
    private Map<Integer, Long> rowLastTimeMap = new HashMap<>();
    
    /**
     * Own items; they are always served before danmuQueue, and danmuType 1 items are pushed to the
     * front.
     */
    private LinkedBlockingDeque<DanmakuEntity> mineDanmuQueue = new LinkedBlockingDeque<>();
    
    /**
     * Items from others, served only when mineDanmuQueue is empty.
     */
    private LinkedBlockingDeque<DanmakuEntity> danmuQueue = new LinkedBlockingDeque<>();
    
    /**
     * Row height in px taken from the adapter; a row's top margin is row * (height + padding).
     */
    private int singleLineHeight;
    
    /**
     * Row that received the most recent item; it picks that item's speed.
     */
    private int lastRow = 0;
    
    /**
     * Row where the next item will be placed.
     */
    private int nextRow = 0;
    
    /**
     * Set when the queues drained, so the next item first looks for a free lower row.
     */
    private boolean isEmptyFirst = false;
    
    /**
     * Gap in ms added per whole second of mDuration between items; with 5000 ms and 50 that gives
     * 5 * 50 = 250 ms.
     */
    private int intervalFre = 50;
    
    private long currentRowtime;
    
    private int buffTime = 300;
    
    private long delayTime;
    
    private int tempCoefficient = 22;
    
    private int timeCoefficient = 300;
    
    private int tempDurtime;
    
    private long spaceTme;
    
    private long mintime;
    
    /**
     * Type of the last item added; it is copied into a final local before the animation listener
     * uses it.
     */
    private int currentViewType;
    
    public BarrageView(Context context)
    {
        this(context, null);
    }
    
    public BarrageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    /**
     * Every constructor ends here; the screen width is sampled once, so later configuration
     * changes do not update it.
     */
    public BarrageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mScreenWidth = XesScreenUtils.getScreenWidth();
        mHandler = new BarrageHandler();
    }
    
    class BarrageHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            // HANDLE_DANMU_ITEM drives the display loop; CLEAR_DANMU_ROW is sent mDuration ms
            // after the queues empty, so the rows restart from the top.
            super.handleMessage(msg);
            switch (msg.what)
            {
                case HANDLE_DANMU_ITEM: {
                    if (pause)
                    {
                        return;
                    }
                    if (mineDanmuQueue.size() <= 0 && danmuQueue.size() <= 0)
                    {
                        // isRunning is cleared here so the next addDanmu restarts the loop, and
                        // the row reset waits one full duration so views still on screen are not
                        // overlapped.
                        isEmptyFirst = true;
                        isRunning.set(false);
                        mHandler.sendEmptyMessageDelayed(CLEAR_DANMU_ROW, mDuration);
                        break;
                    }
                    generateItem();
                    break;
                }
                case CLEAR_DANMU_ROW: {
                    for (int index = 0; index < rowNum; index++)
                    {
                        // Marks every row free; it relies on rowNum matching the rows in use.
                        rowLastTimeMap.put(index, 0L);
                    }
                    nextRow = lastRow = 0;
                    break;
                }
                default:
                    break;
            }
        }
        
    }
    
    /**
     * Handles one item per call; each path that skips an item posts a new tick at once so the loop
     * keeps going.
     */
    private void generateItem()
    {
        if ((mineDanmuQueue.size() <= 0) && (danmuQueue.size() <= 0))
        {
            isRunning.set(false);
            return;
        }
        
        DanmakuEntity entity = null;
        // Own items always win; the other deque is polled only when the own deque is empty.
        if (mineDanmuQueue.size() > 0)
        {
            entity = mineDanmuQueue.poll();
        }
        else
        {
            entity = danmuQueue.poll();
        }
        if (discardInterval > 0)
        {
            // The item timestamp is compared in seconds with the current time; with
            // discardInterval 10, an item stamped 11 s ago is dropped and the next one is tried
            // immediately.
            if (((System.currentTimeMillis() / 1000L) - entity.getBarrageTimeStamp()) > discardInterval)
            {
                mHandler.sendEmptyMessage(HANDLE_DANMU_ITEM);
                return;
            }
        }
        
        // Every 100 items, the view cache is shrunk when fewer than half of its size are on
        // screen, e.g. 20 children against 50 cached views, and then garbage collection is
        // requested.
        if (cacheCount >= MAX_CACHE_VIEW)
        {
            cacheCount = 0;
            if (getChildCount() < getAdapter().getCacheSize() / 2)
            {
                getAdapter().shrinkCacheSize(); // 根据缓存情况，判断要不要释放缓存
                System.gc();
            }
        }
        cacheCount++;
        
        // A null view means the adapter could not build one; the item is skipped.
        View view = createDanmuView(entity);
        if (view == null)
        {
            mHandler.sendEmptyMessage(HANDLE_DANMU_ITEM);
            return;
        }
        // The measured width is used below for the start and end positions, the duration and the
        // row clear time.
        view.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        
        // With no views on screen, placement starts again at the top row.
        if (nextRow > 0 && getChildCount() < 1)
        {
            nextRow = 0;
        }
        
        // After the queues drained, the first row below nextRow whose last clear time plus the gap
        // (mDuration/1000 * intervalFre) has passed is used instead. Integer division drops
        // fractions, so a duration of 6800 ms counts as 6 s.
        if (isEmptyFirst && nextRow > 0)
        {
            for (int index = 0; index < nextRow; index++)
            {
                if (System.currentTimeMillis() >= rowLastTimeMap.get(index) + (mDuration / 1000 * intervalFre))
                {
                    nextRow = index;
                    break;
                }
            }
        }
        
        isEmptyFirst = false;
        lastRow = nextRow;
        // For row 1 with a row height of 40 and padding 10 the top margin is 50 px; leftMargin is
        // the layout width minus the left padding and serves as the travel distance.
        int topMargin = nextRow * (singleLineHeight + padding);
        // 给view设置margin
        int leftMargin = getRight() - getLeft() - getPaddingLeft();
        
        // Only the vertical position comes from the layout params; the horizontal movement is done
        // entirely by translationX.
        LayoutParams lp = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_TOP);
        lp.topMargin = topMargin;
        
        addView(view, lp);
        currentViewType = entity.getType();
        
        try
        {
            // If starting the animation throws, the view is removed and a fresh tick replaces any
            // pending one, so the loop does not stall.
            transAnimRun(leftMargin, view);
        }
        catch (Exception e)
        {
            LiveCrashReport.postCatchedException(new LiveException("BarrageView", e));
            if (view != null && view.getParent() != null)
            {
                removeView(view);
            }
            mHandler.removeMessages(HANDLE_DANMU_ITEM);
            mHandler.sendEmptyMessage(HANDLE_DANMU_ITEM);
        }
    }
    
    /**
     * When the adapter holds any cached view, one of the model's type is offered to getView for
     * reuse; otherwise getView is passed null.
     */
    public View createDanmuView(Model model)
    {
        if (getAdapter().getCacheSize() >= 1)
        {
            return getAdapter().getView(model, getAdapter().removeFromCacheViews(model.getType()));
        }
        else
        {
            return getAdapter().getView(model, null);
        }
    }
    
    private void transAnimRun(int leftMargin, final View view)
    {
        // Speeds are fixed from the first leftMargin and mDuration: for a 1000 px width and 5000
        // ms they are 0.26, 0.30 and 0.32 px/ms, so rows 0, 1 and 2+ move at rising speeds.
        if (mMinSpeed <= 0 || mMaxSpeed <= 0)
        {
            mMinSpeed = (float) ((leftMargin + leftMargin * 0.3d) / mDuration);
            mMaxSpeed = (float) ((leftMargin + leftMargin * 0.5d) / mDuration);
            mSpeedX = (float) ((leftMargin + leftMargin * 0.6d) / mDuration);
        }
        switch (lastRow)
        {
            case 0:
                mCurrentSpeed = mMinSpeed;
                break;
            
            case 1:
                mCurrentSpeed = mMaxSpeed;
                break;
            
            default:
                mCurrentSpeed = mSpeedX;
                break;
        }
        
        startX = leftMargin;
        endX = -view.getMeasuredWidth();
        // Any direction other than FROM_LEFT_TO_RIGHT moves right to left, from the right edge
        // until the view is fully off the left side.
        if (mDirection == FROM_LEFT_TO_RIGHT)
        {
            startX = -view.getMeasuredWidth();
            endX = leftMargin;
        }
        
        // With overlay, every item takes mDuration regardless of width. Otherwise the duration is
        // distance over speed: (1000 + 300) / 0.26 = 5000 ms for a 300 px view on row 0.
        if (overlay)
        {
            curDuraTime = mDuration;
        }
        else
        {
            curDuraTime = (long) ((leftMargin + view.getMeasuredWidth()) / mCurrentSpeed);
        }
        
        // A non-positive duration is logged with its inputs and replaced by mDuration.
        if (curDuraTime <= 0)
        {
            StableLogHashMap logHashMap = new StableLogHashMap("generateItem");
            logHashMap.addSno("1.0").addStable("1").addInteractionId("10001");
            logHashMap.put("method", "transAnimRun");
            logHashMap.put("leftMargin", leftMargin + "");
            logHashMap.put("viewWidth", view.getMeasuredWidth() + "");
            logHashMap.put("mCurrentSpeed", mCurrentSpeed + "");
            logHashMap.put("curDuraTime", curDuraTime + "");
            logHashMap.put("mDuration", mDuration + "");
            uploadLog(mContext, "BarrageView", logHashMap);
            curDuraTime = mDuration;
        }
        // currentViewType changes as later items arrive, so the type is captured now for returning
        // the view to the right cache bucket.
        final int viewType = currentViewType;
        // The animation uses a linear interpolator, so the speed computed above holds for the
        // whole run.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationX", startX, endX)).setDuration(curDuraTime);
        // 匀速
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        animator.addListener(new Animator.AnimatorListener()
        {
            
            @Override
            public void onAnimationStart(Animator animation)
            {
            
            }
            
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // 释放动画
                view.clearAnimation();
                // Finished views go back to the adapter cache under their item type, then leave the layout.
                getAdapter().addToCacheViews(viewType, view);
                removeView(view);
            }
            
            @Override
            public void onAnimationCancel(Animator animation)
            {
            
            }
            
            @Override
            public void onAnimationRepeat(Animator animation)
            {
            
            }
        });
        
        // Time for the view's trailing edge to pass the start edge, i.e. to fully enter: 5000 *
        // 300 / 1300 ≈ 1153 ms. Adding it to now gives the time the row is free again.
        currentRowtime = curDuraTime * view.getMeasuredWidth() / (leftMargin + view.getMeasuredWidth());
        rowLastTimeMap.put(lastRow, currentRowtime + System.currentTimeMillis());
        delayTime = 500;
        mintime = rowLastTimeMap.get(lastRow);
        // Picks the row with the earliest clear time that is strictly before the current row's; if
        // none is earlier, nextRow stays on the same row.
        Iterator<Map.Entry<Integer, Long>> iterator = rowLastTimeMap.entrySet().iterator();
        while (iterator.hasNext())
        {
            Map.Entry<Integer, Long> destiEntity = iterator.next();
            if (destiEntity.getValue() < mintime)
            {
                mintime = destiEntity.getValue();
                nextRow = destiEntity.getKey();
            }
        }
        // spaceTme is how long ago the earliest row cleared; it is negative if that row clears in
        // the future. A value of curDuraTime/5 or more is capped at 300.
        spaceTme = System.currentTimeMillis() - mintime;
        if (spaceTme >= curDuraTime / 5)
        {
            spaceTme = 300;
        }
        spaceTme = -spaceTme;
        // Delay = gap - spaceTme, floored at 0. A long-free row gives 250 - 300 = -50, so 0 ms; a
        // row clearing in 400 ms gives 400 + 250 = 650 ms.
        delayTime = spaceTme + (mDuration / 1000 * intervalFre);
        if (delayTime < 0)
        {
            delayTime = 0;
        }
        mHandler.sendEmptyMessageDelayed(HANDLE_DANMU_ITEM, delayTime);
    }
    
    /**
     * Returns timeCoefficient + (tenths of density - 1) * a width-banded step, with the base
     * rising 1 ms per 10 ms of mDuration over 5000. For width 2200, density 0.8 and 5000 ms: 300 +
     * 7 * 17 = 419.
     */
    private int getBuffTime(int width, float density)
    {
        tempCoefficient = 22;
        timeCoefficient = 300;
        timeCoefficient = timeCoefficient + ((mDuration - 5000) / 10);
        if (width >= 2500)
        {
            tempCoefficient = 10;
        }
        else if (width >= 2400)
        {
            tempCoefficient = 13;
        }
        else if (width >= 2300)
        {
            tempCoefficient = 17;
        }
        else if (width >= 2000)
        {
            if (density >= 0.7)
            {
                tempCoefficient = 17;
            }
            else if (density >= 0.4)
            {
                tempCoefficient = 35;
            }
            else
            {
                tempCoefficient = 30;
            }
            
        }
        else
        {
            tempCoefficient = 25;
        }
        buffTime = timeCoefficient + (((int) (density / 0.1f) - 1) * tempCoefficient);
        
        return buffTime;
    }
    
    /**
     * Density is first rounded to one decimal. Widths of 2500 or more use step 150 and a
     * density-banded base of 460 to 580; other widths use 500 and 100.
     */
    private int getBuffTimeV2(int width, float density)
    {
        density = round(density, 1);
        tempDurtime = mDuration - 5000;
        timeCoefficient = 500;
        tempCoefficient = 100;
        if (width >= 2500)
        {
            tempCoefficient = 150;
            if (density >= 0.8)
            {
                timeCoefficient = 580;
            }
            else if (density >= 0.6)
            {
                timeCoefficient = 560;
            }
            else if (density >= 0.4)
            {
                timeCoefficient = 540;
            }
            else if (density >= 0.2)
            {
                timeCoefficient = 500;
            }
            else
            {
                timeCoefficient = 460;
            }
        }
        else if (width >= 2400)
        {
            timeCoefficient = 500;
            tempCoefficient = 100;
        }
        else if (width >= 2300)
        {
            timeCoefficient = 500;
            tempCoefficient = 100;
        }
        else if (width >= 2000)
        {
            timeCoefficient = 500;
            tempCoefficient = 100;
            
        }
        else
        {
            tempCoefficient = 100;
            timeCoefficient = 500;
        }
        
        // Each full second of mDuration above 5000 adds the step to the base, and each full second
        // below removes 100; e.g. 7000 ms at width 2600 and density 0.8 gives 580 + 2 * 150 = 880.
        if (tempDurtime >= 0)
        {
            timeCoefficient = timeCoefficient + (tempCoefficient * (tempDurtime / 1000));//递增
        }
        else
        {
            timeCoefficient = timeCoefficient - ((tempDurtime / 1000) * -100);//递减
        }
        
        // Result is mDuration plus tenths of density times the base: 7000 + 8 * 880 = 14040.
        buffTime = mDuration + ((int) (density / 0.1f) * timeCoefficient);
        return buffTime;
    }
    
    /**
     * Rounds half up at the given scale through the float's decimal string, so 0.25 becomes 0.3; a
     * negative scale returns the value unchanged.
     */
    public static float round(float f, int scale)
    {
        if (scale < 0)
        {
            return f;
        }
        else
        {
            BigDecimal myDecimal = new BigDecimal(Float.toString(f));
            BigDecimal myDecimal2 = new BigDecimal("1");
            
            return myDecimal.divide(myDecimal2, scale, BigDecimal.ROUND_HALF_UP).floatValue();
        }
        
    }
    
    /**
     * A screen counts as a pad when its diagonal is 7 inches or more.
     */
    private boolean isPad()
    {
        double screenInches = getScreenInches();
        return screenInches >= 7;
    }
    
    /**
     * Diagonal in inches from pixels over dpi on each axis; 1080 and 1920 px at 400 dpi give
     * sqrt(2.7² + 4.8²) ≈ 5.5.
     */
    private double getScreenInches()
    {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        
        return screenInches;
    }
    
    /**
     * 设置适配器
     *
     * @param mAdapter 弹幕适配器
     */
    public void setAdapter(XAdapter mAdapter)
    {
        // The row height is read only here, so it must be set before items are placed; a null
        // adapter keeps the old height.
        this.xAdapter = mAdapter;
        if (mAdapter != null)
        {
            singleLineHeight = mAdapter.getSingleLineHeight();
        }
    }
    
    /**
     * 获取弹幕适配器
     */
    public XAdapter getAdapter()
    {
        if (xAdapter == null)
        {
            xAdapter = new DanmuAdapter(mContext);
        }
        return xAdapter;
    }
    
    /**
     * 设置弹幕行数，默认2行
     */
    public void setRowNum(int rowNum)
    {
        // Seeds rows 0..rowNum-1 as free now. Entries for higher rows from an earlier call are
        // removed from the map.
        this.rowNum = rowNum;
        Iterator<Integer> rows = rowLastTimeMap.keySet().iterator();
        while (rows.hasNext())
        {
            if (rows.next() >= rowNum)
            {
                rows.remove();
            }
        }
        // A nextRow beyond the new row count would place items below the last row.
        if (nextRow >= rowNum)
        {
            nextRow = 0;
        }
        for (int index = 0; index < rowNum; index++)
        {
            rowLastTimeMap.put(index, 0L);
        }
    }
    
    /**
     * 设置每行弹幕间隔，单位px
     */
    public void setPadding(int padding)
    {
        this.padding = padding;
    }
    
    /**
     * 设置动画方式
     */
    public void setDirection(int direction)
    {
        this.mDirection = direction;
    }
    
    /**
     * 设置弹幕显示时间，单位毫秒
     */
    public void setDuration(int duration)
    {
        // Clamps to 2000 to 10000 ms, then adds 600 ms for each 100 px of screen width above 2200,
        // up to 10000. A 2560 px screen turns 5000 into 5000 + 3 * 600 = 6800.
        int temp = (duration <= 10000) ? duration : MIN_SPEED;
        temp = (temp < 2000) ? 2000 : temp;
        int tempDurtime = ((mScreenWidth / 100) - 22) * 600;
        if (tempDurtime > MIN_SPEED)
        {
            tempDurtime = MIN_SPEED;
        }
        if (tempDurtime > 0)
        {
            temp = temp + (tempDurtime);
        }
        this.mDuration = temp;
    }
    
    /**
     * 设置弹幕最大数量
     */
    public void setMaxCount(int count)
    {
        MINE_MAX_COUNT = count;
        OTHER_MAX_COUNT = count;
    }
    
    /**
     * 设置弹幕间隔系数
     */
    public void setIntervalFre(int intervalFre)
    {
        // Wide screens shorten the gap by 3 per 100 px above 2200, but never by more than half;
        // narrow screens keep the value. At 2560 px, 50 becomes 41; at 4000 px, the cut of 54 is
        // capped at 25.
        int offset = ((mScreenWidth / 100) - 22) * -3;
        if (offset < 0)
        {
            // 宽屏缩短间隔，最多减半
            if ((-offset) > (intervalFre / 2))
            {
                offset = -(intervalFre / 2);
            }
        }
        this.intervalFre = offset < 0 ? intervalFre + offset : intervalFre;
    }
    
    /**
     * 设置过期时间（秒）所有弹幕，过了这个时间都会被丢弃。
     */
    public void setDiscardInterval(int interval)
    {
        this.discardInterval = interval;
    }
    
    /**
     * 设置是否允许重叠，false不允许，true允许
     */
    public void setOverlay(boolean overlay)
    {
        this.overlay = overlay;
    }
    
    /**
     * 添加一条弹幕
     *
     * @param danmakuEntity 弹幕对象
     */
    public void addDanmu(DanmakuEntity danmakuEntity)
    {
        // When the own deque is full, only a danmuType 1 item gets in: it replaces the last queued
        // item and goes to the front. Other items are dropped once their deque reaches its cap.
        if (danmakuEntity.isMine())
        {
            if (mineDanmuQueue.size() >= MINE_MAX_COUNT)
            {
                if (danmakuEntity.getDanmuType() == 1)
                {
                    mineDanmuQueue.pollLast();
                    addMineDanmu(danmakuEntity);
                }
            }
            else
            {
                addMineDanmu(danmakuEntity);
            }
        }
        else
        {
            if (danmuQueue.size() >= OTHER_MAX_COUNT)
            {
                // 队列已满，弹幕丢弃
            }
            else
            {
                danmuQueue.add(danmakuEntity);
            }
        }
        // Only the first item after an idle period starts the loop; pending row resets and ticks
        // are cancelled so just one tick chain runs.
        if (!isRunning.get())
        {
            isRunning.set(true);
            mHandler.removeMessages(CLEAR_DANMU_ROW);
            mHandler.removeMessages(HANDLE_DANMU_ITEM);
            mHandler.sendEmptyMessage(HANDLE_DANMU_ITEM);
        }
    }
    
    private void addMineDanmu(DanmakuEntity danmakuEntity)
    {
        // danmuType 1 items jump to the front and are shown next; others wait in arrival order.
        if (danmakuEntity.getDanmuType() == 1)
        {
            mineDanmuQueue.addFirst(danmakuEntity);
        }
        else
        {
            mineDanmuQueue.add(danmakuEntity);
        }
    }
    
    /**
     * 暂停弹幕动画
     */
    public void pause()
    {
        // Views on screen are removed and the pending tick is cancelled; queued items stay for
        // resume.
        pause = true;
        int childCount = getChildCount();
        if (childCount > 0)
        {
            for (int i = 0; i < childCount; i++)
            {
                getChildAt(i).clearAnimation();
            }
        }
        removeAllViews();
        if (mHandler != null)
        {
            mHandler.removeMessages(HANDLE_DANMU_ITEM);
        }
    }
    
    /**
     * 恢复弹幕动画
     */
    public void resume()
    {
        pause = false;
        // Starts one tick right away; any views left on screen are removed first.
        removeAllViews();
        if (mHandler != null)
        {
            mHandler.sendEmptyMessage(HANDLE_DANMU_ITEM);
        }
    }
    
    /**
     * 释放
     */
    public void release()
    {
        // Stops the loop and empties both queues; pause stays set, so later ticks do nothing until
        // resume.
        pause = true;
        if (mineDanmuQueue != null)
        {
            mineDanmuQueue.clear();
        }
        if (danmuQueue != null)
        {
            danmuQueue.clear();
        }
        if (mHandler != null)
        {
            mHandler.removeMessages(HANDLE_DANMU_ITEM);
        }
    }
    
    /**
     * 清空弹幕队列
     */
    public void clear()
    {
        // Empties the queues only; the running loop sees them empty on its next tick and stops.
        if (mineDanmuQueue != null)
        {
            mineDanmuQueue.clear();
        }
        if (danmuQueue != null)
        {
            danmuQueue.clear();
        }
    }
    
    private void uploadLog(Context context, String sensorsData, StableLogHashMap logHashMap)
    {
        // Sends the log map's data through the analytics agent's debug channel under the given
        // tag.
        UmsAgentManager.umsAgentDebug(context, sensorsData, logHashMap.getData());
    }
}
