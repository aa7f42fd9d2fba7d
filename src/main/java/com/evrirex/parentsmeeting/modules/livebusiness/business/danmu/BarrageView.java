/*
 * Scrolls queued danmaku items across a fixed number of horizontal rows inside a RelativeLayout.
 * addDanmu places each entry in one of two deques: the viewer's own items, which are always served
 * first, and everyone else's. It then starts a loop on mHandler, where each HANDLE_DANMU_ITEM
 * message calls generateItem to poll one entry, place a recycled view at a row's top margin and
 * start a linear translationX animation in transAnimRun. transAnimRun records when each row frees
 * up, picks the next row and schedules the next message, so items go out one at a time. Once both
 * queues are empty the loop stops, and a delayed CLEAR_DANMU_ROW resets all row timing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.danmu;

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
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.adapter.DanmuAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.adapter.XAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.entity.DanmakuEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.entity.Model;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

public class BarrageView extends RelativeLayout {
	/** 控件高 */
	private int mScreenHeight;
	/** 控件宽 */
	private int mScreenWidth;
	/**
	 * 添加弹幕的方式，从右到左
	 */
	public static final int FROM_RIGNG_TO_LEFT = 2;
	/**
	 * 添加弹幕的方式，从左到右
	 */
	public static final int FROM_LEFT_TO_RIGHT = 1;
	public static final int MAX_SPEED = 2000;
	public static final int MIN_SPEED = 10000;
	/**
	 * 开始运行标志
	 */
	private AtomicBoolean isRunning = new AtomicBoolean(false);
	/**
	 * 处理器
	 */
	private BarrageHandler mHandler = new BarrageHandler();
	/**
	 * 绘制条目处理
	 */
	private static final int HANDLE_DANMU_ITEM = 0;

	/**
	 * 清除当前行
	 */
	private static final int CLEAR_DANMU_ROW = 1;
	/**
	 * 手动调用暂停，true则调用暂停
	 */
	private boolean pause = false;
	/**
	 * 行数，默认2行
	 */
	private int rowNum = 2;
	/**
	 * 行高
	 */
	private int singleLineHeight;
	/**
	 * 弹幕行间距
	 */
	private int padding = 0;
	/**
	 * 动画执行时长
	 */
	private int mDuration = 5000;

	/**
	 * 自己的最大队列长度
	 * */
	private int MINE_MAX_COUNT = 100;

	/**
	 * 其他人最大队里长度
	 * */

	private int OTHER_MAX_COUNT = 100;
	/**
	 * 弹幕运行方式
	 */
	private int mDirection = FROM_RIGNG_TO_LEFT;
	/**
	 * Style passed to DanmuAdapter; it only takes effect if set before getAdapter first creates
	 * the default adapter.
	 */
	private int mPattern;
	/**
	 * Age limit in seconds; when positive, generateItem drops entries older than this. The default
	 * -1 disables it.
	 */
	private int discardInterval = -1;
	/**
	 * When true, every item animates for mDuration whatever its width, instead of a speed-based
	 * duration.
	 */
	private boolean overlay = false;
	/**
	 * 系统时间偏差
	 */
	private long sysTimeOffset = 0;
	/**
	 * 行最后一个结束文字滚动剩余时间
	 */
	private Map<Integer, Long> rowLastTimeMap = new HashMap<Integer, Long>();

	/**
	 * 自己带过来队列
	 * */

	private LinkedBlockingDeque<DanmakuEntity> mineDanmuQueue = new LinkedBlockingDeque<>();

	/**
	 * 别人弹幕过来队列
	 * */

	private LinkedBlockingDeque<DanmakuEntity> danmuQueue = new LinkedBlockingDeque<>();

	/**
	 * lastRow is the row of the item being placed; nextRow is the row transAnimRun chose for the
	 * following item.
	 */
	private int lastRow = 0;
	private int nextRow = 0;

	/**
	 * Set when the queues ran dry, so the next generateItem rescans the lower rows for one that is
	 * already free.
	 */
	private boolean isEmptyFirst = false;

	/**
	 * Gap multiplier: the gap between items is mDuration/1000 * intervalFre ms, e.g. 5000 ms and
	 * 50 give 250 ms.
	 */
	private int intervalFre = 50;

	private int buffTime = 300;
	private int tempCoefficient = 22;
	private int timeCoefficient = 300;

	private int tempDurtime;
	/**
	 * 缓冲池最大容量
	 */
	public static final int MAX_CACHE_VIEW = 100;

	private Context mContext;
	/**
	 * Counts generated items; every MAX_CACHE_VIEW items the view cache is checked for shrinking.
	 */
	private int cacheCount;

	private int startX, endX;
	private long curDuraTime;

	XAdapter xAdapter;

	private long currentRowtime;
	private long mintime;
	private long delayTime;
	private long spaceTme;

	/**
	 * Pixel-per-millisecond speeds, derived once from the width on the first animation.
	 */
	private float mMinSpeed;
	private float mMaxSpeed;
	private float mSpeedX;

	/**
	 * 设置弹幕样式
	 */
	public void setPattern(int pattern) {
		this.mPattern = pattern;
	}

	public BarrageView(Context context) {
		this(context, null);
	}

	public BarrageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		// Read once at construction; setDuration and setIntervalFre scale their values from it.
		mScreenWidth = XesScreenUtils.getScreenWidth();
	}

	/**
	 * 产生条目
	 */
	private void generateItem() {
		if(mineDanmuQueue.size()<=0 && danmuQueue.size()<=0){
			isRunning.set(false);
			return;
		}

		DanmakuEntity entity;
		// The viewer's own items always go out before other people's.
		if(mineDanmuQueue.size()>0){
			entity = mineDanmuQueue.poll();
		}else{
			entity = danmuQueue.poll();
		}
		// Stale entries are skipped and the next one is tried at once, e.g. discardInterval 10,
		// now 1000 s, offset 0, timestamp 985: the age of 15 exceeds 10, so the entry is dropped.
		if(discardInterval>0&&(System.currentTimeMillis()/1000+sysTimeOffset-entity.getBarrageTimeStamp())>discardInterval){
			mHandler.sendEmptyMessage(HANDLE_DANMU_ITEM);
			return;
		}
		// Every 100 items, the cache shrinks if fewer views are on screen than half the cache
		// size.
		if (cacheCount >= MAX_CACHE_VIEW) {
			cacheCount = 0;
			if (getChildCount() < getAdapter().getCacheSize() * 1 / 2) {
				getAdapter().shrinkCacheSize();
				System.gc();
			}
		}
		cacheCount++;


		View view = createDanmuView(entity);
		// A null view skips the entry but keeps the loop going.
		if (view == null) {
			mHandler.sendEmptyMessage(HANDLE_DANMU_ITEM);
			return;
		}
		// Measuring fills getMeasuredWidth, which transAnimRun uses for the path and timing.
		view.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// With nothing on screen, placement starts again from row 0.
		if (nextRow > 0 && getChildCount() < 1) {
			nextRow = 0;
		}
		// After an idle period, the first lower row whose last item has passed plus the gap is
		// taken instead.
		if(isEmptyFirst && (nextRow>0)){
			for (int i = 0; i < nextRow; i++) {
				if (System.currentTimeMillis() >= rowLastTimeMap.get(i) + mDuration/1000 * intervalFre) {
					nextRow = i;
					break;
				}
			}
		}

		isEmptyFirst = false;
		lastRow = nextRow;

		// Row offset, e.g. row 1 with a 40 px line and 10 px padding gives a 50 px top margin.
		int layoutHeight = lastRow * (singleLineHeight + padding);

		int leftMargin = getRight() - getLeft() - getPaddingLeft();
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(ALIGN_PARENT_TOP);
		layoutParams.topMargin = layoutHeight;
		addView(view, layoutParams);
		// On failure the view is removed and the loop is restarted immediately, so one bad item
		// does not stall the queue.
		try {
			transAnimRun(leftMargin, view);
		} catch (Exception e) {
			LiveCrashReport.postCatchedException(new LiveException("BarrageView", e));
			if (view != null && view.getParent() != null) {
				BarrageView.this.removeView(view);
			}
			mHandler.removeMessages(HANDLE_DANMU_ITEM);
			mHandler.sendEmptyMessage(HANDLE_DANMU_ITEM);
		}

	}

	/**
	 * 创建条目视图
	 *
	 * @param model
	 * @return
	 */
	public View createDanmuView(Model model) {
		// A cached view of the same type is reused when the cache is not empty.
		return getAdapter().getCacheSize() < 1 ? getAdapter().getView(model, null)
				: getAdapter().getView(model, getAdapter().removeFromCacheViews(model.getType()));
	}

	/** 按照滚动动画方式运行 **/
	private void transAnimRun(int leftMargin, final View view) {
		// Row 0 is slowest and rows 2 and up are fastest, e.g. leftMargin 1000 and mDuration 5000
		// give 0.26, 0.3 and 0.32 px/ms.
		if (mMinSpeed <= 0 || mMaxSpeed <= 0) {
			mMinSpeed = (float) ((leftMargin + leftMargin*0.3) / (mDuration));
			mMaxSpeed = (float) ((leftMargin + leftMargin * 0.5) / (mDuration));
			mSpeedX =(float)((leftMargin + leftMargin*0.6)/mDuration);
		}
		switch (lastRow){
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
		// Left to right swaps the endpoints, so the item starts fully off the left edge.
		if (mDirection == FROM_LEFT_TO_RIGHT) {
			startX = -view.getMeasuredWidth();
			endX = leftMargin;
		}
		if (overlay) {
			curDuraTime = mDuration;
		} else {
			// Duration is the travel distance over the speed, e.g. (200 + 1000) / 0.26 ≈ 4615 ms.
			curDuraTime = (long) ((view.getMeasuredWidth() + leftMargin) / mCurrentSpeed);
		}
		//audit:防空，异常
		if(curDuraTime <= 0) {
			StableLogHashMap logHashMap = new StableLogHashMap("generateItem");
			logHashMap.addSno("1.0").addStable("1").addInteractionId("10001");
			logHashMap.put("method", "transAnimRun");
			logHashMap.put("leftMargin", "" + leftMargin);
			logHashMap.put("viewWidth", "" + view.getMeasuredWidth());
			logHashMap.put("mCurrentSpeed", "" + mCurrentSpeed);
			logHashMap.put("curDuraTime", "" + curDuraTime);
			logHashMap.put("mDuration", "" + mDuration);
			uploadLog(mContext,"BarrageView",logHashMap);
			curDuraTime = mDuration;
		}
		ObjectAnimator animator =  ObjectAnimator.ofPropertyValuesHolder(view,
				PropertyValuesHolder.ofFloat("translationX", startX, endX)).setDuration(curDuraTime);
		animator.setInterpolator(new LinearInterpolator());
		animator.start();
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The finished view is returned to the cache under type 0, then detached.
				view.clearAnimation();

				getAdapter().addToCacheViews(0,view);
				BarrageView.this.removeView(view);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});

		// Time until the item's trailing edge has entered, e.g. 200*4615/1200 ≈ 769 ms; it is
		// stored below as an absolute clock time.
		currentRowtime = view.getMeasuredWidth() * curDuraTime/(view.getMeasuredWidth()+leftMargin);

		rowLastTimeMap.put(lastRow, currentRowtime + System.currentTimeMillis());

		delayTime = 500;

		mintime = rowLastTimeMap.get(lastRow);

		// Takes the row whose stored time is strictly earliest; rows seeded with 0 win first, and
		// on no earlier row nextRow stays as it is.
		for (Map.Entry<Integer, Long> map : rowLastTimeMap.entrySet()) {
			if (map.getValue() < mintime) {
				mintime = map.getValue();

				nextRow = map.getKey();
			}
		}

		// Delay is the gap minus how long ago that row freed, capped at 300 ms. With a 250 ms gap,
		// a row freed 100 ms ago gives 150 ms, a row freeing 400 ms from now gives 650 ms, and a
		// long-free row gives 0.
		spaceTme = System.currentTimeMillis() - mintime;

		if (spaceTme >= curDuraTime /5) {
			spaceTme = 300;
		}

		spaceTme = -spaceTme;
		delayTime = spaceTme + mDuration / 1000 * intervalFre;

		if (delayTime < 0) {
			delayTime = 0;
		}

		mHandler.sendEmptyMessageDelayed(HANDLE_DANMU_ITEM, delayTime);

	}
	/**
	 * Speed in px per ms for the item being animated; it depends on its row.
	 */
	private float mCurrentSpeed;

	/**
	 * The result grows linearly with the truncated tenths of timeNum: (tenths-1)*coefficient +
	 * 300, plus 1 ms per 10 ms of mDuration over 5000; the coefficient is chosen by the scren
	 * bands.
	 */
	private int getBuffTime(int scren,float timeNum){
		tempCoefficient = 22;
		timeCoefficient = 300;
		timeCoefficient = timeCoefficient + ((mDuration - 5000)/10);
		if(scren>=2500){
			tempCoefficient = 10;
		}else if(scren>=2400){
			tempCoefficient = 13;
		}else if(scren>=2300){
			tempCoefficient = 17;
		}else if(scren >= 2000){
			if(timeNum>= 0.7){
				tempCoefficient = 17;
			}else if(timeNum>=0.4){
				tempCoefficient = 35;
			}else {
				tempCoefficient = 30;
			}
		}else {
			tempCoefficient = 25;
		}
		buffTime = ((int)(timeNum/0.1f) -1) * tempCoefficient + timeCoefficient;
		return buffTime;
	}

	/**
	 * timeNum is rounded to one decimal. The base coefficient is adjusted per whole second of
	 * mDuration off 5000, e.g. 7000 gives 500+100*2 = 700 and 3000 gives 500-200 = 300. The result
	 * is mDuration + tenths*coefficient.
	 */
	private int getBuffTimeV2(int scrn,float timeNum){
		timeNum = round(timeNum, 1);
		tempDurtime = mDuration - 5000;
		tempCoefficient = 100;
		timeCoefficient = 500;
		if(scrn>=2500){
			tempCoefficient = 150;
			if(timeNum >= 0.8){
				timeCoefficient = 580;
			}else if(timeNum >= 0.6){
				timeCoefficient = 560;
			}else if(timeNum >= 0.4){
				timeCoefficient = 540;
			}else if(timeNum >= 0.2){
				timeCoefficient = 500;
			}else {
				timeCoefficient = 460;
			}
		}else if(scrn>=2400){
			timeCoefficient = 500;
			tempCoefficient = 100;
		}else if(scrn>=2300){
			timeCoefficient = 500;
			tempCoefficient = 100;
		}else if(scrn >= 2000){
			timeCoefficient = 500;
			tempCoefficient = 100;
		}else {
			tempCoefficient = 100;
			timeCoefficient = 500;
		}

		if(tempDurtime >= 0){
			timeCoefficient = timeCoefficient + tempCoefficient*(tempDurtime/1000);
		}else {
			timeCoefficient = timeCoefficient - (tempDurtime/1000)*(-100);
		}

		buffTime = mDuration + (int)(timeNum/0.1f)*timeCoefficient;

		return buffTime;
	}

	/**
	 * Rounds half-up to scale decimals through the decimal string form, e.g. 0.25 gives 0.3; a
	 * negative scale returns v unchanged.
	 */
	public static float round(float v, int scale) {
		if (scale < 0) {
			return v;
		}
		BigDecimal b1 = new BigDecimal(Float.toString(v));
		BigDecimal b2 = new BigDecimal("1");
		return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	private boolean isPad(){
		return getScreenInches() >= 7.0;
	}

	/**
	 * Diagonal in inches from pixel counts over the x and y densities; isPad compares it with 7.
	 */
	private double getScreenInches(){
		WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();

		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		return Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(
				dm.heightPixels / dm.ydpi, 2));
	}

	/**
	 * 设置适配器
	 *
	 * @param adapter
	 */
	public void setAdapter(XAdapter adapter) {
		// Caches the adapter's line height for row offsets; a null adapter keeps the old height
		// and lets getAdapter build a default.
		this.xAdapter = adapter;
		if (adapter != null) {
			singleLineHeight = adapter.getSingleLineHeight();
		}
	}

	/**
	 * 获取适配器
	 *
	 * @return
	 */
	public XAdapter getAdapter() {
		if (xAdapter == null) {
			xAdapter = new DanmuAdapter(mContext,mPattern);
		}
		return xAdapter;
	}

	/** 设置弹幕行数 */
	public void setRowNum(int rowNum) {
		// Seeds every row with time 0, so each row counts as free.
		this.rowNum = rowNum;
		for(int i = 0;i<rowNum;i++){
			rowLastTimeMap.put(i,(long)0);
		}
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	/** 设置弹幕运行方式 */
	public void setDirection(int direction) {
		this.mDirection = direction;
	}

	/** 设置弹幕运行时长 */
	public void setDuration(int duration) {
		// Clamps to 2000..10000 ms, then adds 600 ms per 100 px of screen width above 2200, capped
		// at 10000, e.g. a width of 2560 turns 5000 into 6800.
		if(duration>10000){
			duration = 10000;
		}
		if(duration<2000){
			duration = 2000;
		}
		int jiangD = (mScreenWidth/100 - 22) * 600;
		if(jiangD>10000){
			jiangD = 10000;
		}
		mDuration = jiangD;
		if(mDuration > 0){
			mDuration+=duration;
		}else {
			mDuration=duration;
		}
	}

	/**
	 * 设置队列最大长度
	 */
	public void setMaxCount(int maxCount) {
		// Both queues share one limit.
		MINE_MAX_COUNT = maxCount;
		OTHER_MAX_COUNT = maxCount;
	}

	/**
	 * 设置同行弹幕间最小时间
	 * */
	public void setIntervalFre(int intervalFrequency){
		// Wide screens shorten the gap by 3 per 100 px above 2200, at most by half, e.g. 2560 px
		// turns 50 into 41; narrower screens are unchanged.
		int jianInterval = (mScreenWidth/100 - 22) * (-3);
		if(jianInterval<0&&(-jianInterval)>(intervalFrequency/2)){
			jianInterval = -intervalFrequency/2;
		}
		if(jianInterval < 0 ){
			intervalFrequency +=jianInterval;
		}
		this.intervalFre = intervalFrequency;
	}

	public void setDiscardInterval(int discardInterval){
		this.discardInterval = discardInterval;
    }

	public void setOverlay(boolean overlay) {
		this.overlay = overlay;
	}

	public void setSysTimeOffset(long sysTimeOffset) {
		this.sysTimeOffset = sysTimeOffset;
	}

	/** 添加一条弹幕 */
	public void addDanmu(DanmakuEntity entity) {
		// When the own queue is full, only type 1 gets in, by dropping the last entry; other items
		// are discarded. Other people's items are dropped when their queue is full.
		if(entity.isMine()){
			if(mineDanmuQueue.size()>=MINE_MAX_COUNT){
				if (entity.getDanmuType()==1){
					mineDanmuQueue.pollLast();
					addMineDanmu(entity);
				}
			}else{
				addMineDanmu(entity);
			}
		}else{
			if(danmuQueue.size()<OTHER_MAX_COUNT){
				danmuQueue.add(entity);
			}
		}
		// 若没运行 执行
		if (!isRunning.get()) {
			isRunning.set(true);
			mHandler.removeMessages(CLEAR_DANMU_ROW);
			mHandler.removeMessages(HANDLE_DANMU_ITEM);
			mHandler.sendEmptyMessage(HANDLE_DANMU_ITEM);
		}
	}

	/** 将自己的弹幕添加到对应加入到队列中 */
	private void addMineDanmu(DanmakuEntity entity){
		// Type 1 items jump to the head of the own queue.
		if(entity.getDanmuType()==1){
			mineDanmuQueue.addFirst(entity);
		}else{
			mineDanmuQueue.add(entity);
		}
	}

	/**
	 * 暂停动画
	 */
	public void pause() {
		// Removes on-screen views and pending item messages; queued entries are kept for resume.
		pause = true;
		int count = getChildCount();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				View item = getChildAt(i);
				item.clearAnimation();
			}
		}
		removeAllViews();
		if (mHandler != null) {
			mHandler.removeMessages(HANDLE_DANMU_ITEM);
		}
	}

	/**
	 * 重新启动动画
	 */
	public void resume() {
		// If the queues are empty, the handler just marks the loop stopped.
		pause = false;
		removeAllViews();
		if (mHandler != null) {
			mHandler.sendEmptyMessage(HANDLE_DANMU_ITEM);
		}
	}

	/**
	 * 释放资源
	 */
	public void release() {
		// Leaves pause set, so items only flow again after resume.
		pause = true;
		if (mineDanmuQueue != null) {
			mineDanmuQueue.clear();
		}
		if (danmuQueue != null) {
			danmuQueue.clear();
		}
		if (mHandler != null) {
			mHandler.removeMessages(HANDLE_DANMU_ITEM);
		}
	}
	/**
	 * 清空弹幕
	 */
	public void clear() {
		if (mineDanmuQueue != null) {
			mineDanmuQueue.clear();
		}
		if (danmuQueue != null) {
			danmuQueue.clear();
		}
	}
	class BarrageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case HANDLE_DANMU_ITEM:
				// 暂停时，不处理
				if (pause) {
					return;
				}

				if(mineDanmuQueue.size()<=0 && danmuQueue.size()<=0){
					// Flags the idle state and schedules a row reset after one mDuration.
					isEmptyFirst =true;
					isRunning.set(false);
					mHandler.sendEmptyMessageDelayed(CLEAR_DANMU_ROW,mDuration);
				}else{
					generateItem();
				}
				break;
			case CLEAR_DANMU_ROW:
				//重置各行状态
				for(int i =0;i<rowNum;i++){
					rowLastTimeMap.put(i,(long)0);
				}
				lastRow = nextRow = 0;
				break;
			}
		}

	}
	/**
	 * Sends the log map's data as a debug event through UmsAgentManager.
	 */
	private void uploadLog(Context context, String eventId, StableLogHashMap logHashMap) {
		UmsAgentManager.umsAgentDebug(context, eventId, logHashMap.getData());
	}
}
